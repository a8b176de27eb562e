/*
 * Checks the main menu and the settings page on a paused looper, signing in as solo, whose single
 * profile is picked without a tap. Tests press tabs and settings buttons or send numbered messages
 * to the static handler, then run the queued tasks and read the pager, dialogs, popup and cache
 * folder. The Config fields the tests change are static, so tearDown puts the app version and
 * history flag back after each test.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MenuTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @After
    public void tearDown() {
        Config.appVersion = 1;
        Config.enableHistoryFragment = false;
    }

    /**
     * Runs only the tasks due now on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirPages() {
        // Set before sign-in so the history tab is built visible.
        Config.enableHistoryFragment = true;
        TalvoLio t = TestSupport.signIn("solo", "solo123");
        TestSupport.waitFor(() -> TalvoLio.mainRb.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, t.rbHistory.getVisibility());
        t.rbLive.performClick();
        assertEquals(BsConf.MAIN_FRAGMENT_LIVE, TalvoLio.mainVp.getCurrentItem());
        // Message 113 selects the settings tab, as the checked button and the pager page show.
        TalvoLio.handler.sendEmptyMessage(113);
        idle();
        assertTrue(t.rbSettings.isChecked());
        assertEquals(BsConf.MAIN_FRAGMENT_SETTINGS, TalvoLio.mainVp.getCurrentItem());
    }

    @Test
    public void topBarShowsProfileAndOpensUserDialog() {
        TalvoLio t = TestSupport.signIn("solo", "solo123");
        TestSupport.waitFor(() -> "Solo".equals(((TextView) t.findViewById(R.id.profileName)).getText().toString()));
        t.findViewById(R.id.profileImage).performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        assertTrue(user.isShowing());
        RecyclerView profiles = user.findViewById(R.id.userProfilesRv);
        assertEquals(1, profiles.getAdapter().getItemCount());
        // The user dialog closes through a handler message, not a view click.
        TalvoLio.handler.sendEmptyMessage(SopHandler.DISMISS_USER_INFO_DIALOG);
        idle();
        assertFalse(user.isShowing());
    }

    @Test
    public void backOnPageAsksToQuit() {
        TalvoLio t = TestSupport.signIn("solo", "solo123");
        t.rbSettings.performClick();
        View button = t.findViewById(R.id.settingsClearCache);

        // Back on a page asks to quit; the negative button closes the dialog and the activity
        // stays.
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay.isShowing());
        stay.findViewById(R.id.negativeButton).performClick();
        idle();
        assertFalse(stay.isShowing());
        assertFalse(t.isFinishing());

        // A second back opens a new dialog, and its positive button finishes the activity.
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(t.isFinishing());
    }

    @Test
    public void updateCheckShowsOnlyANewerVersion() {
        TalvoLio t = TestSupport.signIn("solo", "solo123");
        t.rbSettings.performClick();
        // At app version 2, equal to the backend's, the check records 2 but opens no popup; at
        // version 1 a popup announces version 2.
        Config.appVersion = 2;
        t.findViewById(R.id.settingsCheckUpdate).performClick();
        TestSupport.waitFor(() -> t.updateVersion == 2);
        assertNull(t.popMsg);

        Config.appVersion = 1;
        t.findViewById(R.id.settingsCheckUpdate).performClick();
        TestSupport.waitFor(() -> t.popMsg != null && t.popMsg.isShowing());
        TextView body = t.popMsg.getContentView().findViewById(R.id.message_body);
        assertTrue(body.getText().toString().startsWith("Version 2 is out"));

        // closing PopMsg shows the menu (101)
        TalvoLio.handler.sendEmptyMessage(100);
        // The popup is dismissed only after message 100 has run.
        idle();
        t.popMsg.dismiss();
        idle();
        // Dismissing the popup brings the menu root back into view.
        assertEquals(View.VISIBLE, t.rootFrameLayout.getVisibility());
    }

    @Test
    public void clearCacheEmptiesCacheDir() throws Exception {
        TalvoLio t = TestSupport.signIn("solo", "solo123");
        // A 64-byte file inside a subfolder, so the cache folder ends empty only if subfolders go
        // too.
        File img = new File(t.getCacheDir(), "images/poster.jpg");
        img.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[64]);
        }
        t.rbSettings.performClick();
        t.findViewById(R.id.settingsClearCache).performClick();
        idle();
        assertEquals(0, t.getCacheDir().listFiles().length);
    }
}
