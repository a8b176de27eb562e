/*
 * Routes a view click to one of three adapter click handlers, picked by an integer selector that
 * is fixed when the listener is built. The adapter and holder are stored under their general
 * RecyclerView types and cast to the concrete types the selector implies, so a caller must pair
 * them correctly or the click throws ClassCastException.
 */
package org.talvolio.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Forwards clicks to the adapter handler picked by selector. */
public final class ClickDispatcher implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int selector;
    public final RecyclerView.ViewHolder holder;

    public ClickDispatcher(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int selector) {
        this.selector = selector;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 goes to the vertical profile handler and 1 to the horizontal one; every other
        // value, negatives included, falls through to the season handler.
        switch (selector) {
            case 0:
                VerticalProfileAdapter.onProfileClick((VerticalProfileAdapter) adapter, (VerticalProfileAdapter.ViewHolder) holder, view);
                return;
            case 1:
                HorizontalProfileAdapter.onProfileClick((HorizontalProfileAdapter) adapter, (HorizontalProfileAdapter.ViewHolder) holder, view);
                return;
            default:
                SeasonAdapter.onSeasonClick((SeasonAdapter) adapter, (SeasonAdapter.ViewHolder) holder, view);
                return;
        }
    }
}
