/*
 * Routes integer message codes to actions on one TalvoLio activity and on static views, fragments,
 * handlers and repositories reached through TalvoLio and other classes. Some cases chain into
 * others by posting codes back to TalvoLio.handler. For example, case 20 loads EPGs and posts code
 * 19 two seconds later, and code 19 then requests VOD groups or finishes content loading. Shared
 * static flags such as TalvoLio.isDataLoaded and TalvoLio.isEpgReload are set in one case and read
 * in another, so the order in which codes arrive changes what later codes do. The static helpers
 * at the end let callers without an instance enter the dashboard for a profile or dismiss the
 * loading screen.
 */
package org.talvolio.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;

import java.util.List;

import org.talvolio.android.beans.AuthInfo;
import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.dialog.ProfilePinDialog;
import org.talvolio.android.fragment.BSUserFragment;
import org.talvolio.android.fragment.DashboardFragment;
import org.talvolio.android.fragment.SettingsFragment;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSChannel;
import org.talvolio.android.repositories.BSDashboard;
import org.talvolio.android.repositories.BSProfile;
import org.talvolio.android.repositories.BSUser;
import org.talvolio.android.repositories.BSVodChannel;
import org.talvolio.android.utils.Utils;

/**
 * Dispatches app events on the looper passed in; every case reaches into the TalvoLio activity and
 * its static views, so messages must run on the thread that owns those views.
 */
public class SopHandler extends Handler {
    /**
     * The activity that every case calls into. It is set once in the constructor and never
     * replaced, so one handler serves exactly one activity.
     */
    private final TalvoLio _talvoLio;

    /**
     * Named codes for messages other classes post. Many cases below use bare numbers with no
     * constant. DISMISS_MENU_WHILE_PLAYING is private, so code outside this class can only post it
     * by its value, 410.
     */
    public static final int DELETE_APPLICATION_CACHE = 430;
    private static final int DISMISS_MENU_WHILE_PLAYING = 410;
    public static final int DISMISS_USER_INFO_DIALOG = 406;
    public static final int EVENT_CHECK_NETWORK_DONE = 8;
    public static final int EVENT_DASHBOARD_FOCUS = 407;
    public static final int EVENT_DASHBOARD_MENU_FOCUS = 440;
    public static final int EVENT_ERROR_VOD_NOT_PLAY = 408;
    public static final int EVENT_FOCUS_DASH_BUTTON = 114;
    public static final int EVENT_FOCUS_HISTORY_BUTTON = 112;
    public static final int EVENT_FOCUS_PROFILE_LIST = 110;
    public static final int EVENT_FOCUS_SETTINGS_BUTTON = 113;
    public static final int EVENT_FOCUS_VOD_BUTTON = 105;
    public static final int EVENT_FOCUS_VOD_RVIEW = 450;
    public static final int EVENT_FOCUS_btn_add_profile = 115;
    public static final int EVENT_GOTO_DASHBOARD = 401;
    public static final int EVENT_GOTO_UI_LOGIN = 10;
    public static final int EVENT_LOGIN_DONE = 15;
    public static final int EVENT_RELOAD_VOD_GROUPS = 405;
    public static final int EVENT_SHOW_MENU = 101;
    public static final int EVENT_STOP_PLAYER = 83;
    public static final int EVENT_VOD_CHANNEL_DONE = 22;
    public static final int EVENT_VOD_CHANNEL_GET = 19;
    public static final int GOTO_PROFILE_SELECTION = 403;
    public static final int PROFILE_UPDATED = 402;
    public static final int TOGGLE_PIP_PLAYER = 400;
    public static final int UPDATE_IMAGE_PROFILE = 409;

