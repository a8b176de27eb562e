// Stand-in for androidx DialogFragment (not served): a fragment whose view is the content of an android.app.Dialog shown while it is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;

    private int theme;
    private boolean cancelable = true;
    private Dialog dialog;
    private boolean dismissed;
    private boolean viewDestroyed;

    public void setStyle(int style, int theme) {
        this.theme = theme;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), theme);
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        viewDestroyed = false;
        manager.add(this, tag, null);
    }

    // The dialog is made after onCreate (where setStyle is called) and its context inflates the view.
    @Override
    View createView() {
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        View view = onCreateView(LayoutInflater.from(dialog.getContext()), null, null);
        if (view != null) dialog.setContentView(view);
        dialog.setOnDismissListener(this);
        return view;
    }

    public void dismiss() {
        dismissInternal(false);
    }

    // Closes the dialog, tells onDismiss unless the dialog already did, and removes the fragment.
    private void dismissInternal(boolean fromOnDismiss) {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!fromOnDismiss) onDismiss(dialog);
        }
        viewDestroyed = true;
        if (fm != null) fm.remove(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) dismissInternal(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) onDismiss(dialog);
            dialog = null;
        }
    }
}
