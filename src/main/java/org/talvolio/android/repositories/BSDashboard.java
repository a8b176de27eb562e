package org.talvolio.android.repositories;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.DashboardInfo;
import org.talvolio.android.fragment.DashboardFragment;
import org.talvolio.android.utils.Utils;

/**
 * Dashboard content of the backend: the first-level groups in the backend's order and the lines
 * of each group.
 */
public class BSDashboard {
    private static BSDashboard instance;

    public Map<String, DashboardInfo> groupL1L2Map = new LinkedHashMap<>();
    public Map<String, List<DashboardInfo.Line>> groupL2LinesMap = new HashMap<>();

    public static synchronized BSDashboard getInstance() {
        if (instance == null) instance = new BSDashboard();
        return instance;
    }

    /**
     * Fetches /api/dashboard off the main thread. On the main thread the maps are replaced (a
     * failed fetch keeps the cached ones), the dashboard reloads (26) and its page opens (401).
     */
    public void getDashboardCache() {
        new Thread(() -> {
            List<DashboardInfo> groups = null;
            String body = Utils.httpGet("/api/dashboard");
            try {
                if (body != null) groups = JSON.parseArray(body, DashboardInfo.class);
            } catch (Exception e) {
                groups = null;
            }
            final List<DashboardInfo> result = groups;
            HttpUtils.runOnUiThread(() -> {
                if (result != null) fill(result);
                if (DashboardFragment.dashboardHandler != null)
                    DashboardFragment.dashboardHandler.sendEmptyMessage(DashboardFragment.LOAD_DASHBOARD_CONTENT);
                TalvoLio.handler.sendEmptyMessage(401);
            });
        }).start();
    }

    private void fill(List<DashboardInfo> groups) {
        Map<String, DashboardInfo> l1 = new LinkedHashMap<>();
        Map<String, List<DashboardInfo.Line>> lines = new HashMap<>();
        for (DashboardInfo group : groups) {
            l1.put(group.title, group);
            lines.put(group.title, group.lines != null ? group.lines : new ArrayList<>());
        }
        groupL1L2Map = l1;
        groupL2LinesMap = lines;
    }
}
