package org.talvolio.android.repositories;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talvolio.android.beans.EpgBeans;
import org.talvolio.android.fragment.LiveFragment;
import org.talvolio.android.utils.Utils;

/** The catch-up (playback) EPG from the backend. */
public class BSEPG {
    /** Chid to its programmes grouped by day ("yyyy-MM-dd"). */
    public static HashMap<Integer, HashMap<String, List<EpgBeans.EpgBean>>> playbackEpgs = new HashMap<>();

    /**
     * Fetches /api/epg in the background; on the main thread the result replaces playbackEpgs and
     * the live menu is rebuilt so its EPG column shows it. A failure keeps the old EPG.
     */
    public static void getEpgs() {
        new Thread(() -> {
            List<EpgBeans> channels = null;
            try {
                String body = Utils.httpGet("/api/epg");
                if (body != null) channels = JSON.parseArray(body, EpgBeans.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channels == null) return;
            HashMap<Integer, HashMap<String, List<EpgBeans.EpgBean>>> epgs = new HashMap<>();
            for (EpgBeans channel : channels) {
                HashMap<String, List<EpgBeans.EpgBean>> days = new HashMap<>();
                for (EpgBeans.EpgBean programme : channel.programmes) {
                    days.computeIfAbsent(programme.getDay(), day -> new ArrayList<>()).add(programme);
                }
                epgs.put(channel.chid, days);
            }
            HttpUtils.runOnUiThread(() -> {
                playbackEpgs = epgs;
                if (LiveFragment.handler != null) LiveFragment.handler.sendEmptyMessage(1);
            });
        }).start();
    }
}
