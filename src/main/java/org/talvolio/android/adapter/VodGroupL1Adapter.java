/*
 * Lists the categories through bindItem with selector 1. showGroups selects a category and
 * installs a new VodGroupAdapter with that category's groups in VodFragment.groupRView, passing on
 * the same context and key listener. Focusing a different category calls showGroups. Clicking a
 * category always calls it and then moves focus to groupRView.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

/** The first VOD column: the categories. Focusing or clicking one lists its groups beside it. */
public class VodGroupL1Adapter extends HRecyclerViewAdapter {
    final List<BSVodChannel.VodCategory> categories;

    public VodGroupL1Adapter(Context context, List<BSVodChannel.VodCategory> categories, View.OnKeyListener keyListener) {
        super(context, keyListener);
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, categories.get(position).name, 1);
        holder.itemView.setOnClickListener(v -> {
            // A click rebuilds the group list even for the category that is already selected, then
            // moves focus into the groups.
            showGroups(this, holder.getAdapterPosition());
            VodFragment.groupRView.requestFocus();
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static void onGroupFocusChange(VodGroupL1Adapter adapter, int position, ViewHolder holder, View view, boolean hasFocus) {
        if (hasFocus) {
            VodFragment.menuType = BsConf.MenuType.GROUPS;
            // When focus returns to the selected category, the group list is not rebuilt.
            if (position != adapter.selectedItem) {
                showGroups(adapter, position);
            }
        }
    }

    public static void showGroups(VodGroupL1Adapter adapter, int position) {
        adapter.select(position);
        // A new adapter is built each time, so the previous group list and its selection are
        // dropped.
        VodFragment.groupRView.setAdapter(new VodGroupAdapter(adapter.context, adapter.categories.get(position).groups, adapter.keyListener));
    }
}
