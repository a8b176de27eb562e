package org.talvolio.android.repositories;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talvolio.android.BsConf;
import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.utils.Utils;

/**
 * The VOD catalogue: categories of groups of titles from /api/vod_groups, title details from
 * /api/vod_details, and the favourite titles kept in SharedPreferences (shown as group "-5").
 */
public class BSVodChannel {
    public static final String FAVORITES_GROUP = "-5";

    public static class VodGroup {
        public String id;
        public String name;
        public boolean restricted;
        public List<VodChannelBean> titles = new ArrayList<>();
    }

    public static class VodCategory {
        public String name;
        public List<VodGroup> groups = new ArrayList<>();
    }

    // Set by VodChannelAdapter.getFilter to stop a search under way; doSearch clears it when it starts.
    public static volatile boolean cancelSearch = false;
    public static List<VodCategory> vodCategories = new ArrayList<>();
    public static Map<String, VodGroup> vodGroups = new LinkedHashMap<>();

    /** Fetches the groups off the main thread, keeps them there, then sends 22. */
    public void getVodGroups() {
        new Thread(() -> {
            String body = Utils.httpGet("/api/vod_groups");
            List<VodCategory> categories = null;
            try {
                categories = body == null ? null : JSON.parseArray(body, VodCategory.class);
            } catch (Exception e) {
            }
            final List<VodCategory> loaded = categories;
            HttpUtils.runOnUiThread(() -> {
                if (loaded != null) {
                    Map<String, VodGroup> groups = new LinkedHashMap<>();
                    for (VodCategory category : loaded) {
                        for (VodGroup group : category.groups) {
                            // A restricted group makes each of its titles restricted.
                            for (VodChannelBean title : group.titles) {
                                title.restricted |= group.restricted;
                            }
                            groups.put(group.id, group);
                        }
                    }
                    vodCategories = loaded;
                    vodGroups = groups;
                }
                TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_VOD_CHANNEL_DONE);
            });
        }).start();
    }

    public static List<VodChannelBean> getGroupTitles(String groupId) {
        if (FAVORITES_GROUP.equals(groupId)) {
            return getFavoriteChannels();
        }
        VodGroup group = vodGroups.get(groupId);
        return group == null ? new ArrayList<>() : group.titles;
    }

    /** Titles whose name contains the text, each once, in catalogue order. */
    public static List<VodChannelBean> doSearch(CharSequence constraint) {
        cancelSearch = false;
        String text = constraint.toString().trim().toLowerCase();
        List<VodChannelBean> found = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (VodGroup group : vodGroups.values()) {
            for (VodChannelBean title : group.titles) {
                if (cancelSearch) {
                    return found;
                }
                if (title.getTitle().toLowerCase().contains(text) && ids.add(title.getId())) {
                    found.add(title);
                }
            }
        }
        return found;
    }

    /** Other titles of the first group holding the title. */
    public static List<VodChannelBean> getRelatedTitles(String id) {
        for (VodGroup group : vodGroups.values()) {
            List<VodChannelBean> others = new ArrayList<>();
            for (VodChannelBean title : group.titles) {
                if (!title.getId().equals(id)) {
                    others.add(title);
                }
            }
            if (others.size() < group.titles.size()) {
                return others;
            }
        }
        return new ArrayList<>();
    }

    /**
     * The detail record with episodes, or null when the backend has none. Callers are on the main
     * thread, so the request runs on a worker thread that this one waits for.
     */
    public static VodChannelBean getFullVodBean(String id) {
        final VodChannelBean[] result = new VodChannelBean[1];
        Thread worker = new Thread(() -> {
            String body = Utils.httpGet("/api/vod_details?id=" + Uri.encode(id));
            try {
                result[0] = body == null ? null : JSON.parseObject(body, VodChannelBean.class);
            } catch (Exception e) {
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public static boolean isFavoriteVod(String id) {
        return Utils.getSPStringSet(BsConf.SP_FAV_VOD_CHANNEL).contains(id);
    }

    public static void addFavoriteChannel(String id) {
        Set<String> ids = Utils.getSPStringSet(BsConf.SP_FAV_VOD_CHANNEL);
        ids.add(id);
        Utils.saveSPStringSet(BsConf.SP_FAV_VOD_CHANNEL, ids);
    }

    public static void removeFavoriteChannel(String id) {
        Set<String> ids = Utils.getSPStringSet(BsConf.SP_FAV_VOD_CHANNEL);
        ids.remove(id);
        Utils.saveSPStringSet(BsConf.SP_FAV_VOD_CHANNEL, ids);
    }

    /** The favourite titles found in the catalogue, each once. */
    public static List<VodChannelBean> getFavoriteChannels() {
        Set<String> favorites = Utils.getSPStringSet(BsConf.SP_FAV_VOD_CHANNEL);
        List<VodChannelBean> list = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (VodGroup group : vodGroups.values()) {
            for (VodChannelBean title : group.titles) {
                if (favorites.contains(title.getId()) && ids.add(title.getId())) {
                    list.add(title);
                }
            }
        }
        return list;
    }
}
