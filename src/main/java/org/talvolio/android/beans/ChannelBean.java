package org.talvolio.android.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A live channel as the backend sends it (parsed with fastjson). Its tags are the groups it is
 * listed in.
 */
public class ChannelBean {
    public int chid;
    public String id;
    public int sid;
    public int level;
    public int epgSameAs;
    public NameBean name;
    public List<SourcesBean> sources;
    public List<TagsBean> tags = new ArrayList<>();

    public static class NameBean {
        public String init;

        public String getInit() {
            return init;
        }
    }

    public static class SourcesBean {
        public String address;

        public String getAddress() {
            return address;
        }
    }

    /** A group the channel belongs to; a restricted tag makes its group ask for the password. */
    public static class TagsBean {
        public int id;
        public String name;
        public int type;
        public boolean restrictedAccess;

        public boolean isRestrictedAccess() {
            return restrictedAccess;
        }
    }

    public int getChid() {
        return chid;
    }

    public String getId() {
        return id;
    }

    public int getSid() {
        return sid;
    }

    public int getLevel() {
        return level;
    }

    /** The chid of another channel whose EPG this channel shows, or 0. */
    public int getEpgSameAs() {
        return epgSameAs;
    }

    public NameBean getName() {
        return name;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public List<TagsBean> getTags() {
        return tags;
    }
}
