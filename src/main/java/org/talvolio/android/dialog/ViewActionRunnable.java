/*
 * Defers one of two static VodDialogBuilder calls on a single view by holding the view and an
 * action code until run().
 */
package org.talvolio.android.dialog;

import android.view.View;

// Runs one of two VodDialogBuilder view actions, picked by action
public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final View view;

    public ViewActionRunnable(int action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                VodDialogBuilder.focusView(this.view);
                return;
            // Any action other than 0 runs selectView.
            default:
                VodDialogBuilder.selectView(this.view);
                return;
        }
    }
}
