/*
 * Runs the app's single screen: a tab bar kept in step with a six-page ViewPager2 that can't be
 * swiped, a player beneath them, and the steps from network check through login to content
 * loading. Work is split into numbered messages posted to the static SopHandler, which calls back
 * into the methods here. Timers such as the 10-second player check, the seek batch and
 * channel-number entry are therefore pending messages that get removed and re-posted. Playback
 * uses ExoPlayer or MediaPlayer according to the stored player type, and releasePlayers keeps at
 * most one alive. Static fields let fragments and the handler reach shared state without an
 * instance.
 */
package org.talvolio.android;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlayer;
import com.play.phx5.R;

import java.io.File;

import org.talvolio.android.adapter.VerticalProfileAdapter;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.dialog.PopMsg;
import org.talvolio.android.fragment.BSApps;
import org.talvolio.android.fragment.BSUserFragment;
import org.talvolio.android.fragment.DashboardFragment;
import org.talvolio.android.fragment.LiveFragment;
import org.talvolio.android.fragment.SettingsFragment;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.fragment.profiles.ProfilesFragment;
import org.talvolio.android.repositories.BSChannel;
import org.talvolio.android.repositories.BSDashboard;
import org.talvolio.android.repositories.BSEPG;
import org.talvolio.android.repositories.BSProfile;
import org.talvolio.android.repositories.BSUser;
import org.talvolio.android.repositories.BSVodChannel;
import org.talvolio.android.utils.Utils;

import tvcore.TvCore;

/**
 * The launcher activity: the menu (tabs over the page pager), the player under it, and the app
 * state that SopHandler's events work on.
 */
public class TalvoLio extends FragmentActivity {
    private static final String TAG = "TalvoLio";
    /** arg1 of message 99 when the TV core can't resolve a tvcar:// address. */
    private static final int ERROR_TV_CORE = 1;
    /** Seconds one Left/Right press seeks while the video is shown. */
    private static final int SEEK_STEP_S = 10;
    /**
     * Delay of message 201. hideProgressBar schedules it and checkPlayer re-posts it, forming a
     * watchdog that releasePlayers cancels.
     */
    private static final long CHECK_PLAYER_MS = 10000;
    /**
     * How long after the player is ready message 94 is sent; stopPlayVideo removes it.
     */
    private static final long INFO_SHOWN_MS = 5000;
    /**
     * Quiet time after the last digit key before message 202 is sent.
     */
    private static final long CHANNEL_NUMBER_MS = 1500;

    /**
     * Created in onCreate. It is static so that the static helpers here, such as getSessionLogin
     * and sendShowToastEvent, and other classes can post through it, which requires an activity to
     * have been created.
     */
    public static SopHandler handler;
    /**
     * Pages change only in code or through the tabs, since onCreate turns off swiping.
     */
    public static ViewPager2 mainVp;
    public static RadioGroup mainRb;
    public static View loadingMain;
    public static BSUserFragment bsUserFragment;
    /**
     * isDataLoaded, isEpgReload, restrictedGroupsUnlocked and userPlayVideo are static and outlive
     * an activity instance, so onCreate resets them.
     */
    public static boolean isDataLoaded;
    public static boolean isEpgReload;
    public static boolean restrictedGroupsUnlocked;
    /**
     * True from startPlayback until stopPlayVideo. It decides whether hiding the menu hands focus
     * to the video, whether Left/Right seek, whether checkPlayer keeps running and whether leaving
     * the app enters picture-in-picture.
     */
    public static boolean userPlayVideo;
    public static int groupType;
    /**
     * Read from preferences in every onCreate and checked on every openPlayer: 0 picks
     * MediaPlayer, any other value ExoPlayer.
     */
    public static int SP_PLAYER = 1;
    /**
     * At most one of SYS_PLAYER and EXO_PLAYER is set at a time, because openPlayer releases and
     * nulls both before creating one.
     */
    public static MediaPlayer SYS_PLAYER;
    public static ExoPlayer EXO_PLAYER;
    private static SurfaceView videoView;

    /**
     * Each of these three is assigned only when the pager's adapter creates that page, so it stays
     * null until then.
     */
    public LiveFragment liveFragment;
    public VodFragment vodFragment;
    public DashboardFragment dashboardFragment;
    public BSVodChannel bsVodChannel;
    public RadioButton rbDashboard, rbLive, rbVod, rbHistory, rbSettings, rbApps;
    public FrameLayout rootFrameLayout;
    public TextView watermark;
    public TextView loadingTextView;
    public SeekBar playerSeekbar;
    public TextView playerDurationTime;
    public PopMsg popMsg;
    /** Version of the last update info shown or checked, -1 before any check. */
    public int updateVersion = -1;

