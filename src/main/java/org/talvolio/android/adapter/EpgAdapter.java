/*
 * Lists one channel's programmes grouped by day for an ExpandableListView, with the day keys
 * sorted as strings, so groups follow the keys' lexical order. Group and child lookups go through
 * the sorted days list into the epgs map, so every listed day must be a key with a non-null list.
 * The constructor picks groupPosition by searching all days for the programme whose id equals the
 * static epgId. Each child row is coloured as playing when its id matches epgId.
 */
package org.talvolio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.talvolio.android.beans.EpgBeans;

/**
 * The catch-up EPG of one channel: one group per day (oldest first), its programmes as children.
 * Child rows are tagged with their EpgBean and, under R.id.chid, the chid as a String.
 */
public class EpgAdapter extends BaseExpandableListAdapter {
    /** Id of the playing programme; "" when none. */
    public static String epgId = "";
    /** The current group: the day of the playing programme, else the latest day. */
    public int groupPosition;
    public boolean groupExpanded = false;
    private final HashMap<String, List<EpgBeans.EpgBean>> epgs;
    private final List<String> days;
    private final ExpandableListView listView;
    private final int chid;

    public EpgAdapter(HashMap<String, List<EpgBeans.EpgBean>> epgs, ExpandableListView listView, boolean epgEnabled, int chid) {
        this.epgs = epgs;
        this.listView = listView;
        this.chid = chid;
        // With the EPG turned off no day is listed.
        days = epgEnabled ? new ArrayList<>(epgs.keySet()) : new ArrayList<>();
        // days is a fresh list, so sorting it reorders nothing in epgs.
        Collections.sort(days);
        // Defaults to the last sorted day, or -1 with no days. For example, with three days and
        // epgId found on the first, it becomes 0. If the id appears on several days the later day
        // wins, since the loop never stops early.
        groupPosition = days.size() - 1;
        for (int i = 0; i < days.size(); i++) {
            for (EpgBeans.EpgBean programme : epgs.get(days.get(i))) {
                if (programme.getId() != null && programme.getId().equals(epgId)) groupPosition = i;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return epgs.get(days.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public EpgBeans.EpgBean getChild(int groupPosition, int childPosition) {
        return epgs.get(days.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group and child rows share the live_item layout, so a recycled view of either kind can be
     * reused as the other.
     */
    private TextView row(View convertView) {
        return (TextView) (convertView != null ? convertView
                : LayoutInflater.from(listView.getContext()).inflate(R.layout.live_item, listView, false));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView row = row(convertView);
        row.setText(getGroup(groupPosition));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = row(convertView);
        EpgBeans.EpgBean programme = getChild(groupPosition, childPosition);
        row.setText(programme.getTimes() + " " + programme.getName());
        boolean playing = programme.getId() != null && programme.getId().equals(epgId);
        row.setTextColor(listView.getResources().getColor(playing ? R.color.live_playing : R.color.live_text, null));
        row.setTag(programme);
        // The chid is stored as a String under its own key, so it stays separate from the
        // programme tag.
        row.setTag(R.id.chid, String.valueOf(chid));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
