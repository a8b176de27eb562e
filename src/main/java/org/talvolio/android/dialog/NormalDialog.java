/*
 * Builds a titled dialog with up to two buttons and either a scrolling message or a
 * caller-supplied view in its content area. The Builder collects texts, listeners and an icon
 * resource, then build() inflates the layout, hides buttons that have no text, wires the click and
 * key listeners, and hands back the dialog. Each built dialog is also kept in a static field
 * shared by all Builders, which dismissIfShowing uses to close the most recent one. The Builder
 * itself is the key listener of both buttons, where it swallows BACK.
 */
package org.talvolio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.play.phx5.R;

import com.zhy.autolayout.LayoutRuleSet;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnKeyListener {
        /**
         * Shared by every Builder and overwritten on each build(), so it always refers to the
         * newest dialog only.
         */
        private static NormalDialog normalDialog;
        public Context context;
        /**
         * Zero means no icon is set, and the layout's own image stays in place.
         */
        public int imageResId = 0;
        public CircleProgressBar dialogProgress;
        public ImageView dialogIcon;
        public String positiveText;
        public String negativeText;
        public String title;
        public String message;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Button positiveButton;
        public Button negativeButton;
        /**
         * Shown only when message is null; it then replaces every child of the content container.
         */
        public View unassignedView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Only the dialog from the latest build() can be closed here; dialogs built earlier are
         * not reachable through this method.
         */
        public static void dismissIfShowing() {
            if (normalDialog != null && normalDialog.isShowing()) {
                normalDialog.dismiss();
            }
        }

        public Builder setTitle(int titleId) {
            this.title = (String)this.context.getText(titleId);
            return this;
        }

        public NormalDialog build() {
            // The dialog goes into both the local, which the click listeners capture, and the
            // static field, which dismissIfShowing reads.
            final NormalDialog dialog = normalDialog = new NormalDialog(this.context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            LayoutRuleSet.applyRules(layout, 3, 3);
            normalDialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.title)).setText(this.title);
            if (this.positiveText != null) {
                this.positiveButton  = layout.findViewById(R.id.positiveButton);
                this.positiveButton.setText(this.positiveText);
                this.positiveButton.setOnKeyListener(this);
                // Without a listener the button is still shown and focusable, but build() attaches
                // no click action to it.
                if (this.positiveListener != null) {
                    this.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the dialog built here, even after a later
                            // build() replaced the static field.
                            Builder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // A null text hides this button, and negativeButton then stays null.
            if (this.negativeText != null) {
                this.negativeButton = layout.findViewById(R.id.negativeButton);
                this.negativeButton.setText(this.negativeText);
                this.negativeButton.setOnKeyListener(this);
                if (this.negativeListener != null) {
                    this.negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Builder.this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // A message takes priority over unassignedView; if both are null the content area
            // keeps whatever the layout defines.
            if (this.message != null) {
                TextView message = layout.findViewById(R.id.message);
                message.setText(this.message);
                // The scrolling movement method lets a message longer than the view's height be
                // scrolled inside the TextView.
                message.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (this.unassignedView != null) {
                ((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.content)).addView(this.unassignedView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // These two views are kept on the Builder so the caller can update the progress bar
            // and icon after build() returns.
            this.dialogProgress = layout.findViewById(R.id.dialog_progress);
            this.dialogIcon = layout.findViewById(R.id.dialog_icon);
            if(imageResId != 0) {
                this.dialogIcon.setImageResource(imageResId);
            }
            normalDialog.setContentView(layout);

            // Puts the initial focus on the negative button, if it is shown.
            if (negativeButton != null) negativeButton.requestFocus();

            return normalDialog;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            // BACK on either button moves focus back to that same button and returns true, which
            // consumes the key so it does not reach the dialog's own back handling; every other
            // key returns false and is handled normally.
            int id = v.getId();
            if (id == R.id.negativeButton) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    negativeButton.requestFocus();
                    return true;
                }
            } else if (id == R.id.positiveButton && keyCode == KeyEvent.KEYCODE_BACK) {
                positiveButton.requestFocus();
                return true;
            }

            return false;
        }
    }
}
