/*
 * Routes focus gain and loss to one of six adapter focus handlers, picked by a selector set at
 * construction. The target is held as Object and cast in each case. Some cases expect a view
 * holder and others the adapter itself, so the selector and the target's type must match or the
 * cast throws.
 */
package org.talvolio.android.adapter;

import android.view.View;

/* Forwards focus changes to the adapter handler picked by selector. */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int selector;
    public final Object target;

    public FocusChangeDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Case 0 and the default both reach DashboardLineAdapter, but case 0 passes a line view
        // holder while the default passes the adapter. Any value above 4 lands in the default.
        switch (selector) {
            case 0:
                DashboardLineAdapter.onLineFocusChange((DashboardLineAdapter.LineViewHolder) target, view, hasFocus);
                return;
            case 1:
                EpisodeAdapter.onEpisodeFocusChange((EpisodeAdapter.EpisodeViewHolder) target, view, hasFocus);
                return;
            case 2:
                VodChannelAdapter.applyFocusState((VodChannelAdapter.ViewHolder) target, view, hasFocus);
                return;
            case 3:
                CustomItemAdapter.onItemFocusChange((CustomItemAdapter) target, view, hasFocus);
                return;
            case 4:
                DashboardLine1Adapter.handleFocusChange((DashboardLine1Adapter) target, view, hasFocus);
                return;
            default:
                DashboardLineAdapter.onAdapterFocusChange((DashboardLineAdapter) target, view, hasFocus);
                return;
        }
    }
}
