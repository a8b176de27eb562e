package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.play.phx5.R;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.talvolio.android.repositories.BSUser;

/** Shared steps of the tests: the backend stand-in, waiting, launching and signing in. */
public final class TestSupport {
    private TestSupport() {}

    /** A fresh backend from stubs/backend/data; the app is pointed at it. Stop it after the test. */
    public static BackendServer startBackend() {
        BackendServer server = new BackendServer(Paths.get("stubs/backend/data"));
        server.start();
        Config.serverUrl = server.url();
        return server;
    }

    /** A fresh backend around each test: {@code @Rule public final Backend backend = new Backend();}. */
    public static final class Backend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() {
            server = startBackend();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 s. The looper's clock moves
     * 50 ms per try, so delayed messages come due.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the manifest's launcher activity as Android would, through to resumed. */
    public static ActivityController<TalvoLio> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals("launcher activities", 1, launchers.size());
        ActivityInfo info = launchers.get(0).activityInfo;
        assertEquals(TalvoLio.class.getName(), info.name);
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(TalvoLio.class, intent).setup();
    }

    /** Launches, signs in through the login page, and waits until login is done and loading closed. */
    public static TalvoLio signIn(String user, String pass) {
        return signIn(launch(), user, pass);
    }

    /** Signs in on an activity launched by {@link #launch()}, whose controller the test keeps. */
    public static TalvoLio signIn(ActivityController<TalvoLio> controller, String user, String pass) {
        TalvoLio app = controller.get();
        waitFor(() -> loginShown(app));
        BSUser.authInfo = null;
        enterLogin(app, user, pass);
        waitFor(TestSupport::signedInAndLoaded);
        return app;
    }

    /**
     * Login done (15 handled) and the content loaded behind a closed loading screen. authInfo is
     * set on the main thread as 15 is sent; 15 clears isDataLoaded until the channels have come.
     */
    public static boolean signedInAndLoaded() {
        return BSUser.authInfo != null && !TalvoLio.handler.hasMessages(15)
                && TalvoLio.isDataLoaded && TalvoLio.loadingMain.getVisibility() == View.GONE;
    }

    /** The login page is on screen. */
    public static boolean loginShown(TalvoLio app) {
        View username = app.findViewById(R.id.login_username);
        return username != null && username.isShown();
    }

    /** Types into the login page and presses its button. */
    public static void enterLogin(TalvoLio app, String user, String pass) {
        ((EditText) app.findViewById(R.id.login_username)).setText(user);
        ((EditText) app.findViewById(R.id.login_password)).setText(pass);
        app.findViewById(R.id.login_button).performClick();
    }
}
