package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;

/* Forwards key events to the adapter handler picked by selector. */
public final class KeyDispatcher implements View.OnKeyListener {
    public final int selector;
    public final Object target;

    public KeyDispatcher(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int selector = this.selector;
        Object obj = this.target;
        // The handler's return value is passed straight back, so it decides whether the key event
        // counts as consumed.
        switch (selector) {
            case 0:
                return VerticalProfileAdapter.onProfileKey((VerticalProfileAdapter.ViewHolder) obj, view, i, keyEvent);
            case 1:
                return CustomItemAdapter.onItemKey((CustomItemAdapter) obj, view, i, keyEvent);
            case 2:
                return EditProfilesListAdapter.handleKey((EditProfilesListAdapter) obj, view, i, keyEvent);
            case 3:
                return HorizontalProfileAdapter.onProfileKey((HorizontalProfileAdapter) obj, view, i, keyEvent);
            // Unknown selectors fall through to SportAdapter, so target must then be one.
            default:
                return SportAdapter.onSportKey((SportAdapter) obj, view, i, keyEvent);
        }
    }
}
