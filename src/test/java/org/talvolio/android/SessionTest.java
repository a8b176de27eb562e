/*
 * Robolectric tests that launch the main activity, sign in against a fresh local backend, then
 * check saved preferences, the visible tabs, which endpoints were requested and which page the
 * main pager shows. Each test goes through TestSupport: launch, wait for the login page, type
 * credentials, then run the paused main looper until sign-in and loading have finished.
 * BSUser.authInfo and the TalvoLio fields are static, so tests clear authInfo before entering a
 * login and the wait sees only the new sign-in.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.play.phx5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.repositories.BSUser;
import org.talvolio.android.utils.Utils;

/**
 * In paused looper mode, posted messages run only when the test idles the main looper, so every
 * step waits through TestSupport.waitFor or ShadowLooper.idleMainLooper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionTest {
    /**
     * The rule starts a new backend server before each test, points Config.serverUrl at it and
     * stops it afterwards, so hit counts start at zero in each test.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void signInFromLaunchLoadsContentAndOpensProfiles() {
        TalvoLio app = TestSupport.signIn("demo", "demo123");
        assertEquals(BsConf.LOGIN_OK, Utils.getIntegerValue(BsConf.LOGIN_STATE, -1));
        assertEquals("demo", Utils.getStringValue(BsConf.SP_USERNAME, ""));
        assertEquals(View.VISIBLE, app.rbLive.getVisibility());
        assertEquals(View.VISIBLE, app.rbVod.getVisibility());
        assertEquals(View.VISIBLE, app.watermark.getVisibility());
        assertEquals("DEMO", app.watermark.getText().toString());
        // The path is the assertion message, so a failure names the endpoint that was never
        // requested.
        for (String path : new String[] {"/api/channels", "/api/epg", "/api/vod_groups"}) {
            assertTrue(path, backend.server.hits(path) > 0);
        }
        // two profiles and none chosen yet: the profiles page
        assertEquals(BsConf.MAIN_FRAGMENT_LOGIN, TalvoLio.mainVp.getCurrentItem());
        ViewPager2 userPages = app.findViewById(R.id.user_view_pager);
        // The user pager is expected on index 1, and the login fields must no longer be on screen.
        assertEquals(1, userPages.getCurrentItem());
        assertFalse(TestSupport.loginShown(app));
    }

    @Test
    public void serviceWithoutVodHidesItsTab() {
        TalvoLio app = TestSupport.signIn("livetv", "livetv123");
        assertEquals(View.VISIBLE, app.rbLive.getVisibility());
        assertEquals(View.GONE, app.rbVod.getVisibility());
        // This account has no VOD, so besides hiding the tab, the app must not request the VOD
        // groups at all.
        assertEquals(0, backend.server.hits("/api/vod_groups"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        TalvoLio app = TestSupport.launch().get();
        TestSupport.waitFor(() -> TestSupport.loginShown(app));
        TextView error = app.findViewById(R.id.login_error);
        String refused = app.getString(R.string.login_refused);
        TestSupport.enterLogin(app, "demo", "wrong");
        // The refusal comes back from the server through queued messages, so the test polls for
        // the error text instead of idling once.
        TestSupport.waitFor(() -> refused.equals(error.getText().toString()));
        assertTrue(TestSupport.loginShown(app));
        assertFalse(Utils.getIntegerValue(BsConf.LOGIN_STATE, -1) == BsConf.LOGIN_OK);
        assertEquals("", Utils.getStringValue(BsConf.SP_USERNAME, ""));

        // An empty password is refused before any request: one idle is enough, and the login
        // endpoint count stays at 1 from the wrong password.
        TestSupport.enterLogin(app, "demo", "");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.login_empty), error.getText().toString());
        assertEquals(1, backend.server.hits("/api/login"));
        assertTrue(TestSupport.loginShown(app));
    }

    @Test
    public void relaunchSignsInWithSavedSessionAndProfile() {
        ActivityController<TalvoLio> first = TestSupport.launch();
        TestSupport.waitFor(() -> TestSupport.loginShown(first.get()));
        // Cleared so that signedInAndLoaded waits for this sign-in rather than a leftover value.
        BSUser.authInfo = null;
        TestSupport.enterLogin(first.get(), "demo", "demo123");
        TestSupport.waitFor(TestSupport::signedInAndLoaded);
        // Picks the profile directly; a visible mainRb marks the dashboard as shown.
        SopHandler.gotoDashboard("demo-anna", first.get());
        TestSupport.waitFor(() -> TalvoLio.mainRb.getVisibility() == View.VISIBLE);
        // Destroying the first activity makes the relaunch depend on what the first session saved.
        first.pause().stop().destroy();

        BSUser.authInfo = null;
        TalvoLio again = TestSupport.launch().get();
        // A one-element array lets the lambda record state, and the OR on each poll catches even a
        // brief showing of the login page.
        boolean[] sawLogin = {false};
        RecyclerView groups = again.findViewById(R.id.groupL1_rv);
        TestSupport.waitFor(() -> {
            sawLogin[0] |= TestSupport.loginShown(again);
            return TestSupport.signedInAndLoaded() && TalvoLio.mainRb.getVisibility() == View.VISIBLE;
        });
        assertFalse(sawLogin[0]);
        // One login and one dashboard request per launch: the relaunch still signs in with the
        // server, using the saved credentials and profile.
        assertEquals(2, backend.server.hits("/api/login"));
        assertEquals(2, backend.server.hits("/api/dashboard"));
        assertEquals(3, groups.getChildCount());
        assertEquals(BsConf.MAIN_FRAGMENT_DASHBOARD, TalvoLio.mainVp.getCurrentItem());
    }

    @Test
    public void expiredAccountSignsInWithExpiredState() {
        TestSupport.signIn("late", "late123");
        assertEquals(BsConf.LOGIN_DISABLED_OR_EXPIRED, Utils.getIntegerValue(BsConf.LOGIN_STATE, -1));
        assertTrue(BSUser.authInfo.isExpired());
    }

    @Test
    public void channelListFailureIsShown() {
        // The channels endpoint fails before launch; sign-in itself goes through, and the test
        // passes once the latest toast carries the channel error.
        backend.server.fail("/api/channels", true);
        TalvoLio app = TestSupport.launch().get();
        TestSupport.waitFor(() -> TestSupport.loginShown(app));
        TestSupport.enterLogin(app, "demo", "demo123");
        TestSupport.waitFor(() -> "Get channel list error!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
