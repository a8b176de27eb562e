/*
 * Holds the sign-in form and a main-thread handler through which other code drives it. submit
 * checks the fields, shows a signing-in text, disables the button and calls BSUser.login; the
 * button becomes usable again only when MSG_SHOWN or MSG_ERROR reaches loginHandler. The handler
 * works on whichever Login has a live view, kept in the static page, and drops messages while
 * there is none.
 */
package org.talvolio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.play.phx5.R;

import org.talvolio.android.repositories.BSUser;

/**
 * The login page (page 0 of BSUserFragment): username, password and a button that signs in.
 */
public class Login extends BaseFragment {
    public static final int MSG_FOCUS = 11;
    public static final int MSG_SHOWN = 12;
    /** arg1: the string resource of the error. */
    public static final int MSG_ERROR = 13;

    /** Made before any page exists, so BSUserFragment can always send to it. */
    public static final Handler loginHandler;
    /** The page whose view exists, if any. */
    private static Login page;

    static {
        loginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Read once into a local, so one message always works on the same page.
                Login login = page;
                if (login == null) return;
                switch (msg.what) {
                    case MSG_FOCUS:
                        login.focusDefaultView();
                        break;
                    case MSG_SHOWN:
                        login.error.setText("");
                        login.loginButton.setEnabled(true);
                        break;
                    case MSG_ERROR:
                        // setText with an int looks up a string resource, so arg1 must be a valid
                        // string resource id.
                        login.error.setText(msg.arg1);
                        login.loginButton.setEnabled(true);
                        login.password.requestFocus();
                        break;
                }
            }
        };
    }

    private EditText username;
    private EditText password;
    private Button loginButton;
    private TextView error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        username = view.findViewById(R.id.login_username);
        password = view.findViewById(R.id.login_password);
        loginButton = view.findViewById(R.id.login_button);
        error = view.findViewById(R.id.login_error);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Set only after every view is found, so the handler never sees a page with null fields.
        page = this;
        return view;
    }

    /** Empty fields are refused here, before any request. */
    private void submit() {
        // Only the username is trimmed; spaces in the password count.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            error.setText(R.string.login_empty);
            (user.isEmpty() ? username : password).requestFocus();
            return;
        }
        error.setText(R.string.login_signing_in);
        loginButton.setEnabled(false);
        BSUser.login(user, pass, true);
    }

    @Override
    public void focusDefaultView() {
        username.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Cleared only if no newer Login has taken page over, so a page created before this one is
        // destroyed keeps receiving messages.
        if (page == this) page = null;
        super.onDestroyView();
    }
}
