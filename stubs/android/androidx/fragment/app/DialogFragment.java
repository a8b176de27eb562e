// Stand-in for androidx DialogFragment (not served): a fragment whose view is the content of an android.app.Dialog shown while it is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;

    private int theme;
    private Dialog dialog;
    private boolean dismissed;

    public void setStyle(int style, int theme) {
        this.theme = theme;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.add(this, tag, null);
    }

    // The dialog is made after onCreate (where setStyle is called) and its context inflates the view.
    @Override
    View createView() {
        dialog = new Dialog(requireContext(), theme);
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
        if (fm != null) fm.remove(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog != null) dismissInternal(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Dialog closed = dialog;
        dialog = null;
        closed.setOnDismissListener(null);
        closed.dismiss();
        if (!dismissed) onDismiss(closed);
    }
}
