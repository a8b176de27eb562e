package org.talvolio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.play.phx5.R;

import org.talvolio.android.BsConf;
import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.repositories.BSProfile;
import org.talvolio.android.utils.Utils;

/**
 * The settings page: the account and the active profile, and the upkeep the app offers there
 * (clear cache, update check, profile selection, reload).
 */
public class SettingsFragment extends BaseFragment {
    /** 100 after a profile login and 102 after a profile update show the user info again. */
    public static Handler settingsHandler;
    private static SettingsFragment shown;

    static {
        settingsHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if ((msg.what == 100 || msg.what == 102) && shown != null) {
                    shown.showUserInfo();
                }
            }
        };
    }

    private TextView account, profile;
    private Button clearCache, checkUpdate, profiles, reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        account = root.findViewById(R.id.settingsAccount);
        profile = root.findViewById(R.id.settingsProfile);
        clearCache = root.findViewById(R.id.settingsClearCache);
        checkUpdate = root.findViewById(R.id.settingsCheckUpdate);
        profiles = root.findViewById(R.id.settingsProfiles);
        reload = root.findViewById(R.id.settingsReload);
        clearCache.setOnClickListener(v -> TalvoLio.handler.sendEmptyMessage(SopHandler.DELETE_APPLICATION_CACHE));
        checkUpdate.setOnClickListener(v -> TalvoLio.handler.sendEmptyMessage(50));
        profiles.setOnClickListener(v -> TalvoLio.handler.sendEmptyMessage(SopHandler.GOTO_PROFILE_SELECTION));
        reload.setOnClickListener(v -> TalvoLio.handler.sendEmptyMessage(75));
        clearCache.setOnKeyListener(this);
        checkUpdate.setOnKeyListener(this);
        profiles.setOnKeyListener(this);
        reload.setOnKeyListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shown = this;
        showUserInfo();
    }

    @Override
    public void onDestroyView() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroyView();
    }

    private void showUserInfo() {
        account.setText(getString(R.string.settings_account, Utils.getStringValue(BsConf.SP_USERNAME, "")));
        ProfileInfo.Profile active = BSProfile.getInstance().getActiveProfile();
        profile.setText(getString(R.string.settings_profile, active == null ? "-" : active.username));
    }

    @Override
    public void focusDefaultView() {
        if (clearCache != null) {
            clearCache.requestFocus();
        }
    }
}