    public String videoPath;
    /**
     * Last buffered percent reported by the player; openPlayer resets it to 0.
     */
    public int buffer;
    /**
     * Bytes per second, computed in onBuffering.
     */
    public long downloadRate;
    /**
     * Net Left/Right presses (Right +1, Left -1) since the last stopPlayVideo.
     */
    public int seekCount;
    /**
     * System.nanoTime() when a VOD item started; only VOD playback sets it.
     */
    public long systemStartTimeVod;
    /**
     * Channel number typed so far: each digit key multiplies it by ten and adds the digit, so 4
     * then 2 gives 42.
     */
    public int sid;

    private View progressBar, playerInfo;
    private TextView playerInfoName, downloadRateView, subtitleView, errorView, profileName;
    private ImageView profileImage;
    private Dialog userDialog;
    /** What is playing or was last played: the address as given (tvcar:// resolved on open). */
    private String playingUrl;
    /**
     * Set when togglePlayer pauses and cleared on resume or new playback; checkPlayer leaves a
     * paused player alone instead of reopening it.
     */
    private boolean paused;
    /**
     * -1 means no sample yet, so the first buffering call only records a baseline.
     */
    private long lastRxBytes = -1, lastRxTime;
    /**
     * Written on the update thread and read on the main thread; volatile makes the written object
     * visible to the reader.
     */
    private volatile JSONObject pendingUpdate;
    /**
     * Tracks of the item last started through playVideo; empty when it sent none.
     */
    private JSONArray subtitleTracks = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created first, since every later step posts through it.
        handler = new SopHandler(this, getMainLooper());
        isDataLoaded = false;
        isEpgReload = false;
        userPlayVideo = false;
        restrictedGroupsUnlocked = false;
        SP_PLAYER = Utils.getIntegerValue(BsConf.SP_PLAYER_TYPE, 1);

