/*
 * Forwards focus changes on a group item to the VodGroupAdapter or VodGroupL1Adapter handler. The
 * adapter, the item position and its holder are all captured when the listener is created. The
 * position is a plain int copied at that moment, so it does not follow the item if it moves later.
 */
package org.talvolio.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Forwards group focus changes to the adapter handler picked by selector. */
public final class GroupFocusDispatcher implements View.OnFocusChangeListener {
    public final HRecyclerViewAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final int selector;

    /**
     * The parameters come in the order adapter, position, holder, selector, which differs from the
     * field order; callers must follow this parameter list.
     */
    public GroupFocusDispatcher(HRecyclerViewAdapter adapter, int position, RecyclerView.ViewHolder holder, int selector) {
        this.selector = selector;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only selector 0 chooses VodGroupAdapter; every other value casts to the L1 types.
        switch (selector) {
            case 0:
                VodGroupAdapter.onGroupFocusChange((VodGroupAdapter) adapter, position, (VodGroupAdapter.ViewHolder) holder, view, hasFocus);
                return;
            default:
                VodGroupL1Adapter.onGroupFocusChange((VodGroupL1Adapter) adapter, position, (VodGroupL1Adapter.ViewHolder) holder, view, hasFocus);
                return;
        }
    }
}
