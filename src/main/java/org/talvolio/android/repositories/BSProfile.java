package org.talvolio.android.repositories;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.play.phx5.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.talvolio.android.BsConf;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.utils.Utils;

/**
 * The signed-in account's profiles: a cached list from the backend, the active profile and the
 * avatar set.
 */
public class BSProfile {

    /** Avatar number n is AVATARS[n]. */
    private static final int[] AVATARS = {R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2,
            R.drawable.avatar_3, R.drawable.avatar_4, R.drawable.avatar_5};

    private static BSProfile instance;

    /** Replaced whole on each load, never changed in place and never null. */
    private volatile List<ProfileInfo.Profile> profiles = new ArrayList<>();

    private BSProfile() {}

    public static synchronized BSProfile getInstance() {
        if (instance == null) {
            instance = new BSProfile();
        }
        return instance;
    }

    /**
     * Fetches the profiles from the backend into the cache. Blocking: call it off the main thread.
     * Without an answer the cache keeps its old list.
     */
    public void loadProfiles() {
        String body = Utils.httpGet("/api/profiles");
        if (body != null) {
            profiles = JSON.parseArray(body, ProfileInfo.Profile.class);
        }
    }

    public List<ProfileInfo.Profile> getProfiles() {
        return profiles;
    }

    public ProfileInfo.Profile getProfileById(String id) {
        if (id == null) {
            return null;
        }
        for (ProfileInfo.Profile p : profiles) {
            if (id.equals(p._id)) {
                return p;
            }
        }
        return null;
    }

    /** The saved active profile, or null when none is saved or it no longer exists. */
    public ProfileInfo.Profile getActiveProfile() {
        return getProfileById(Utils.getStringValue(BsConf.SP_ACTIVE_PROFILE, null));
    }

    /** True when the PIN matches; a profile without a PIN accepts the empty one. */
    public boolean authenticateProfile(String id, String pin) {
        ProfileInfo.Profile profile = getProfileById(id);
        return profile != null && pin.equals(profile.password == null ? "" : profile.password);
    }

    /** Saves the profile id as the active one; the PIN was checked by the caller and is not kept. */
    public void saveActiveProfile(String id, String pin) {
        Utils.saveStringValue(BsConf.SP_ACTIVE_PROFILE, id);
    }

    public boolean profileNameExists(String name) {
        for (ProfileInfo.Profile p : profiles) {
            if (name.equalsIgnoreCase(p.username)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the profile on the backend. A null pin makes a profile without PIN. Returns "" on
     * success, otherwise the text appended to the cannot-create message.
     */
    public String createProfile(String name, String pin, boolean child, int avatarNumber) {
        JSONObject body = new JSONObject();
        body.put("username", name);
        body.put("password", pin == null ? "" : pin);
        body.put("children", child);
        body.put("image", String.valueOf(avatarNumber));
        return post("/api/profiles", body.toJSONString()) != null ? "" : ": " + name;
    }

    /**
     * Sends the changed profile; returns the stored one, or null on failure. A null password is
     * left out of the request, so the backend keeps the PIN.
     */
    public ProfileInfo.Profile profileUpdate(ProfileInfo.Profile profile) {
        String answer = post("/api/profiles/update", JSON.toJSONString(profile));
        return answer == null ? null : JSON.parseObject(answer, ProfileInfo.Profile.class);
    }

    /** The backend's answer, or null when the request failed. */
    public String profileDelete(String id) {
        JSONObject body = new JSONObject();
        body.put("_id", id);
        return post("/api/profiles/delete", body.toJSONString());
    }

    /**
     * Runs the POST and, when it succeeds, the reload of the cache on a worker thread and waits for
     * both, so callers on the main thread get a result without touching the network themselves.
     */
    private String post(String path, String json) {
        FutureTask<String> task = new FutureTask<>(() -> {
            String answer = Utils.httpPost(path, json);
            if (answer != null) {
                loadProfiles();
            }
            return answer;
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Avatars by number, 0 to size-1. */
    public Map<Integer, Drawable> getAvatars(Context context) {
        Map<Integer, Drawable> avatars = new LinkedHashMap<>();
        for (int i = 0; i < AVATARS.length; i++) {
            avatars.put(i, context.getDrawable(AVATARS[i]));
        }
        return avatars;
    }

    /** The avatar for a profile's image number; avatar 0 when it is missing or out of range. */
    public Drawable getAvatarDrawableOrDefault(String image, Context context) {
        int number = image != null && image.matches("\\d{1,3}") ? Integer.parseInt(image) : 0;
        return context.getDrawable(AVATARS[number < AVATARS.length ? number : 0]);
    }
}
