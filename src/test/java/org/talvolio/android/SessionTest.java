package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.play.phx5.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.repositories.BSUser;
import org.talvolio.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = TestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launchShowsLoginPage() {
        TalvoLio app = TestSupport.launch().get();
        TestSupport.waitFor(() -> TestSupport.loginShown(app));
        assertEquals(BsConf.MAIN_FRAGMENT_LOGIN, TalvoLio.mainVp.getCurrentItem());
    }

    @Test
    public void signInFromLaunchLoadsContentAndOpensProfiles() {
        TalvoLio app = TestSupport.signIn("demo", "demo123");
        assertEquals(BsConf.LOGIN_OK, Utils.getIntegerValue(BsConf.LOGIN_STATE, -1));
        assertEquals("demo", Utils.getStringValue(BsConf.SP_USERNAME, ""));
        assertEquals(View.VISIBLE, app.rbLive.getVisibility());
        assertEquals(View.VISIBLE, app.rbVod.getVisibility());
        assertEquals(View.VISIBLE, app.watermark.getVisibility());
        assertEquals("DEMO", app.watermark.getText().toString());
        for (String path : new String[] {"/api/channels", "/api/epg", "/api/vod_groups"}) {
            assertTrue(path, backend.hits(path) > 0);
        }
        // two profiles and none chosen yet: the profiles page
        assertEquals(BsConf.MAIN_FRAGMENT_LOGIN, TalvoLio.mainVp.getCurrentItem());
        ViewPager2 userPages = app.findViewById(R.id.user_view_pager);
        assertEquals(1, userPages.getCurrentItem());
        assertFalse(TestSupport.loginShown(app));
    }

    @Test
    public void serviceWithoutVodHidesItsTabAndOneProfileOpensDashboard() {
        TalvoLio app = TestSupport.signIn("livetv", "livetv123");
        assertEquals(View.VISIBLE, app.rbLive.getVisibility());
        assertEquals(View.GONE, app.rbVod.getVisibility());
        assertEquals(0, backend.hits("/api/vod_groups"));
        TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD);
        assertTrue(backend.hits("/api/dashboard") > 0);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        TalvoLio app = TestSupport.launch().get();
        TestSupport.waitFor(() -> TestSupport.loginShown(app));
        TextView error = app.findViewById(R.id.login_error);
        String refused = app.getString(R.string.login_refused);
        TestSupport.enterLogin(app, "demo", "wrong");
        TestSupport.waitFor(() -> refused.equals(error.getText().toString()));
        assertTrue(TestSupport.loginShown(app));
        assertFalse(Utils.getIntegerValue(BsConf.LOGIN_STATE, -1) == BsConf.LOGIN_OK);
        assertEquals("", Utils.getStringValue(BsConf.SP_USERNAME, ""));

        TestSupport.enterLogin(app, "demo", "");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.login_empty), error.getText().toString());
        assertEquals(1, backend.hits("/api/login"));
        assertTrue(TestSupport.loginShown(app));
    }

    @Test
    public void relaunchSignsInWithSavedSession() {
        ActivityController<TalvoLio> first = TestSupport.launch();
        TestSupport.waitFor(() -> TestSupport.loginShown(first.get()));
        TestSupport.enterLogin(first.get(), "solo", "solo123");
        TestSupport.waitFor(TestSupport::signedInAndLoaded);
        first.pause().stop().destroy();

        BSUser.authInfo = null;
        TalvoLio again = TestSupport.launch().get();
        boolean[] sawLogin = {false};
        TestSupport.waitFor(() -> {
            sawLogin[0] |= TestSupport.loginShown(again);
            return TestSupport.signedInAndLoaded();
        });
        assertFalse(sawLogin[0]);
        assertEquals(2, backend.hits("/api/login"));
    }

    @Test
    public void expiredAccountSignsInButCannotPlay() {
        TalvoLio app = TestSupport.signIn("late", "late123");
        assertEquals(BsConf.LOGIN_DISABLED_OR_EXPIRED, Utils.getIntegerValue(BsConf.LOGIN_STATE, -1));
        assertTrue(BSUser.authInfo.isExpired());
        Message play = TalvoLio.handler.obtainMessage(81);
        play.getData().putString("videoPath", "http://127.0.0.1:1/live.m3u8");
        play.sendToTarget();
        TestSupport.waitFor(() -> app.getString(R.string.account_expired)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void channelListFailureIsShown() {
        backend.fail("/api/channels", true);
        TalvoLio app = TestSupport.launch().get();
        TestSupport.waitFor(() -> TestSupport.loginShown(app));
        TestSupport.enterLogin(app, "demo", "demo123");
        TestSupport.waitFor(() -> "Get channel list error!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
