package org.talvolio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * 100 after a profile login carries on to the profile update (402); 102 after it shows the
     * user info again.
     */
    public static Handler settingsHandler;

    private TextView account, profile;
    private View clearCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        account = root.findViewById(R.id.settingsAccount);
        profile = root.findViewById(R.id.settingsProfile);
        clearCache = offer(root, R.id.settingsClearCache, SopHandler.DELETE_APPLICATION_CACHE);
        offer(root, R.id.settingsCheckUpdate, 50);
        offer(root, R.id.settingsProfiles, SopHandler.GOTO_PROFILE_SELECTION);
        offer(root, R.id.settingsReload, 75);
        settingsHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 100) {
                TalvoLio.handler.sendEmptyMessage(SopHandler.PROFILE_UPDATED);
            }
            showUserInfo();
            return true;
        });
        return root;
    }

    /** A button that sends its message to TalvoLio.handler. */
    private View offer(View root, int id, int what) {
        View button = root.findViewById(id);
        button.setOnClickListener(v -> TalvoLio.handler.sendEmptyMessage(what));
        button.setOnKeyListener(this);
        return button;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showUserInfo();
    }

    /** The delayed messages go with the view. */
    @Override
    public void onDestroyView() {
        settingsHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void showUserInfo() {
        account.setText(getString(R.string.settings_account, Utils.getStringValue(BsConf.SP_USERNAME, "")));
        ProfileInfo.Profile active = BSProfile.getInstance().getActiveProfile();
        profile.setText(getString(R.string.settings_profile, active == null ? "-" : active.username));
    }

    @Override
    public void focusDefaultView() {
        clearCache.requestFocus();
    }
}
