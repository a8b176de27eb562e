/*
 * Packages a list position and one of two static VodDialogBuilder list calls into a Runnable, so
 * the call can be deferred and run later with the same RecyclerView and position.
 */
package org.talvolio.android.dialog;

import androidx.recyclerview.widget.RecyclerView;

// Runs one of two VodDialogBuilder list actions for a position, picked by action
public final class RecyclerActionRunnable implements Runnable {
    public final int action;
    public final RecyclerView recyclerView;
    public final int position;

    public RecyclerActionRunnable(RecyclerView recyclerView, int position, int action) {
        this.action = action;
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                VodDialogBuilder.scrollToItem(this.recyclerView, this.position);
                return;
            // Every action other than 0 runs focusItem instead of scrollToItem.
            default:
                VodDialogBuilder.focusItem(this.recyclerView, this.position);
                return;
        }
    }
}
