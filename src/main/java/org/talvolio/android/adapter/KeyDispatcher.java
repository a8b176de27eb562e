/*
 * Forwards key events to one of five adapter key handlers picked by the selector. It returns that
 * handler's result as the listener's own, which tells the view whether the key was consumed. The
 * target is an Object cast in each case: case 0 expects a view holder and the others an adapter.
 */
package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;

/* Forwards key events to the adapter handler picked by selector. */
public final class KeyDispatcher implements View.OnKeyListener {
    public final int selector;
    public final Object target;

    public KeyDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Values outside 0 to 3 all reach the sport handler, so an unexpected selector still casts
        // the target to SportAdapter.
        switch (selector) {
            case 0:
                return VerticalProfileAdapter.onProfileKey((VerticalProfileAdapter.ViewHolder) target, view, keyCode, keyEvent);
            case 1:
                return CustomItemAdapter.onItemKey((CustomItemAdapter) target, view, keyCode, keyEvent);
            case 2:
                return EditProfilesListAdapter.handleKey((EditProfilesListAdapter) target, view, keyCode, keyEvent);
            case 3:
                return HorizontalProfileAdapter.onProfileKey((HorizontalProfileAdapter) target, view, keyCode, keyEvent);
            default:
                return SportAdapter.onSportKey((SportAdapter) target, view, keyCode, keyEvent);
        }
    }
}