        rootFrameLayout = findViewById(R.id.rootFrameLayout);
        mainRb = findViewById(R.id.mainRb);
        rbDashboard = findViewById(R.id.rbDashboard);
        rbLive = findViewById(R.id.rbLive);
        rbVod = findViewById(R.id.rbVod);
        rbHistory = findViewById(R.id.rbHistory);
        rbSettings = findViewById(R.id.rbSettings);
        rbApps = findViewById(R.id.rbApps);
        loadingMain = findViewById(R.id.loadingMain);
        loadingTextView = findViewById(R.id.loadingTextView);
        watermark = findViewById(R.id.watermark);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.playerProgress);
        playerInfo = findViewById(R.id.playerInfo);
        playerInfoName = findViewById(R.id.playerInfoName);
        playerSeekbar = findViewById(R.id.playerSeekbar);
        playerDurationTime = findViewById(R.id.playerDurationTime);
        downloadRateView = findViewById(R.id.downloadRate);
        subtitleView = findViewById(R.id.subtitleTextView);
        errorView = findViewById(R.id.playerError);
        profileName = findViewById(R.id.profileName);
        profileImage = findViewById(R.id.profileImage);
        // A click opens the dialog when none is showing and closes it otherwise.
        profileImage.setOnClickListener(v -> toggleUserDialog(userDialog == null || !userDialog.isShowing()));

        mainVp = findViewById(R.id.mainVp);
        // Maps tab to page. Tabs with no page (rbHistory gives -1) leave the pager alone, and the
        // current page isn't set again, which stops this listener and onPageSelected from echoing
        // each other.
        mainRb.setOnCheckedChangeListener((group, checkedId) -> {
            int page = pageOfTab(checkedId);
            if (page >= 0 && mainVp.getCurrentItem() != page) {
                mainVp.setCurrentItem(page);
            }
            // Selecting the live tab also shows its menu, even when the pager was already on that
            // page.
            if (page == BsConf.MAIN_FRAGMENT_LIVE) {
                liveFragment.setLiveMenuVisibility(View.VISIBLE);
            }
        });
        mainVp.setUserInputEnabled(false);
        // Position 0, the login page, falls to the default case and builds a BSUserFragment.
        mainVp.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case BsConf.MAIN_FRAGMENT_DASHBOARD:
                        return dashboardFragment = new DashboardFragment();
                    case BsConf.MAIN_FRAGMENT_LIVE:
                        return liveFragment = new LiveFragment();
                    case BsConf.MAIN_FRAGMENT_VOD:
                        return vodFragment = new VodFragment();
                    case BsConf.MAIN_FRAGMENT_SETTINGS:
                        return new SettingsFragment();
                    case BsConf.MAIN_FRAGMENT_APPS:
                        return new BSApps();
                    default:
                        return bsUserFragment = new BSUserFragment();
                }
            }

            @Override
            public int getItemCount() {
                // Six, one per entry of BsConf.pages.
                return BsConf.pages.size();
            }
        });
        mainVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Maps page to tab. The login page has no tab, so its null is skipped, and an
                // already checked tab isn't checked again.
                RadioButton tab = tabOfPage(position);
                if (tab != null && !tab.isChecked()) {
                    tab.setChecked(true);
                }
            }
        });
        // Starts the chain with message 7, the same message checkNetworkConnection re-sends every
        // 3 s while offline.
        handler.sendEmptyMessage(7);
    }

    @Override
    protected void onDestroy() {
        // The player and dialog are released first. Then every pending message of the handler is
        // dropped, so no delayed check, seek or channel change runs after the activity is gone.
        preDestroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns -1 for any tab without a page, rbHistory included.
     */
    private int pageOfTab(int id) {
        if (id == R.id.rbDashboard) return BsConf.MAIN_FRAGMENT_DASHBOARD;
        if (id == R.id.rbLive) return BsConf.MAIN_FRAGMENT_LIVE;
        if (id == R.id.rbVod) return BsConf.MAIN_FRAGMENT_VOD;
        if (id == R.id.rbSettings) return BsConf.MAIN_FRAGMENT_SETTINGS;
        if (id == R.id.rbApps) return BsConf.MAIN_FRAGMENT_APPS;
        return -1;
    }

    /**
     * Returns null for pages without a tab, such as the login page.
     */
    private RadioButton tabOfPage(int page) {
        switch (page) {
            case BsConf.MAIN_FRAGMENT_DASHBOARD: return rbDashboard;
            case BsConf.MAIN_FRAGMENT_LIVE: return rbLive;
            case BsConf.MAIN_FRAGMENT_VOD: return rbVod;
            case BsConf.MAIN_FRAGMENT_SETTINGS: return rbSettings;
            case BsConf.MAIN_FRAGMENT_APPS: return rbApps;
            default: return null;
        }
    }

    // ---- start and session ----

    public void checkNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            handler.sendEmptyMessage(SopHandler.EVENT_CHECK_NETWORK_DONE);
        } else {
            // Tells the user and checks again in 3 seconds.
            errorView.setText(R.string.no_network);
            errorView.setVisibility(View.VISIBLE);
            // Re-runs the check in 3 s; this repeats until a network is connected.
            handler.sendEmptyMessageDelayed(7, 3000);
        }
    }

    /** Clears the "no network" notice once the check has passed. */
    public void onNetworkChecked() {
        errorView.setVisibility(View.GONE);
    }

    /** Signs in with the saved credentials, or opens the login page when there are none. */
    public static void getSessionLogin(TalvoLio talvoLio) {
        String user = Utils.getStringValue(BsConf.SP_USERNAME, "");
        String pass = Utils.getStringValue(BsConf.SP_PASSWORD, "");
        // Both saved values must be non-empty to sign in automatically; otherwise
        // EVENT_GOTO_UI_LOGIN opens the login page.
        if (!user.isEmpty() && !pass.isEmpty()) {
            BSUser.login(user, pass, false);
        } else {
            handler.sendEmptyMessage(SopHandler.EVENT_GOTO_UI_LOGIN);
        }
    }

    /** Starts content loading behind the loading screen: channels first (30/20, or 21). */
    public static void loginIsDone(TalvoLio talvoLio) {
        // The loading screen goes up before any request starts; onContentLoaded is where it comes
        // down.
        loadingMain.setVisibility(View.VISIBLE);
        // 15 skips the selection page for a saved profile of several: its dashboard loads here.
        if (BSProfile.getInstance().getProfiles().size() > 1 && BSProfile.getInstance().getActiveProfile() != null) {
            BSDashboard.getInstance().getDashboardCache();
        }
        BSChannel.getChannels();
    }

    public void loadAllEPGs() {
        // EPGs load only while Config.epgEnabled is set.
        if (Config.epgEnabled) {
            BSEPG.getEpgs();
        }
    }

    public void onContentLoaded() {
        SopHandler.dismissLoadingScreen();
        logMemoryStats();
    }

    public void startTvCore() {
        TvCore.start(Config.serverUrl);
    }

    public void startTVCarService() {
        TvCore.startCarService();
    }

    public static void logMemoryStats() {
        Runtime rt = Runtime.getRuntime();
        // Used memory is total minus free, in KB: with 64 MB total and 16 MB free it logs 49152
        // KB.
        Log.d(TAG, "memory used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of "
                + rt.maxMemory() / 1024 + " KB");
    }

    // ---- menu, user info and upkeep ----

    public void toggleMenuVisibility(boolean show) {
        // Hiding the menu hands focus to the video only while one plays; showing it always focuses
        // the current page's tab.
        rootFrameLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            focusDefaultMenu();
        } else if (userPlayVideo) {
            focusPlayer();
        }
    }

    /** The live menu was hidden (410): while a video plays the main menu gives way to it. */
    public void toggleMenuWhilePlaying() {
        if (userPlayVideo) {
            toggleMenuVisibility(false);
        }
    }

    /** Checks and focuses the tab of the page shown. */
    public void focusDefaultMenu() {
        RadioButton tab = tabOfPage(mainVp.getCurrentItem());
        // Nothing happens while the tab bar itself is hidden, or on the login page, which has no
        // tab.
        if (tab != null && mainRb.getVisibility() == View.VISIBLE) {
            tab.setChecked(true);
            tab.requestFocus();
        }
    }

    public void refreshUserInfoBindings() {
        updateProfileImage();
    }

    /** The top bar: the active profile's name and avatar, or the account name. */
    public void updateProfileImage() {
        ProfileInfo.Profile profile = BSProfile.getInstance().getActiveProfile();
        // Without an active profile the top bar falls back to the saved account name and the
        // generic account icon.
        if (profile == null) {
            profileName.setText(Utils.getStringValue(BsConf.SP_USERNAME, ""));
            profileImage.setImageResource(R.drawable.ic_account);
            return;
        }
        profileName.setText(profile.username);
        profileImage.setImageDrawable(BSProfile.getInstance().getAvatarDrawableOrDefault(profile.image, this));
    }

    /** The user dialog lists the profiles; picking one switches to it. */
    public void toggleUserDialog(boolean show) {
        // Any open dialog is dismissed first, so showing builds a fresh one with the current
        // profiles instead of stacking a second.
        if (userDialog != null && userDialog.isShowing()) {
            userDialog.dismiss();
        }
        if (!show) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_user, null);
        ((TextView) view.findViewById(R.id.userDialogAccount))
                .setText(Utils.getStringValue(BsConf.SP_USERNAME, ""));
        RecyclerView profiles = view.findViewById(R.id.userProfilesRv);
        profiles.setLayoutManager(new LinearLayoutManager(this));
        profiles.setAdapter(new VerticalProfileAdapter(this, BSProfile.getInstance().getProfiles()));
        userDialog = new Dialog(this, R.style.Dialog);
        userDialog.setContentView(view);
        userDialog.show();
    }

    public void focusBtnAddProfile() {
        ProfilesFragment.btnAddProfile.requestFocus();
    }

    public void toggleWatermark(boolean hide) {
        // Shown only when not asked to hide and when it has text; an empty watermark stays gone.
        watermark.setVisibility(!hide && watermark.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public static void loadBackgroundImage(Context context, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.app_background);
    }

    /** Empties the app's cache directory. */
    public static void deleteCache(Context context) {
        // Removes the folder's contents, not the cache folder itself, then posts a toast.
        for (File f : context.getCacheDir().listFiles()) {
            deleteRecursively(f);
        }
        prepareToast(R.string.cache_cleared);
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because File.delete can't remove a non-empty directory; a failed delete is not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Fetches the backend's update info off the main thread; 60 shows it. */
    public void getUpdateInfo() {
        new Thread(() -> {
            // The HTTP call runs on this worker thread. The parsed result is handed over through
            // the volatile field, and message 60 brings updateInfoHandler back to the main thread.
            pendingUpdate = JSON.parseObject(Utils.httpGet("/api/update"));
            handler.sendEmptyMessage(60);
        }).start();
    }

    /** Shows the update message in PopMsg when the backend's version is newer than this app. */
    public void updateInfoHandler() {
        if (pendingUpdate == null) {
            return;
        }
        // The version is stored whether or not it is newer, but only a larger one shows the
        // pop-up. For example, 2 against appVersion 1 shows it, while an equal 1 shows nothing.
        updateVersion = pendingUpdate.getIntValue("version");
        if (updateVersion > Config.appVersion) {
            popMsg = new PopMsg(this, getString(R.string.update_title), pendingUpdate.getString("message"));
            popMsg.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /** Releases the player and the TV core. */
    public void preDestroy() {
        stopPlayVideo();
        TvCore.stop();
        toggleUserDialog(false);
    }

    public void showToastMessage(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public static void prepareToast(int resId) {
        prepareToast(resId, Toast.LENGTH_SHORT);
    }

    public static void prepareToast(int resId, int duration) {
        // Uses the application context, so a string can be resolved without an activity reference.
        sendShowToastEvent(SopApplication.getSopContext().getString(resId), duration);
    }

    /** Posts message 250, so it may be called from any thread. */
    public static void sendShowToastEvent(String text, int duration) {
        Message msg = handler.obtainMessage(250);
        // The duration travels in arg2 and the text in the message's data bundle under "text".
        msg.arg2 = duration;
        msg.getData().putString("text", text);
        handler.sendMessage(msg);
    }

    /** Leaving the app while a video plays keeps it in picture-in-picture, where 400 pauses it. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (userPlayVideo) {
            // Enters picture-in-picture only while a video is meant to play.
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit keys are taken whatever the menu state. Each press cancels the pending 202 and
        // posts a new one, so a single 202 is sent 1.5 s after the last digit.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits build a channel number; 202 plays it once no digit follows for a moment.
            sid = sid * 10 + keyCode - KeyEvent.KEYCODE_0;
            handler.removeMessages(202);
            handler.sendEmptyMessageDelayed(202, CHANNEL_NUMBER_MS);
            return true;
        }
        boolean menuHidden = rootFrameLayout.getVisibility() != View.VISIBLE;
        // Applies only with the menu hidden and a video on. Each press replaces the pending 93, so
        // one 93 goes out 500 ms after the last press with arg1 = seekCount × 10 s. Three Right
        // and one Left give 2, so 20.
        if (menuHidden && userPlayVideo && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Presses add up; one 93 seeks by their sum when they stop.
            seekCount += keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
            handler.removeMessages(93);
            handler.sendMessageDelayed(handler.obtainMessage(93, seekCount * SEEK_STEP_S, 0), 500);
            return true;
        }
        // With the menu hidden these keys only bring it back. Because this check comes before the
        // one for Back below, Back asks to quit only while the menu is up.
        if (menuHidden && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
            toggleMenuVisibility(true);
            return true;
        }
        // Play/Pause goes to SopHandler whether or not the menu is shown.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            handler.sendEmptyMessage(SopHandler.TOGGLE_PIP_PLAYER);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.showQuitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- playback ----

    /** Plays what message 80 carries (keys of LiveFragment.playLive and the VOD dialog). */
    public void playVideo(Bundle data) {
        String name = data.getString("name", "");
        String subTitle = data.getString("subTitle", "");
        // Shows the name alone, or name and subtitle joined: "News" and "Late" show as "News -
        // Late".
        playerInfoName.setText(subTitle.isEmpty() ? name : name + " - " + subTitle);
        String url = data.getString("url");
        if (BsConf.VIDEO_TYPE.VOD.name().equals(data.getString("type"))) {
            // VOD addresses play through the TV core's car service; one it can't resolve can't play.
            if (TvCore.isTvCarAddress(url) && TvCore.resolve(url) == null) {
                handler.sendEmptyMessage(SopHandler.EVENT_ERROR_VOD_NOT_PLAY);
                return;
            }
            systemStartTimeVod = System.nanoTime();
        }
        startPlayback(url);
        // The VOD dialog sends its subtitle tracks as a JSON array of {code, type, url}.
        String subtitles = data.getString("subtitles");
        // Parsed after playback starts. A missing or empty value leaves an empty list, so
        // switchSubtitle then finds nothing and hides subtitles.
        subtitleTracks = subtitles == null || subtitles.isEmpty() ? new JSONArray() : JSON.parseArray(subtitles);
    }

    public void startPlayback(String path) {
        // Sets the state that checkPlayer and resumePlayer rely on, and hides the menu, before the
        // player opens.
        userPlayVideo = true;
        paused = false;
        playingUrl = path;
        toggleMenuVisibility(false);
        openPlayer();
    }

    private void openPlayer() {
        // Both players are released first, so a reopen never leaves two running and the expiry
        // check below ends with nothing playing.
        releasePlayers();
        // Expired or disabled accounts don't play: 1000 stops the player and tells the user.
        if ((BSUser.authInfo != null && BSUser.authInfo.isExpired())
                || Utils.getIntegerValue(BsConf.LOGIN_STATE, 0) == BsConf.LOGIN_DISABLED_OR_EXPIRED) {
            handler.sendEmptyMessage(1000);
            return;
        }
        // Clears an earlier error and shows progress and info while buffering starts over.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playerInfo.setVisibility(View.VISIBLE);
        buffer = 0;
        String address = TvCore.isTvCarAddress(playingUrl) ? TvCore.resolve(playingUrl) : playingUrl;
        if (address == null) {
            handler.sendMessage(handler.obtainMessage(99, ERROR_TV_CORE, 0));
            return;
        }
        if (SP_PLAYER != 0) {
            // Kept in a final local so the listener reports for this player, not for whatever
            // EXO_PLAYER holds later.
            final ExoPlayer player = new ExoPlayer(this);
            EXO_PLAYER = player;
            player.addListener(new ExoPlayer.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Buffering feeds onBuffering; READY sends 96, which hideProgressBar answers.
                    if (state == ExoPlayer.STATE_BUFFERING) {
                        onBuffering(player.getBufferedPercentage());
                    } else if (state == ExoPlayer.STATE_READY) {
                        handler.sendEmptyMessage(96);
                    }
                }

                @Override
                public void onPlayerError(int errorCode) {
                    // The error code travels as arg1 of 99 to showError.
                    handler.sendMessage(handler.obtainMessage(99, errorCode, 0));
                }
            });
            player.setMediaUri(address);
            player.prepare();
            player.play();
        } else {
            SYS_PLAYER = new MediaPlayer();
            // prepareAsync returns at once, so playback starts here once preparing is done, and 96
            // follows.
            SYS_PLAYER.setOnPreparedListener(mp -> {
                mp.start();
                handler.sendEmptyMessage(96);
            });
            SYS_PLAYER.setOnBufferingUpdateListener((mp, percent) -> onBuffering(percent));
            // Returning true marks the error handled, so MediaPlayer doesn't also call a
            // completion listener; both codes go out in 99.
            SYS_PLAYER.setOnErrorListener((mp, what, extra) -> {
                handler.sendMessage(handler.obtainMessage(99, what, extra));
                return true;
            });
            try {
                SYS_PLAYER.setDataSource(address);
                SurfaceHolder holder = videoView.getHolder();
                // The display is attached only to a surface that exists and is valid.
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    SYS_PLAYER.setDisplay(holder);
                }
                SYS_PLAYER.prepareAsync();
            } catch (Exception e) {
                // Any failure while setting up is reported as MEDIA_ERROR_UNKNOWN.
                handler.sendMessage(handler.obtainMessage(99, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            }
        }
    }

    private void onBuffering(int percent) {
        buffer = percent;
        // The rate is bytes received by this app's UID per second between two calls: 512000 more
        // bytes over 2000 ms gives 256000. It is skipped when the counter is unsupported
        // (negative), on the first call, and when no time passed, which keeps the division away
        // from zero.
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.uptimeMillis();
        if (rx >= 0 && lastRxBytes >= 0 && now > lastRxTime) {
            downloadRate = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        lastRxBytes = rx;
        lastRxTime = now;
        handler.sendEmptyMessage(71);
    }

    private void releasePlayers() {
        // Pending watchdog and seek messages are dropped so they can't act on a player that is
        // gone.
        handler.removeMessages(201);
        handler.removeMessages(93);
        if (EXO_PLAYER != null) {
            EXO_PLAYER.release();
            EXO_PLAYER = null;
        }
        if (SYS_PLAYER != null) {
            SYS_PLAYER.release();
            SYS_PLAYER = null;
        }
    }

    public void stopPlayVideo() {
        releasePlayers();
        // Also cancels the pending 94 and clears userPlayVideo, which ends the checkPlayer cycle.
        // playingUrl is kept so resumePlayer can start it again.
        handler.removeMessages(94);
        userPlayVideo = false;
        seekCount = 0;
        progressBar.setVisibility(View.GONE);
        playerInfo.setVisibility(View.GONE);
        hideSubtitle();
    }

    /** Resumes a paused player, or plays the last address again after a stop. */
    public void resumePlayer() {
        paused = false;
        // A live player resumes in place; the last address is opened again only when both players
        // are gone.
        if (EXO_PLAYER != null) {
            EXO_PLAYER.play();
        } else if (SYS_PLAYER != null) {
            SYS_PLAYER.start();
        } else if (playingUrl != null) {
            startPlayback(playingUrl);
        }
    }

    /** In picture-in-picture: pauses a playing video, resumes a paused one. */
    public void togglePlayer() {
        if (isPlaying()) {
            paused = true;
            // isPlaying is true only for a non-null player, so when EXO_PLAYER is null here
            // SYS_PLAYER is set.
            if (EXO_PLAYER != null) {
                EXO_PLAYER.pause();
            } else {
                SYS_PLAYER.pause();
            }
        } else {
            resumePlayer();
        }
    }

    /** Every 10 s while a video should play: reopens it when the player stopped by itself. */
    public void checkPlayer() {
        if (!userPlayVideo) {
            return;
        }
        // A paused or playing player just re-arms the check. Anything else is reopened, and once
        // it is ready again hideProgressBar posts the next 201.
        if (paused || isPlaying()) {
            handler.sendEmptyMessageDelayed(201, CHECK_PLAYER_MS);
        } else {
            openPlayer();
        }
    }

    public static boolean isPlaying() {
        // ExoPlayer is asked first.
        if (EXO_PLAYER != null) {
            return EXO_PLAYER.isPlaying();
        }
        if (SYS_PLAYER != null) {
            // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after an
            // error; that counts as not playing.
            try {
                return SYS_PLAYER.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    public static void focusPlayer() {
        videoView.requestFocus();
    }

    /** The player is ready (96). */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        // The ready state schedules 94 after 5 s and the player check after 10 s.
        handler.sendEmptyMessageDelayed(94, INFO_SHOWN_MS);
        handler.sendEmptyMessageDelayed(201, CHECK_PLAYER_MS);
    }

    public void updateDlRate(String rate) {
        downloadRateView.setText(rate);
    }

    public static void fadeoutInfo(TalvoLio talvoLio) {
        talvoLio.playerInfo.setVisibility(View.GONE);
    }

    /** Shows the error for a player code (99). */
    public void showError(int code) {
        // ERROR_TV_CORE gets its own text; any other code is formatted into the play-error string.
        errorView.setText(code == ERROR_TV_CORE
                ? getString(R.string.error_tv_core) : getString(R.string.error_play, code));
        errorView.setVisibility(View.VISIBLE);
    }

    /** Turns on the subtitle track whose language the bundle names under "code" (270). */
    public void switchSubtitle(Bundle data) {
        String code = data.getString("code");
        for (int i = 0; i < subtitleTracks.size(); i++) {
            JSONObject track = subtitleTracks.getJSONObject(i);
            // The first track whose code matches wins. Only ExoPlayer is given the subtitle file;
            // with MediaPlayer just the label appears.
            if (track.getString("code").equals(code)) {
                if (EXO_PLAYER != null) {
                    EXO_PLAYER.setSubtitleUri(track.getString("url"));
                }
                // The label is upper-cased, so "en" shows as "EN".
                subtitleView.setText(getString(R.string.subtitle_on, code.toUpperCase()));
                subtitleView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // No matching code, including an empty track list, turns subtitles off.
        hideSubtitle();
    }

    public void hideSubtitle() {
        if (EXO_PLAYER != null) {
            EXO_PLAYER.setSubtitleUri(null);
        }
        subtitleView.setVisibility(View.GONE);
    }

    public void VodErrorNotPlay() {
        prepareToast(R.string.vod_not_play, Toast.LENGTH_LONG);
    }

    public void stopPlayerOnExpire() {
        // Stops playback, then shows the notice both on screen and as a long toast and brings the
        // menu back.
        stopPlayVideo();
        errorView.setText(R.string.account_expired);
        errorView.setVisibility(View.VISIBLE);
        showToastMessage(getString(R.string.account_expired), Toast.LENGTH_LONG);
        toggleMenuVisibility(true);
    }
}
