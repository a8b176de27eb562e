package org.talvolio.android;

import java.util.HashMap;

/**
 * App-wide constants: the main pager's page indices, menu and video types, and the keys of the
 * stored preferences.
 */
public class BsConf {
    // pages of TalvoLio.mainVp
    public static final int MAIN_FRAGMENT_LOGIN = 0;
    public static final int MAIN_FRAGMENT_DASHBOARD = 1;
    public static final int MAIN_FRAGMENT_LIVE = 2;
    public static final int MAIN_FRAGMENT_VOD = 3;
    public static final int MAIN_FRAGMENT_SETTINGS = 4;
    public static final int MAIN_FRAGMENT_APPS = 5;

    public enum MenuType {LIVE, EPG, GROUP, GROUPS, VOD, VOD_GROUP}

    public enum VIDEO_TYPE {BSLIVE, PLAYBACK, VOD}

    public enum PageType {LOGIN, DASHBOARD, LIVE, VOD, SETTINGS, APPS}

    /** Page index of mainVp -> the page it holds. */
    public static HashMap<Integer, PageType> pages = new HashMap<>();

    static {
        pages.put(MAIN_FRAGMENT_LOGIN, PageType.LOGIN);
        pages.put(MAIN_FRAGMENT_DASHBOARD, PageType.DASHBOARD);
        pages.put(MAIN_FRAGMENT_LIVE, PageType.LIVE);
        pages.put(MAIN_FRAGMENT_VOD, PageType.VOD);
        pages.put(MAIN_FRAGMENT_SETTINGS, PageType.SETTINGS);
        pages.put(MAIN_FRAGMENT_APPS, PageType.APPS);
    }

    // stored login state (key and values)
    public static final String LOGIN_STATE = "login_state";
    public static final int LOGIN_OK = 1;
    public static final int LOGIN_DISABLED_OR_EXPIRED = 2;

    // SharedPreferences keys
    public static final String SP_FAV_LIVE_CHANNEL = "fav_live_channels";
    public static final String SP_FAV_VOD_CHANNEL = "fav_vod_channels";
    public static final String SP_USERNAME = "username";
    public static final String SP_PASSWORD = "password";
    public static final String SP_ACTIVE_PROFILE = "active_profile";
    /** 0 plays with the system MediaPlayer, anything else with ExoPlayer (the default, 1). */
    public static final String SP_PLAYER_TYPE = "player_type";
}
