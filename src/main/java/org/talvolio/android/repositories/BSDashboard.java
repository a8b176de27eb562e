package org.talvolio.android.repositories;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talvolio.android.SopHandler;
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

    public final Map<String, DashboardInfo> groupL1L2Map = new LinkedHashMap<>();
    public final Map<String, List<DashboardInfo.Line>> groupL2LinesMap = new HashMap<>();

    public static synchronized BSDashboard getInstance() {
        if (instance == null) instance = new BSDashboard();
        return instance;
    }

    /**
     * Fetches /api/dashboard off the main thread. On the main thread the maps are refilled (a
     * failed fetch keeps the cached ones), the dashboard reloads (26) and its page opens (401).
     */
    public void getDashboardCache() {
        new Thread(() -> {
            String body = Utils.httpGet("/api/dashboard");
            List<DashboardInfo> groups = body == null ? null : JSON.parseArray(body, DashboardInfo.class);
            HttpUtils.runOnUiThread(() -> {
                if (groups != null) {
                    groupL1L2Map.clear();
                    groupL2LinesMap.clear();
                    for (DashboardInfo group : groups) {
                        groupL1L2Map.put(group.title, group);
                        groupL2LinesMap.put(group.title, group.lines);
                    }
                }
                DashboardFragment.dashboardHandler.sendEmptyMessage(DashboardFragment.LOAD_DASHBOARD_CONTENT);
                TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_GOTO_DASHBOARD);
            });
        }).start();
    }
}
