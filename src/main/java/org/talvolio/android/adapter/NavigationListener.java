package org.talvolio.android.adapter;

/**
 * Called by a list when a D-pad key would leave it; true means the key is consumed.
 */
public interface NavigationListener {
    boolean navigateLeft();

    boolean navigateRight();

    boolean navigateAbove();

    boolean navigateBelow();
}
