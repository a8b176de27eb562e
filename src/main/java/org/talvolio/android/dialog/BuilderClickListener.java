/*
 * Adapts the four static click handlers of VodDialogBuilder.Builder to View.OnClickListener: each
 * instance holds one builder and one action code, and onClick passes that builder and the clicked
 * view to the matching handler.
 */
package org.talvolio.android.dialog;

import android.view.View;

// Forwards a click to one of the VodDialogBuilder.Builder handlers, picked by action
public final class BuilderClickListener implements View.OnClickListener {
    public final int action;
    public final VodDialogBuilder.Builder builder;

    public BuilderClickListener(VodDialogBuilder.Builder builder, int action) {
        this.action = action;
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                VodDialogBuilder.Builder.handlePlayClick(this.builder, view);
                return;
            case 1:
                VodDialogBuilder.Builder.handleFavoriteClick(this.builder, view);
                return;
            case 2:
                VodDialogBuilder.Builder.handleEpisodesClick(this.builder, view);
                return;
            // Every action other than 0, 1 or 2 reaches the close handler.
            default:
                VodDialogBuilder.Builder.handleCloseClick(this.builder, view);
                return;
        }
    }
}
