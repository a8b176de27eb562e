/*
 * Builds a dialog with a password field, an error text and OK and Cancel buttons. OK compares the
 * entry with BSUser.authInfo.parentalPassword; only a match dismisses the dialog and then calls
 * positiveClickListener, while Cancel only dismisses. The listener is read when OK is clicked, so
 * it may be set before or after build(), and build() returns the dialog without showing it.
 */
package org.talvolio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.play.phx5.R;

import org.talvolio.android.repositories.BSUser;

/**
 * Asks for the account's parental password before restricted groups or channels open.
 */
public class PasswordDialog extends Dialog {

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public final Context context;
        /** Called only after the right password; the dialog is closed by then. */
        public DialogInterface.OnClickListener positiveClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public PasswordDialog build() {
            final PasswordDialog dialog = new PasswordDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.live_password_dialog, null);
            dialog.setContentView(layout);
            final EditText password = layout.findViewById(R.id.live_password);
            final TextView error = layout.findViewById(R.id.live_password_error);
            layout.findViewById(R.id.live_password_ok).setOnClickListener(view -> {
                // A wrong entry keeps the dialog open with a message.
                if (!password.getText().toString().equals(BSUser.authInfo.parentalPassword)) {
                    // The field is cleared for a fresh try; nothing here hides the error text
                    // again, so it stays visible until the dialog closes.
                    password.setText("");
                    error.setVisibility(View.VISIBLE);
                    return;
                }
                dialog.dismiss();
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.findViewById(R.id.live_password_cancel).setOnClickListener(view -> dialog.dismiss());
            // Focus starts in the field so typing can begin as soon as the dialog shows.
            password.requestFocus();
            return dialog;
        }
    }
}
