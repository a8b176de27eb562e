/*
 * Covers the profile flows of a signed-in account on a paused looper: picking a profile, PIN
 * checks, adding, editing and deleting, checked both on screen and on the backend. Account demo
 * has Anna without a PIN and Ben with 1234; solo has a single profile. Helpers find a tile by the
 * text of its name label, type into the latest dialog's PIN field, and fetch the account's
 * profiles from /api/profiles on a worker thread to read what the backend stored. The app field
 * holds the signed-in activity that topBarName reads.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.play.phx5.R;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.fragment.profiles.AddProfileDialog;
import org.talvolio.android.fragment.profiles.AvatarDialog;
import org.talvolio.android.fragment.profiles.ProfilesFragment;
import org.talvolio.android.repositories.BSProfile;
import org.talvolio.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfilesTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * Set by each test on sign-in and read by topBarName.
     */
    private TalvoLio app;

    @Test
    public void profileWithoutPinOpensDashboardAndBecomesActive() {
        app = TestSupport.signIn("demo", "demo123");
        // Anna has no PIN, so one click opens the dashboard and makes demo-anna active.
        tile(profileTiles(), "Anna").performClick();
        TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD);
        assertEquals("demo-anna", BSProfile.getInstance().getActiveProfile()._id);
        TestSupport.waitFor(() -> "Anna".equals(topBarName()));

        // a switch in the user dialog, to a profile with a PIN
        app.findViewById(R.id.profileImage).performClick();
        // The user dialog's list is searched with the same tile helper, then Ben's PIN dialog is
        // answered.
        tile(ShadowDialog.getLatestDialog().findViewById(R.id.userProfilesRv), "Ben").performClick();
        idle();
        enterPin("1234");
        TestSupport.waitFor(() -> "Ben".equals(topBarName()));
    }

    @Test
    public void closingRightAfterAPickDoesNotThrow() {
        // Launched through a controller so the test can destroy the activity while the pick's work
        // is still queued.
        ActivityController<TalvoLio> controller = TestSupport.launch();
        app = TestSupport.signIn(controller, "demo", "demo123");
        tile(profileTiles(), "Anna").performClick();
        controller.pause().stop().destroy();
        // Three seconds of clock run the pick's delayed tasks after destroy; the test passes if
        // none throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void singleProfileIsPickedByItself() {
        // With a single profile the app picks it with no tap.
        app = TestSupport.signIn("solo", "solo123");
        TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD);
        assertEquals("solo-solo", BSProfile.getInstance().getActiveProfile()._id);
    }

    @Test
    public void pinDialogRefusesBadPinsAndOpensDashboardWithRightOne() {
        app = TestSupport.signIn("demo", "demo123");
        tile(profileTiles(), "Ben").performClick();
        // Each pair is a PIN and the error it must show: empty, two digits against the minimum of
        // four, and a wrong four-digit PIN.
        String[][] refused = {{"", app.getString(R.string.password_cannot_blank)},
                {"12", String.format(app.getString(R.string.password_too_short), 4)},
                {"9999", app.getString(R.string.password_err)}};
        for (String[] pinAndMessage : refused) {
            // The same dialog stays open, so each round reads the error on it.
            Dialog pin = enterPin(pinAndMessage[0]);
            assertEquals(pinAndMessage[1], ((TextView) pin.findViewById(R.id.error)).getText().toString());
            assertTrue(pin.isShowing());
        }
        // After three refusals the OK button is still shown and no narrower than its minimum
        // width.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
        assertTrue(ok.isShown());
        assertTrue(ok.getWidth() >= ok.getMinimumWidth());
        assertFalse(enterPin("1234").isShowing());
        TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD);
        assertEquals("demo-ben", BSProfile.getInstance().getActiveProfile()._id);
    }

    @Test
    public void addProfileRefusesBadInputAndCreatesValidOne() throws Exception {
        app = TestSupport.signIn("demo", "demo123");
        // btnAddProfile is a static field, so the test reaches it without the fragment.
        ProfilesFragment.btnAddProfile.performClick();
        idle();
        // The add dialog is a single instance; getDialog gives the dialog it shows.
        Dialog add = AddProfileDialog.getInstance().getDialog();
        EditText name = add.findViewById(R.id.profile_name);
        View save = add.findViewById(R.id.save_button);
        // A name of only a space is refused with an error on the field.
        name.setText(" ");
        save.performClick();
        assertEquals(app.getString(R.string.profile_name_error), String.valueOf(name.getError()));
        // anna differs from Anna only in case, yet counts as a duplicate.
        name.setText("anna");
        save.performClick();
        assertEquals(app.getString(R.string.duplicate_profile_error), String.valueOf(name.getError()));
        name.setText("Cleo");
        ((CompoundButton) add.findViewById(R.id.pin_switch)).setChecked(true);
        ((EditText) add.findViewById(R.id.pin_digit_1)).setText("1");
        ((EditText) add.findViewById(R.id.pin_digit_2)).setText("2");
        // Only two of four digits: save shows a toast and the dialog stays.
        save.performClick();
        idle();
        assertEquals(app.getString(R.string.invalid_pin_number), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        ((EditText) add.findViewById(R.id.pin_digit_3)).setText("3");
        ((EditText) add.findViewById(R.id.pin_digit_4)).setText("4");
        add.findViewById(R.id.choose_new_avatar_button).performClick();
        idle();
        // The avatar picker is a child fragment of the add dialog, found by its tag.
        Dialog avatars = ((AvatarDialog) AddProfileDialog.getInstance().getChildFragmentManager()
                .findFragmentByTag(AvatarDialog.TAG)).getDialog();
        ((ViewGroup) avatars.findViewById(R.id.avatar_list)).getChildAt(3).performClick();
        // The avatar at index 3 was clicked; OK confirms it, and the backend later stores image 3.
        avatars.findViewById(R.id.choose_avatar_ok_btn).performClick();
        save.performClick();
        idle();
        assertFalse(add.isShowing());
        ProfileInfo.Profile cleo = onBackend("Cleo");
        assertEquals("3", cleo.image);
        // The four digits join into the password 1234.
        assertEquals("1234", cleo.password);
        // Waits until a Cleo tile shows in the list.
        TestSupport.waitFor(() -> tile(profileTiles(), "Cleo") != null);
    }

    @Test
    public void manageProfilesEditsAndDeletesOnBackend() throws Exception {
        app = TestSupport.signIn("demo", "demo123");
        // The manage button is found from the root view of the tile list.
        profileTiles().getRootView().findViewById(R.id.btn_manage_profiles).performClick();
        idle();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.manage_profiles_rv);
        // One row per profile: Anna and Ben.
        assertEquals(2, list.getChildCount());

        tile(list, "Ben").performClick();
        // Ben has a PIN, so editing him asks for it first.
        enterPin("1234");
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText pin = edit.findViewById(R.id.overwrite_pin_txt);
        ((CompoundButton) edit.findViewById(R.id.overwrite_pin_switch)).setChecked(true);
        // A two-digit new PIN is refused with a toast and the edit dialog stays.
        pin.setText("12");
        edit.findViewById(R.id.save_profile_button).performClick();
        idle();
        assertEquals(app.getString(R.string.invalid_pin_number), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.profile_name_txt)).setText("Benny");
        ((CompoundButton) edit.findViewById(R.id.child_profile_switch)).setChecked(true);
        // Name, child flag and four-digit PIN are saved together, and the tile is renamed to
        // Benny.
        pin.setText("4321");
        edit.findViewById(R.id.save_profile_button).performClick();
        idle();
        assertFalse(edit.isShowing());
        ProfileInfo.Profile benny = onBackend("Benny");
        assertEquals("4321", benny.password);
        assertTrue(benny.children);
        assertTrue(tile(list, "Benny") != null);

        // Anna has no PIN, so her edit dialog opens without one.
        tile(list, "Anna").performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_profile_button).performClick();
        idle();
        // Delete removes Anna on the backend and the list drops to one row.
        assertNull(onBackend("Anna"));
        assertEquals(1, list.getChildCount());

        // The last profile offers no delete, and cancel keeps it as it was.
        tile(list, "Benny").performClick();
        enterPin("4321");
        Dialog last = ShadowDialog.getLatestDialog();
        // With one profile left the delete button is gone.
        assertEquals(View.GONE, last.findViewById(R.id.delete_profile_button).getVisibility());
        ((EditText) last.findViewById(R.id.profile_name_txt)).setText("Zed");
        // Cancel drops the typed name Zed; the backend still holds Benny.
        last.findViewById(R.id.cancel_button).performClick();
        idle();
        assertNull(onBackend("Zed"));
        assertEquals("Benny", onBackend("Benny").username);

        // After a profile is added elsewhere, a save lists both, each tile with its frame.
        BSProfile.getInstance().createProfile("Dora", null, false, 1);
        tile(list, "Benny").performClick();
        enterPin("4321");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.profile_name_txt)).setText("Bea");
        rename.findViewById(R.id.save_profile_button).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        // Every tile of the rebuilt list must show its frame icon, not only the edited one.
        for (int i = 0; i < 2; i++)
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.foreground_icon).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String topBarName() {
        return ((TextView) app.findViewById(R.id.profileName)).getText().toString();
    }

    /**
     * The list is found from the root of btnAddProfile's view, so that button must be attached.
     */
    private static ViewGroup profileTiles() {
        return ProfilesFragment.btnAddProfile.getRootView().findViewById(R.id.profiles_rv);
    }

    /**
     * Compares the whole label text, case-sensitive, and returns null when no tile matches, so
     * callers can wait for a tile to appear.
     */
    private static View tile(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.profile_name);
            if (name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the PIN into the open PIN dialog and presses OK. */
    private static Dialog enterPin(String pin) {
        // Uses whichever dialog opened last, so it must be called right after the PIN dialog
        // appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(pin);
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        return dialog;
    }

    /** The account's profile with that name as the backend holds it, or null. */
    private static ProfileInfo.Profile onBackend(String name) throws Exception {
        // The GET runs on its own thread; get() blocks the test until the body is back.
        FutureTask<String> get = new FutureTask<>(() -> Utils.httpGet("/api/profiles"));
        new Thread(get).start();
        // Parses the body as a JSON array of profiles and returns the first whose username matches
        // exactly.
        for (ProfileInfo.Profile p : JSON.parseArray(get.get(), ProfileInfo.Profile.class)) {
            if (name.equals(p.username)) {
                return p;
            }
        }
        return null;
    }
}
