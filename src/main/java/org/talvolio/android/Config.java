package org.talvolio.android;

/**
 * Build and feature switches, and the backend address.
 */
public class Config {
    /** Base URL of the backend; the tests and the start example point it at their server. */
    public static String serverUrl = "http://localhost:8080";
    /** Compared with the version the backend's update info reports. */
    public static int appVersion = 1;

    public static boolean enableVodFragment = true;
    public static boolean enableHistoryFragment = false;
    public static boolean enableAppsFragment = true;
    public static int maxAppColumns = 5;
    /** Page that login (event 15) opens; 402 makes it the dashboard. */
    public static int defaultFragment = BsConf.MAIN_FRAGMENT_DASHBOARD;
    public static boolean epgEnabled = true;
    public static int backToExitMinPress = 3;
    public static int restrictedGroupMinPress = 3;
}
