/*
 * Asks for a profile's PIN and signs that profile in when the PIN is accepted. Builder.build
 * inflates the dialog and sets up the positive button to validate the trimmed input. Blank input,
 * input shorter than 4 characters, or input that BSProfile.authenticateProfile rejects shows an
 * error and keeps the dialog open. Otherwise the profile is saved as active, the listener's
 * onProfileLoggedIn runs and the dialog closes. The negative button goes through
 * DelegatingClickListener to invokeCancel, which closes the dialog and calls onCancel, so build
 * must run before any cancel click can arrive.
 */
package org.talvolio.android.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.play.phx5.R;

import com.zhy.autolayout.LayoutRuleSet;

import org.talvolio.android.repositories.BSProfile;

public class ProfilePinDialog extends Dialog {

    public ProfilePinDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context             context;
        public Button              positiveButton;
        public Button              negativeButton;
        /**
         * Set by each build(); invokeCancel reads this field, while the positive button uses the
         * listener captured in build, so after a second build on the same Builder the cancel
         * buttons of both dialogs reach the newer listener.
         */
        private PasswordSubmitListener mListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressLint("StringFormatInvalid")
        public ProfilePinDialog build(String profileName, final String profileId,
                                      final PasswordSubmitListener mListener) {
            this.mListener = mListener;
            final ProfilePinDialog dialog = new ProfilePinDialog(this.context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.profile_password_dialog, null);
            LayoutRuleSet.applyRules(layout, 3, 3);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.profile_name)).setText(profileName);
            final EditText pin = layout.findViewById(R.id.et_password);
            final TextView error = layout.findViewById(R.id.error);
            pin.setFocusable(true);
            // A long press switches the field's input type and IME action and then asks for the
            // soft keyboard; the lambda returns true whether or not the keyboard service exists,
            // so the long click is always consumed.
            pin.setOnLongClickListener(v -> {
                pin.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                pin.setImeOptions(EditorInfo.IME_ACTION_DONE);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return true;
                }
                imm.showSoftInput(pin, 0);

                return true;
            });
            this.positiveButton = layout.findViewById(R.id.positiveButton);
            this.positiveButton.setOnClickListener(view -> {
                // Trimming means surrounding spaces neither count toward the minimum length nor
                // reach authentication; for example, " 12 " becomes "12", whose length of 2
                // triggers the too-short error.
                String textPassword = pin.getText().toString().trim();
                boolean hasError;
                String msg;
                if (TextUtils.isEmpty(textPassword)) {
                    hasError = true;
                    msg = this.context.getString(R.string.password_cannot_blank);
                } else {
                    if (textPassword.length() < 4) {
                        hasError = true;
                        // The minimum length 4 is passed into the format string, so the message
                        // and the check above must stay in step.
                        msg = String.format(this.context.getString(R.string.password_too_short), 4);
                    } else {
                        if (BSProfile.getInstance().authenticateProfile(profileId, textPassword)) {
                            hasError = false;
                            msg = "";
                        } else {
                            hasError = true;
                            msg = this.context.getString(R.string.password_err);
                        }
                    }
                }
                // On any error the dialog stays open and the error view shows the newest message,
                // replacing the previous one.
                if(hasError) {

                    error.setText(msg);
                    error.setVisibility(View.VISIBLE);
                    return;
                }

                // The trimmed PIN is saved first, then the listener is told, and only then is the
                // dialog dismissed.
                BSProfile.getInstance().saveActiveProfile(profileId, textPassword);
                mListener.onProfileLoggedIn();
                dialog.dismiss();
            });

            this.negativeButton = layout.findViewById(R.id.negativeButton);
            // Action 1 selects the PIN cancel branch of DelegatingClickListener, which casts this
            // Builder and the dialog back and calls invokeCancel.
            this.negativeButton.setOnClickListener(new DelegatingClickListener(1, this, dialog));
            dialog.setContentView(layout);

            pin.requestFocus();

            // Asks the window to show the soft keyboard when the dialog appears, together with the
            // focus request on the PIN field above.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            return dialog;
        }

        /**
         * Dismisses before notifying, so the dialog is already closed when onCancel runs; it
         * depends on mListener having been set by build.
         */
        public static void invokeCancel(Builder builder, ProfilePinDialog dialog, View view) {
            dialog.dismiss();
            builder.mListener.onCancel();
        }
    }

    /**
     * onCancel runs only from the cancel button, and onProfileLoggedIn only after the PIN is
     * accepted and the profile is saved.
     */
    public interface PasswordSubmitListener {
        void onCancel();

        void onProfileLoggedIn();
    }


}
