/*
 * Drives the dashboard fragment of a signed-in activity under Robolectric. setUp launches through
 * the backend rule, signs in, clears the dashboard repository's group map and routes to the
 * profile named Anna, then waits until the map is filled and the main pager shows the dashboard.
 * Tests click or key through the top group row and read back the first line's title holder, the
 * first line's list, its placeholder and the grid of other lines, which the fragment rebuilds on
 * each pick. The repository is a shared singleton, so its state outlives a single test.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.play.phx5.R;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.talvolio.android.beans.DashboardInfo;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.repositories.BSDashboard;
import org.talvolio.android.repositories.BSProfile;
import org.talvolio.android.view.DashboardTitle;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private View root;
    private ActivityController<TalvoLio> controller;

    @Before
    public void setUp() {
        controller = TestSupport.launch();
        TalvoLio t = TestSupport.signIn(controller, "demo", "demo123");
        // Cleared so the wait below can only succeed on the load started by this test, not on data
        // left by an earlier one.
        BSDashboard.getInstance().groupL1L2Map.clear();
        for (ProfileInfo.Profile p : BSProfile.getInstance().getProfiles())
            if ("Anna".equals(p.username)) SopHandler.gotoDashboard(p._id, t);
        // Both must hold: the map filled and the pager on the dashboard page; otherwise root could
        // be read before the dashboard is shown.
        TestSupport.waitFor(() -> !BSDashboard.getInstance().groupL1L2Map.isEmpty()
                && TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD);
        root = t.dashboardFragment.getView();
    }

    /**
     * Clicks a group by adapter position, then runs the queued main-looper tasks so that group's
     * lines are drawn before the caller asserts.
     */
    private void pick(int group) {
        RecyclerView groups = root.findViewById(R.id.groupL1_rv);
        groups.findViewHolderForAdapterPosition(group).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Child 0 is the name and child 1 the description, in the order DashboardTitle adds them.
     */
    private static String text(DashboardTitle title, int child) {
        return ((TextView) title.getChildAt(child)).getText().toString();
    }

    @Test
    public void pickingAGroupShowsItsLines() {
        RecyclerView groups = root.findViewById(R.id.groupL1_rv);
        assertEquals(3, groups.getAdapter().getItemCount());
        String[] names = {"Home", "Movies", "Kids"};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) groups.findViewHolderForAdapterPosition(i).itemView).getText().toString());

        FrameLayout titleHolder = root.findViewById(R.id.line_1_title_holder);
        LinearLayout others = root.findViewById(R.id.others_grid_ll);
        View placeholder = root.findViewById(R.id.line_1_placeholder);
        RecyclerView line1 = root.findViewById(R.id.line_1_rv);

        // Home fills every area: a titled top line with three items and four other children, where
        // 0 and 2 are titles and 3 is a list of two items.
        pick(0);
        DashboardTitle top = (DashboardTitle) titleHolder.getChildAt(0);
        assertEquals("Featured", text(top, 0));
        assertEquals(" Picked for you tonight", text(top, 1));
        assertEquals(View.VISIBLE, line1.getVisibility());
        assertEquals(3, line1.getAdapter().getItemCount());
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(4, others.getChildCount());
        assertEquals("Live Sports", text((DashboardTitle) others.getChildAt(0), 0));
        assertEquals("Documentaries", text((DashboardTitle) others.getChildAt(2), 0));
        assertEquals(2, ((RecyclerView) others.getChildAt(3)).getAdapter().getItemCount());

        // Movies has a top line but no other lines, so the grid is hidden.
        pick(1);
        assertEquals("New Releases", text((DashboardTitle) titleHolder.getChildAt(0), 0));
        assertEquals(View.GONE, others.getVisibility());

        // Kids has no top line: the placeholder shows, the list hides and the title holder is
        // emptied, so no title of the last pick stays behind.
        pick(2);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, line1.getVisibility());
        assertEquals(0, titleHolder.getChildCount());
    }

    @Test
    public void dpadMovesAlongTheGroupsAndDownToTheTopLine() {
        // The fragment's view context is the activity itself, which takes the key events.
        TalvoLio t = (TalvoLio) root.getContext();
        RecyclerView groups = root.findViewById(R.id.groupL1_rv);
        FrameLayout titleHolder = root.findViewById(R.id.line_1_title_holder);
        focusGroups(t);
        assertTrue(groups.isFocused());
        assertEquals("Featured", text((DashboardTitle) titleHolder.getChildAt(0), 0));
        // Right moves to the next group and picks it, so the top title changes with no click.
        press(t, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("New Releases", text((DashboardTitle) titleHolder.getChildAt(0), 0));
        // Down leaves the group row for the first line's list, and up brings focus back.
        press(t, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(root.findViewById(R.id.line_1_rv).hasFocus());
        press(t, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(groups.isFocused());
        press(t, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Featured", text((DashboardTitle) titleHolder.getChildAt(0), 0));
    }

    @Test
    public void closingRightAfterAGroupKeyDoesNotThrow() {
        // Only a key down is sent and the activity is destroyed at once, so tasks the key posted
        // run against a torn-down activity; the test passes if idling raises nothing.
        TalvoLio t = controller.get();
        focusGroups(t);
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the profile login's steps run, then puts the focus on the group row. */
    private static void focusGroups(TalvoLio t) {
        // idleFor advances the paused clock, so tasks posted with delays of up to three seconds
        // run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        t.dashboardFragment.focusDashboardMenu();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a full press, down then up, and runs what it queued, so each press is settled before
     * the next one.
     */
    private static void press(TalvoLio t, int keyCode) {
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void timeFlagsFollowTheViewAndEventWindows() {
        pick(0);
        Map<String, DashboardInfo.Item> items = new HashMap<>();
        // Indexes every item of every Home line by title; a repeated title keeps only the last
        // item.
        for (DashboardInfo.Line line : BSDashboard.getInstance().groupL2LinesMap.get("Home"))
            for (DashboardInfo.Item item : line.items) items.put(item.title, item);

        // null view end and event end: both open-ended
        assertTrue(items.get("Evening News").isView);
        assertTrue(items.get("Evening News").isEventNow);
        assertFalse(items.get("Old Classic").isView);
        assertFalse(items.get("Coming Soon").isView);
        // Cup Final is inside both its view and event windows, while Season Opener's event is not
        // running now.
        assertTrue(items.get("Cup Final").isView);
        assertTrue(items.get("Cup Final").isEventNow);
        assertFalse(items.get("Season Opener").isEventNow);

        // the top row shows the running event's badge and dims what cannot be viewed
        RecyclerView line1 = root.findViewById(R.id.line_1_rv);
        // Position 0 must show the live badge and position 1 must not; position 2 is drawn with
        // alpha under 1 as an item that cannot be viewed.
        assertEquals(View.VISIBLE, line1.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_live).getVisibility());
        assertEquals(View.GONE, line1.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_live).getVisibility());
        assertTrue(line1.findViewHolderForAdapterPosition(2).itemView.getAlpha() < 1f);

        // The stamps are UTC, whatever the device's zone: one an hour old is already viewable.
        TimeZone zone = TimeZone.getDefault();
        // Bogota is five hours behind UTC. An instant an hour ago, say 12:00Z when now is 13:00Z,
        // read as Bogota local time would mean 17:00Z, four hours ahead, and isView would stay
        // false.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            // Truncated to whole seconds so the text is an instant ending in seconds and Z with no
            // fraction.
            items.get("Coming Soon").view_start_at = Instant.now().minusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString();
            // The assertion reads the same item object from the map, so the new pick must
            // recompute its flag in place.
            pick(0);
            assertTrue(items.get("Coming Soon").isView);
        } finally {
            // Restored in finally so later tests keep the device's zone even if the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }
}
