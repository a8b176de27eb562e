package org.talvolio.android.beans;

import java.util.List;

/**
 * One first-level dashboard group as the backend sends it: its title and its lines.
 */
public class DashboardInfo {
    public String title;
    public List<Line> lines;

    public static class Line {
        public String name;
        public String description;
        public List<Item> items;
    }

    /**
     * Stamps have the form 2020-01-02T03:04:05Z; an empty end or event stamp means none.
     * The flags are computed by DashboardFragment when the group is picked.
     */
    public static class Item {
        public String title;
        public String image;
        public String view_start_at;
        public String view_end_at = "";
        public String event_start_at = "";
        public String event_end_at = "";
        public boolean isView;
        public boolean isEventNow;
    }
}
