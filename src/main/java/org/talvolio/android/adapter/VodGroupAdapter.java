/*
 * Lists the groups of one category through bindItem with selector 0. A click selects the group and
 * sends message 3 to VodFragment.handler with the group's id and restricted flag in a Bundle. When
 * a group gains focus, VodFragment.menuType becomes GROUPS. VodGroupL1Adapter.showGroups creates a
 * new instance each time it shows a category.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

/** The second VOD column: the groups of one category. Picking one shows its titles (message 3). */
public class VodGroupAdapter extends HRecyclerViewAdapter {
    final List<BSVodChannel.VodGroup> groups;

    public VodGroupAdapter(Context context, List<BSVodChannel.VodGroup> groups, View.OnKeyListener keyListener) {
        super(context, keyListener);
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, groups.get(position).name, 0);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position when the click happens, not when the item was bound.
            int picked = holder.getAdapterPosition();
            select(picked);
            // Drops a message 3 that is still queued, so rapid clicks leave only the latest group
            // for the handler.
            VodFragment.handler.removeMessages(3);
            Message msg = VodFragment.handler.obtainMessage(3);
            Bundle bundle = new Bundle();
            // The handler reads the values under the keys "groupId" and "restrictedAccess".
            bundle.putString("groupId", groups.get(picked).id);
            bundle.putBoolean("restrictedAccess", groups.get(picked).restricted);
            msg.setData(bundle);
            VodFragment.handler.sendMessage(msg);
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static void onGroupFocusChange(VodGroupAdapter adapter, int position, ViewHolder holder, View view, boolean hasFocus) {
        if (hasFocus) {
            // Losing focus leaves menuType unchanged.
            VodFragment.menuType = BsConf.MenuType.GROUPS;
        }
    }
}
