package org.talvolio.android.beans;

import java.util.List;

/** The catch-up programmes of one channel, as the backend sends them. */
public class EpgBeans {
    public int chid;
    public List<EpgBean> programmes;

    /** One programme; start and end are "yyyy-MM-dd HH:mm". */
    public static class EpgBean {
        public String id;
        public String name;
        public String start;
        public String end;
        public String playbackUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPlaybackUrl() {
            return playbackUrl;
        }

        /** The day part of start, the key of its EPG group. */
        public String getDay() {
            return start.substring(0, 10);
        }

        /** "HH:mm-HH:mm" from start and end. */
        public String getTimes() {
            return start.substring(11, 16) + "-" + end.substring(11, 16);
        }
    }
}
