package org.talvolio.android.repositories;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.play.phx5.R;

import org.talvolio.android.BsConf;
import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.AuthInfo;
import org.talvolio.android.fragment.Login;
import org.talvolio.android.utils.Utils;

/**
 * The account session: signs in at the backend and keeps the answer (token, status, service).
 */
public class BSUser {
    public static AuthInfo authInfo;
    /** Sent by Utils as the Authorization header. */
    public static String token;

    /**
     * Signs in on a background thread. On success the credentials and the login state are saved,
     * the profiles loaded and message 15 sent; an expired or disabled account still signs in, with
     * the state LOGIN_DISABLED_OR_EXPIRED. On failure the login page shows the error, or, for a
     * saved session, message 10 opens the login page.
     */
    public static void login(final String user, final String pass, final boolean fromLoginPage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                body.put("username", user);
                body.put("password", pass);
                String answer = Utils.httpPost("/api/login", body.toJSONString());
                AuthInfo info = answer == null ? null : JSON.parseObject(answer, AuthInfo.class);
                if (info == null) {
                    token = null;
                    // cleared so the login page, not the profiles page, opens next
                    Utils.saveIntegerValue(BsConf.LOGIN_STATE, 0);
                    if (fromLoginPage) {
                        Login.loginHandler.obtainMessage(Login.MSG_ERROR, R.string.login_refused, 0)
                                .sendToTarget();
                    } else {
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_GOTO_UI_LOGIN);
                    }
                    return;
                }
                token = info.token;
                Utils.saveIntegerValue(BsConf.LOGIN_STATE,
                        info.isExpired() ? BsConf.LOGIN_DISABLED_OR_EXPIRED : BsConf.LOGIN_OK);
                Utils.saveStringValue(BsConf.SP_USERNAME, user);
                Utils.saveStringValue(BsConf.SP_PASSWORD, pass);
                BSProfile.getInstance().loadProfiles();
                final AuthInfo signedIn = info;
                // authInfo is set on the main thread together with message 15
                TalvoLio.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        authInfo = signedIn;
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_LOGIN_DONE);
                    }
                });
            }
        }).start();
    }
}
