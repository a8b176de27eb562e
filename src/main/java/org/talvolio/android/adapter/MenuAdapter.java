package org.talvolio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.Group;

/**
 * The group list of the live menu, in ascending id order (favourites -5 first). Each row's tag
 * is its Integer group id; restricted groups show whether they are locked.
 */
public class MenuAdapter extends BaseAdapter {
    public HashMap<Integer, Group> groupedMenus;
    private final Context context;
    private final ListView listView;
    /** The groups as of the last notifyDataSetChanged, so rows stay consistent until then. */
    private List<Group> groups = new ArrayList<>();

    public MenuAdapter(Context context, HashMap<Integer, Group> groupMap, ListView listView) {
        this.context = context;
        this.groupedMenus = groupMap;
        this.listView = listView;
        sortGroups();
    }

    private void sortGroups() {
        groups = new ArrayList<>(groupedMenus.values());
        Collections.sort(groups, (first, second) -> Integer.compare(first.id, second.id));
    }

    @Override
    public void notifyDataSetChanged() {
        // groupedMenus may have been regrouped or replaced.
        sortGroups();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return groups.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.live_item, listView, false));
        Group group = getItem(position);
        String name = group.id == -5 ? context.getString(R.string.fav_group) : group.name;
        if (group.restrictedAccess) {
            name += " " + context.getString(TalvoLio.restrictedGroupsUnlocked ? R.string.group_unlocked : R.string.group_locked);
        }
        row.setText(name);
        // LiveFragment paints the picked row after notifyDataSetChanged; every other row is plain.
        if (position != listView.getSelectedItemPosition()) {
            row.setBackgroundResource(0);
        }
        row.setTag(group.id);
        return row;
    }
}
