package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Called by a dashboard line when a D-pad key would leave it; v is the focused item. True means
 * the key is consumed, false leaves it to the default focus search.
 */
public interface DashboardLineListener {
    boolean navigateAbove(View v, int keyCode, KeyEvent event);

    boolean navigateBelow(View v, int keyCode, KeyEvent event);

    boolean navigateLeft(View v, int keyCode, KeyEvent event);

    boolean navigateRight(View v, int keyCode, KeyEvent event);
}
