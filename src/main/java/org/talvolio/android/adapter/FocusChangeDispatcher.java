package org.talvolio.android.adapter;

import android.view.View;

/* Forwards focus changes to the adapter handler picked by selector. */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int selector;
    public final Object target;

    public FocusChangeDispatcher(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        int i = this.selector;
        Object obj = this.target;
        // The selector must match the concrete type of target; a mismatch fails with
        // ClassCastException only when focus changes, not at construction.
        switch (i) {
            case 0:
                DashboardLineAdapter.onLineFocusChange((DashboardLineAdapter.LineViewHolder) obj, view, z);
                return;
            case 1:
                EpisodeAdapter.onEpisodeFocusChange((EpisodeAdapter.EpisodeViewHolder) obj, view, z);
                return;
            case 2:
                VodChannelAdapter.applyFocusState((VodChannelAdapter.ViewHolder) obj, view, z);
                return;
            case 3:
                CustomItemAdapter.onItemFocusChange((CustomItemAdapter) obj, view, z);
                return;
            case 4:
                DashboardLine1Adapter.handleFocusChange((DashboardLine1Adapter) obj, view, z);
                return;
            // Any selector other than 0 to 4 lands here, so target must then be a
            // DashboardLineAdapter.
            default:
                DashboardLineAdapter.onAdapterFocusChange((DashboardLineAdapter) obj, view, z);
                return;
        }
    }
}
