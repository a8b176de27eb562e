package org.talvolio.android.beans;

/**
 * Profiles of an account, as the backend sends them (/api/profiles).
 */
public class ProfileInfo {

    public static class Profile {
        public String _id;
        public String user_id;
        public String username;
        /** The PIN; empty or null when the profile has none. */
        public String password;
        /** Avatar number in decimal text, e.g. "3". */
        public String image;
        public String error;
        public boolean children;
    }
}
