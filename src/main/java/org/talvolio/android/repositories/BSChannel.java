package org.talvolio.android.repositories;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.talvolio.android.BsConf;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.beans.Group;
import org.talvolio.android.utils.Utils;

/**
 * The live channels from the backend, looked up by chid, id and number, and grouped by their
 * tags for the live menu.
 */
public class BSChannel {
    public static HashMap<Integer, ChannelBean> liveChannels = new HashMap<>();
    public static HashMap<String, ChannelBean> channelListByID = new HashMap<>();
    public static HashMap<Integer, ChannelBean> channelListBySID = new HashMap<>();
    /** Group id to group; refilled in place by channelGrouping, so holders of it stay current. */
    public static HashMap<Integer, Group> groupChannelMap = new HashMap<>();
    /** Chids (as strings) of the favourite channels, kept in SP_FAV_LIVE_CHANNEL. */
    public static Set<String> favoriteLiveChannels = new HashSet<>();

    /**
     * Fetches /api/channels in the background. On success the maps are filled on the main thread
     * and 30 (menu) then 20 (EPG) are sent; on failure 21.
     */
    public static void getChannels() {
        new Thread(() -> {
            List<ChannelBean> channels = null;
            try {
                String body = Utils.httpGet("/api/channels");
                if (body != null) channels = JSON.parseArray(body, ChannelBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channels == null) {
                TalvoLio.handler.sendEmptyMessage(21);
                return;
            }
            final List<ChannelBean> result = channels;
            HttpUtils.runOnUiThread(() -> {
                HashMap<Integer, ChannelBean> byChid = new HashMap<>();
                HashMap<String, ChannelBean> byId = new HashMap<>();
                HashMap<Integer, ChannelBean> bySid = new HashMap<>();
                for (ChannelBean channel : result) {
                    byChid.put(channel.getChid(), channel);
                    byId.put(channel.getId(), channel);
                    bySid.put(channel.getSid(), channel);
                }
                liveChannels = byChid;
                channelListByID = byId;
                channelListBySID = bySid;
                favoriteLiveChannels = Utils.getSPStringSet(BsConf.SP_FAV_LIVE_CHANNEL);
                channelGrouping();
                TalvoLio.handler.sendEmptyMessage(30);
                TalvoLio.handler.sendEmptyMessage(20);
            });
        }).start();
    }

    /**
     * Rebuilds groupChannelMap from the channels' tags, plus the favourites group -5 (empty when
     * there are no favourites).
     */
    public static void channelGrouping() {
        groupChannelMap.clear();
        Group favourites = new Group();
        favourites.id = -5;
        groupChannelMap.put(-5, favourites);
        for (ChannelBean channel : liveChannels.values()) {
            if (favoriteLiveChannels.contains("" + channel.getChid())) favourites.channnels.add(channel);
            for (ChannelBean.TagsBean tag : channel.getTags()) {
                Group group = groupChannelMap.get(tag.id);
                if (group == null) {
                    group = new Group();
                    group.id = tag.id;
                    group.name = tag.name;
                    group.type = tag.type;
                    groupChannelMap.put(tag.id, group);
                }
                if (tag.isRestrictedAccess()) group.restrictedAccess = true;
                group.channnels.add(channel);
            }
        }
    }
}
