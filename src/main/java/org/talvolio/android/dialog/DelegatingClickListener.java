/*
 * Lets one listener class serve two unrelated clicks, a recommendation item click and the PIN
 * dialog's cancel button, with the action code choosing the branch.
 */
package org.talvolio.android.dialog;

import android.view.View;

// Forwards a click to the recommendation adapter or the PIN dialog cancel, picked by action
public final class DelegatingClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;

    /**
     * target and argument are cast only when a click arrives, so they must match the action: for 0
     * an adapter and its ViewHolder, for any other value a ProfilePinDialog.Builder and its
     * dialog, or the cast throws ClassCastException.
     */
    public DelegatingClickListener(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                VodDialogBuilder.Builder.RecommendationAdapter.onItemClick((VodDialogBuilder.Builder.RecommendationAdapter)this.target,
                        (VodDialogBuilder.Builder.RecommendationAdapter.ViewHolder)this.argument, view);
                return;
            default:
                ProfilePinDialog.Builder.invokeCancel((ProfilePinDialog.Builder)this.target, (ProfilePinDialog)this.argument, view);
                return;
        }
    }
}
