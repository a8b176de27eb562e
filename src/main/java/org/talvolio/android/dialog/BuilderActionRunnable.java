/*
 * Wraps a call to one of four static VodDialogBuilder.Builder methods in a Runnable, so it can be
 * posted or queued, and run() later calls the chosen method with the builder held here.
 */
package org.talvolio.android.dialog;

// Runs one of the VodDialogBuilder.Builder actions, picked by action
public final class BuilderActionRunnable implements Runnable {
    public final int action;
    public final VodDialogBuilder.Builder builder;

    public BuilderActionRunnable(VodDialogBuilder.Builder builder, int action) {
        this.action = action;
        this.builder = builder;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                VodDialogBuilder.Builder.refreshDetails(this.builder);
                return;
            case 1:
                VodDialogBuilder.Builder.refreshFavorite(this.builder);
                return;
            case 2:
                VodDialogBuilder.Builder.refreshEpisodes(this.builder);
                return;
            // Any action other than 0, 1 or 2 runs requestInitialFocus, so a code outside that
            // range still does something.
            default:
                VodDialogBuilder.Builder.requestInitialFocus(this.builder);
                return;
        }
    }
}
