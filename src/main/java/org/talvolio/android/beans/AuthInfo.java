package org.talvolio.android.beans;

/**
 * The answer of the backend's login: the session token, the account status, the parental password
 * and the service entitlements (tabs and watermark).
 */
public class AuthInfo {
    public String token;
    /** "ok", "expired" or "disabled". */
    public String status;
    public String parentalPassword;
    public Service service;

    public static class Service {
        public boolean enabledLive;
        public boolean enabledVoD;
        /** Watermark text; none when null or empty. */
        public String wm;
        public int wmsize;
    }

    /** True when the backend reports the account expired or disabled. */
    public boolean isExpired() {
        return "expired".equals(status) || "disabled".equals(status);
    }
}