    /**
     * The looper decides which thread runs handleMessage. Passing the main looper keeps every view
     * call below on the UI thread.
     */
    public SopHandler(TalvoLio activity, Looper mainLooper) {
        super(mainLooper);
        _talvoLio = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // There is no default branch, so a code with no case is dropped without any effect.
        switch (msg.what) {
            case 7:
                _talvoLio.checkNetworkConnection();
                break;
            case EVENT_SHOW_MENU: //  101
                _talvoLio.toggleMenuVisibility(true);
                break;
            case 250:
                // An empty "text" value ends the message here without a toast. Otherwise the text
                // is passed on with arg2 as the toast duration.
                if (msg.getData() == null || "".equals(msg.getData().getString("text"))) {
                    return;
                }
                _talvoLio.showToastMessage(msg.getData().getString("text"), msg.arg2);
                break;
            case 80:
                _talvoLio.playVideo(msg.getData());
                break;
            case 81:
                // The path is stored on the activity before playback starts, so the activity keeps
                // the current path for later use.
                _talvoLio.videoPath = msg.getData().getString("videoPath");
                _talvoLio.startPlayback(_talvoLio.videoPath);
                break;
            case EVENT_CHECK_NETWORK_DONE: // 8
                TalvoLio.getSessionLogin(_talvoLio);
                _talvoLio.onNetworkChecked();
                TalvoLio.logMemoryStats();
                break;
            case 13:
                TalvoLio.getSessionLogin(_talvoLio);
                break;
            case 60:
                _talvoLio.updateInfoHandler();
                break;
            case 50:
            case 651:
                _talvoLio.getUpdateInfo();
                break;

            case EVENT_GOTO_UI_LOGIN: // 10
                // Setting isDataLoaded true here makes case 30 skip posting the profile-list
                // focus, and lets case 83 reopen the menu after a stop.
                TalvoLio.isDataLoaded = true;
                _talvoLio.rootFrameLayout.setVisibility(View.VISIBLE);

                TalvoLio.mainVp.setCurrentItem(BsConf.MAIN_FRAGMENT_LOGIN);
                if (TalvoLio.bsUserFragment != null) {
                    TalvoLio.bsUserFragment.setUserPage(BSUserFragment.PROFILES_PAGE);
                }
                break;

            case 30:
                _talvoLio.rootFrameLayout.setVisibility(View.VISIBLE);
                _talvoLio.liveFragment.processMenu();
                // Code 110 is posted only while data is still loading. A delay of 0 queues it
                // behind the current message, so it runs after processMenu has returned.
                if (!TalvoLio.isDataLoaded) {
                    TalvoLio.handler.sendEmptyMessageDelayed(EVENT_FOCUS_PROFILE_LIST, 0);
                }
                break;

            case EVENT_LOGIN_DONE: // 15

                // The flag is cleared at login and set true again by case 110 or case 10 once the
                // profile list or login page is shown.
                TalvoLio.isDataLoaded = false;
                _talvoLio.startTvCore();

                if (Config.enableVodFragment) {
                    _talvoLio.startTVCarService();
                }
                List<ProfileInfo.Profile> profileList = BSProfile.getInstance()
                        .getProfiles();
                // When there is exactly one profile, gotoDashboard logs into it, either with an
                // empty PIN or through a PIN dialog. With zero or several profiles, the user makes
                // the choice.
                if (profileList.size() == 1) {
                    // automatic select and login to profile
                    gotoDashboard(profileList.get(0)._id, _talvoLio);

                }
                _talvoLio.rootFrameLayout.setVisibility(View.VISIBLE);

                // The pager moves to Config.defaultFragment after any automatic login. Case 402
                // may have set that value to the dashboard.
                TalvoLio.mainVp.setCurrentItem(Config.defaultFragment);
                _talvoLio.refreshUserInfoBindings();
                AuthInfo authInfo = BSUser.authInfo;
                if (authInfo != null && authInfo.service != null) {
                    ProfileInfo.Profile activeProfile = BSProfile.getInstance().getActiveProfile();
                    // goToProfileSelection runs after the setCurrentItem above, so a missing
                    // active profile overrides the default page with the login page.
                    if (activeProfile == null) {
                        goToProfileSelection();
                    }
                    if (authInfo.service.enabledLive == false) {
                        _talvoLio.rbLive.setVisibility(View.GONE);
                    }
                    if (authInfo.service.enabledVoD == false) {
                        _talvoLio.rbVod.setVisibility(View.GONE);
                    }
                    if (!Config.enableHistoryFragment) {
                        _talvoLio.rbHistory.setVisibility(View.GONE);
                    }

                    // The watermark applies only when its text is non-empty. A size of 5 or less
                    // keeps the view's current size. For example, wmsize 12 sets 12, and wmsize 5
                    // changes nothing.
                    if (authInfo.service.wm != null && !authInfo.service.wm.equals("")) {
                        if (authInfo.service.wmsize > 5) {
                            _talvoLio.watermark.setTextSize(authInfo.service.wmsize);
                        }
                        _talvoLio.watermark.setText(authInfo.service.wm);
                        _talvoLio.toggleWatermark(false);
                    }
                }
                _talvoLio.loadingTextView.setVisibility(View.VISIBLE);

                // Cases 15 and 18 both end in loginIsDone. Case 18 skips all of the setup above.
                TalvoLio.loginIsDone(_talvoLio);
                break;

            case 18:
                TalvoLio.loginIsDone(_talvoLio);
                break;

            case 20:
                // Clearing isEpgReload marks this as a full load, so when code 19 runs it is
                // allowed to call onContentLoaded.
                TalvoLio.isEpgReload = false;
                _talvoLio.loadAllEPGs();
                // VOD groups are requested two seconds after the EPG load is started.
                TalvoLio.handler.sendEmptyMessageDelayed(EVENT_VOD_CHANNEL_GET, 2000);
                TalvoLio.logMemoryStats();
                break;
            case 21:
                // Work is handed to HttpUtils.runOnUiThread as a UiTaskRunnable built with this
                // handler and code 5.
                HttpUtils.runOnUiThread(new UiTaskRunnable(this, 5));
                break;
            case EVENT_VOD_CHANNEL_GET: // 19 Handle VOD Categories
                // VOD groups are requested only when the config flag, authInfo, its service and
                // enabledVoD all allow it. bsVodChannel is created on first use and reused after
                // that.
                if (Config.enableVodFragment && BSUser.authInfo != null && BSUser.authInfo.service != null && BSUser.authInfo.service.enabledVoD) {
                    if (_talvoLio.bsVodChannel == null) {
                        _talvoLio.bsVodChannel = new BSVodChannel();
                    }
                    _talvoLio.bsVodChannel.getVodGroups();
                } else {
                    // an EPG-only reload does not finish the loading again
                    if (TalvoLio.isEpgReload) {
                        return;
                    }
                    // With VOD off, loading finishes here instead of in case 22.
                    _talvoLio.onContentLoaded();
                }
                break;

            case 32:
                // Setting isEpgReload makes the next code 19, if it takes the non-VOD branch,
                // return without finishing the loading again.
                TalvoLio.isEpgReload = true;
                _talvoLio.loadAllEPGs();
                break;

            case EVENT_VOD_CHANNEL_DONE: // 22
                TalvoLio.logMemoryStats();
                // The VOD fragment takes its group data and switches its menu to groups before the
                // activity is told content is loaded.
                _talvoLio.vodFragment.loadGroupData();
                VodFragment.menuType = BsConf.MenuType.GROUPS;
                _talvoLio.onContentLoaded();
                break;

            case 71:
                // buffer is shown both as seekbar progress and as text out of 100. For example, 42
                // becomes "42/100".
                _talvoLio.playerSeekbar.setProgress(_talvoLio.buffer);
                _talvoLio.playerDurationTime.setText(_talvoLio.buffer + "/100");
                _talvoLio.updateDlRate(Utils.formatBandwidth(_talvoLio.downloadRate));
                break;

            case EVENT_STOP_PLAYER:  //83
                _talvoLio.stopPlayVideo();
                // After a stop, the menu reopens only once data has loaded. During loading, the
                // stop is all that happens.
                if (!TalvoLio.isDataLoaded) {
                    return;
                }
                _talvoLio.toggleMenuVisibility(true);
                break;

            case 99:
                // arg1 carries the error code, which is shown before playback stops.
                _talvoLio.showError(msg.arg1);
                _talvoLio.stopPlayVideo();
                break;

            case 96:
                _talvoLio.hideProgressBar();
                break;
            case 100:
                _talvoLio.toggleMenuVisibility(false);
                _talvoLio.toggleUserDialog(false);
                break;

            case 94:
                TalvoLio.fadeoutInfo(_talvoLio);
                break;

            case 93:
                // This is a relative seek by arg1 seconds. SP_PLAYER 0 selects SYS_PLAYER, and any
                // other value selects EXO_PLAYER. For example, arg1 of -10 at position 4000 ms
                // gives -10000 + 4000 = -6000, which is clamped to 0.
                if (TalvoLio.SP_PLAYER == 0) {
                    long DURATION = 0;

                    DURATION = msg.arg1 * 1000;

                    int time = (int) DURATION + TalvoLio.SYS_PLAYER.getCurrentPosition();
                    if (time < 0)
                        time = 0;
                    TalvoLio.SYS_PLAYER.seekTo(time);


                } else {
                    long DURATION = 0;
                    DURATION = msg.arg1 * 1000L;

                    long currentPosition = TalvoLio.EXO_PLAYER.getCurrentPosition();
                    long seekTo = currentPosition + DURATION;

                    if (seekTo < 0) {
                        seekTo = 0;
                    }
                    TalvoLio.EXO_PLAYER.seekTo(TalvoLio.EXO_PLAYER.getCurrentWindowIndex(), seekTo);
                }
                // The seek counter resets after every seek on either player.
                _talvoLio.seekCount = 0;
                break;

            case 84:
                // The VOD start time is set 4,000,000,000 ns, which is 4 seconds, ahead of now
                // before the player resumes.
                _talvoLio.systemStartTimeVod = System.nanoTime() + (4000000000L);
                _talvoLio.resumePlayer();


                break;

            case 270:
                _talvoLio.switchSubtitle(msg.getData());
                break;

            case 271:
                _talvoLio.hideSubtitle();
                break;

            case 290:
                _talvoLio.toggleWatermark(false);
                break;

            case 291:
                _talvoLio.toggleWatermark(true);
                break;

            case 212:
                // The live channel is looked up by the string "channelID" from the bundle. A null
                // map, an empty id or an unknown id plays nothing.
                if (BSChannel.channelListByID != null) {

                    if (msg.getData() != null && !"".equals(msg.getData().getString("channelID"))) {
                        ChannelBean channelBean = BSChannel.channelListByID.get(msg.getData().getString("channelID"));
                        if (channelBean != null) {
                            _talvoLio.liveFragment.playLive(channelBean);
                        }
                    }
                }
                break;

            case 202:
                if (BSChannel.channelListBySID != null) {
                    // The activity's sid picks the channel. sid is reset to 0 whether or not a
                    // channel was found, but only when the map exists.
                    ChannelBean channelBean = BSChannel.channelListBySID.get(_talvoLio.sid);
                    if (channelBean != null) {
                        _talvoLio.liveFragment.playLive(channelBean);
                    }
                    _talvoLio.sid = 0;
                }
                break;

            case 201:
                _talvoLio.checkPlayer();
                break;

            case EVENT_FOCUS_VOD_BUTTON: // 105;
                _talvoLio.rbVod.requestFocus();
                _talvoLio.rbVod.setChecked(true);
                break;

            case 106:
                _talvoLio.rbApps.requestFocus();
                _talvoLio.rbApps.setChecked(true);
                break;

            case 107:
                _talvoLio.vodFragment.focusSearchETfromEvent();
                break;

            case 108:
                _talvoLio.vodFragment.focusSearchButton();
                break;

            case EVENT_FOCUS_PROFILE_LIST: // 110;
                TalvoLio.isDataLoaded = true;
                _talvoLio.loadingTextView.setVisibility(View.GONE);
                // On the login page, the user fragment gets default focus. On any other page, the
                // dashboard handler is asked to load its content.
                if (TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_LOGIN) {
                    TalvoLio.bsUserFragment.focusDefaultView();
                } else {
                    // dashboard
                    DashboardFragment.dashboardHandler.sendEmptyMessage(DashboardFragment.LOAD_DASHBOARD_CONTENT);
                }

                break;

            case 111:
                _talvoLio.rbLive.requestFocus();
                _talvoLio.rbLive.setChecked(true);
                break;

            case EVENT_FOCUS_HISTORY_BUTTON: // 112;
                _talvoLio.rbHistory.requestFocus();
                _talvoLio.rbHistory.setChecked(true);
                break;

            case EVENT_FOCUS_SETTINGS_BUTTON: // 113;
                _talvoLio.rbSettings.requestFocus();
                _talvoLio.rbSettings.setChecked(true);
                break;

            case EVENT_FOCUS_DASH_BUTTON: // 114;
                _talvoLio.rbDashboard.requestFocus();
                _talvoLio.rbDashboard.setChecked(true);
                break;
            case EVENT_FOCUS_btn_add_profile: //115
                _talvoLio.focusBtnAddProfile();
                break;

            case TOGGLE_PIP_PLAYER:
                // Picture-in-picture mode can only be queried from API 24 (N) on, so older devices
                // ignore this code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && _talvoLio.isInPictureInPictureMode()) {
                    _talvoLio.togglePlayer();
                }
                break;
            case EVENT_GOTO_DASHBOARD: // 401;
                TalvoLio.mainRb.setVisibility(View.VISIBLE);
                TalvoLio.mainVp.setCurrentItem(BsConf.MAIN_FRAGMENT_DASHBOARD);
                break;
            case PROFILE_UPDATED: // 402;
                _talvoLio.toggleMenuVisibility(true);
                TalvoLio.mainRb.setVisibility(View.VISIBLE);
                // Setting Config.defaultFragment to the dashboard makes later uses of it, such as
                // case 15, open the dashboard. The settings handler gets code 102 one second
                // later.
                Config.defaultFragment = BsConf.MAIN_FRAGMENT_DASHBOARD;
                TalvoLio.mainVp.setCurrentItem(Config.defaultFragment);
                _talvoLio.focusDefaultMenu();
                SettingsFragment.settingsHandler
                        .sendEmptyMessageDelayed(102, 1000);
                _talvoLio.refreshUserInfoBindings();
                break;
            case GOTO_PROFILE_SELECTION: // 403;
                goToProfileSelection();
                break;

            case EVENT_RELOAD_VOD_GROUPS: // 405;
                if (_talvoLio.bsVodChannel != null) {
                    _talvoLio.bsVodChannel.getVodGroups();
                }
                break;
            case DISMISS_USER_INFO_DIALOG: // 406;
                _talvoLio.toggleUserDialog(false);
                break;
            case EVENT_DASHBOARD_FOCUS: // 407;
                // This case focuses the dashboard's lines scroll view. In touch mode, the
                // fragment's default view is focused first and then the scroll view takes focus
                // from touch. Case 440 below focuses the dashboard tab button instead.
                if (_talvoLio.dashboardFragment != null) {
                    _talvoLio.rbDashboard.setChecked(true);
                    _talvoLio.dashboardFragment.setDashboardVisibility(View.VISIBLE);
                    _talvoLio.liveFragment.setLiveMenuVisibility(View.GONE);
                    if (!DashboardFragment.linesScrollView.isInTouchMode()) {
                        DashboardFragment.linesScrollView.requestFocus();
                    } else {
                        _talvoLio.dashboardFragment.focusDefaultView();
                        DashboardFragment.linesScrollView.requestFocusFromTouch();
                    }

                }
                break;

            case EVENT_ERROR_VOD_NOT_PLAY: // 408;
                _talvoLio.VodErrorNotPlay();
                break;

            case DISMISS_MENU_WHILE_PLAYING: // 410;
                // This case has no break, so the profile image is updated as well.
                _talvoLio.toggleMenuWhilePlaying();
                // falls through to the profile image update
            case UPDATE_IMAGE_PROFILE: // 409;
                _talvoLio.updateProfileImage();
                break;

            case EVENT_DASHBOARD_MENU_FOCUS:
                // dismissLoadingScreen posts this code. It shows the dashboard and puts focus on
                // its tab button, using requestFocusFromTouch when in touch mode.
                if (_talvoLio.dashboardFragment != null) {
                    _talvoLio.rbDashboard.setChecked(true);
                    _talvoLio.dashboardFragment.setDashboardVisibility(View.VISIBLE);
                    _talvoLio.liveFragment.setLiveMenuVisibility(View.GONE);
                    if (!_talvoLio.rbDashboard.isInTouchMode()) {
                        _talvoLio.rbDashboard.requestFocus();
                    } else {
                        _talvoLio.rbDashboard.requestFocusFromTouch();
                    }
                }
                break;

            case DELETE_APPLICATION_CACHE:
                // The cache is deleted through the application context rather than through the
                // activity itself.
                TalvoLio.deleteCache(_talvoLio.getApplicationContext());
                break;

            case 9999:
                _talvoLio.preDestroy();
                break;

            case 75:
                // This resets to the start of the loading path. Playback stops, the menu shows,
                // the data-loaded flag clears and the network check runs again.
                _talvoLio.stopPlayVideo();
                _talvoLio.toggleMenuVisibility(true);
                TalvoLio.isDataLoaded = false;
                _talvoLio.checkNetworkConnection();
                break;

            case EVENT_FOCUS_VOD_RVIEW:
                _talvoLio.vodFragment.focusDefaultView();
                break;
            case 1000:
                _talvoLio.stopPlayerOnExpire();
                break;
        }
    }

    /**
     * This runs only while the loading view is visible. The focus message is queued, so it runs
     * after the view has been hidden. Calling this when the view is already gone does nothing.
     */
    public static void dismissLoadingScreen() {
        // check if loading exists
        if (TalvoLio.loadingMain.getVisibility() == View.VISIBLE) {
            TalvoLio.handler.sendEmptyMessage(EVENT_DASHBOARD_MENU_FOCUS);
            TalvoLio.loadingMain.setVisibility(View.GONE);
        }
    }

    /**
     * The handler is passed in because this method is static. The toast text is fixed and uses the
     * short duration.
     */
    public static void notifyChannelListError(SopHandler sopHandler) {
        sopHandler._talvoLio.showToastMessage("Get channel list error!", Toast.LENGTH_SHORT);
    }
    /**
     * TalvoLio.bsUserFragment must be set before this is called. The pager first switches to the
     * login page, and then the fragment opens its profiles page.
     */
    private void goToProfileSelection() {
        TalvoLio.mainVp.setCurrentItem(BsConf.MAIN_FRAGMENT_LOGIN);
        // open selector page
        TalvoLio.bsUserFragment.setUserPage(BSUserFragment.PROFILES_PAGE);
    }
    /**
     * An empty PIN is tried first. If it is accepted, the dashboard cache loads, the profile is
     * saved as active and code 100 reaches the settings handler after 100 ms. If it is rejected, a
     * PIN dialog asks for the PIN. An unknown id does neither.
     */
    public static void gotoDashboard(String profId, Context context) {
        ProfileInfo.Profile profileById = BSProfile.getInstance().getProfileById(profId);
        if (profileById != null && BSProfile.getInstance()
                .authenticateProfile(profileById._id, "")) {
            // load dashboard page after login
            BSDashboard.getInstance().getDashboardCache();
            BSProfile.getInstance().saveActiveProfile(profileById._id, "");
            SettingsFragment.settingsHandler.sendEmptyMessageDelayed(100,
                    100);
        } else if (profileById != null) {
            new ProfilePinDialog.Builder(context)
                    .build(profileById.username, profileById._id,
                            new ProfilePinDialog.PasswordSubmitListener() {
                                @Override
                                public void onProfileLoggedIn() {
                                    // load dashboard page after login
                                    BSDashboard.getInstance().getDashboardCache();
                                    SettingsFragment.settingsHandler.sendEmptyMessageDelayed(
                                            100, 100);
                                }

                                // The dialog's success path loads the dashboard cache and posts
                                // the same code 100 as the empty-PIN path. Cancelling does nothing
                                // here.
                                @Override
                                public void onCancel() {
                                }
                            }).show();

        }
        // The loading-screen dismissal is posted 2000 ms later in all three outcomes: logged in,
        // dialog shown or unknown id.
        TalvoLio.loadingMain.postDelayed(new DismissLoadingRunnable(1), 2000);
    }
}
