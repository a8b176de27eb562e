/*
 * Exercises the live TV fragment with the main looper paused, so queued work runs only at the idle
 * calls. setUp starts the backend, resets the restricted-group flag and the EPG map, signs in and
 * waits for the EPG, then swaps the activity's static handler for one that keeps play requests in
 * played and passes every other message on. Tests click groups and channels through the fragment's
 * lists and check what was played, the password dialog, favourites, remote digits and row
 * highlights. The handler, flag and repository maps are static, so setUp sets them afresh before
 * opening the live tab.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.play.phx5.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.fragment.LiveFragment;
import org.talvolio.android.repositories.BSChannel;
import org.talvolio.android.repositories.BSEPG;
import org.talvolio.android.utils.Utils;

import backend.BackendServer;

/**
 * In paused mode posted tasks wait for an explicit idle, so each helper ends by idling.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTest {
    private BackendServer backend;
    private TalvoLio talvoLio;
    private LiveFragment live;
    /** Bundles of the play requests (message 80), kept instead of played. */
    private final List<Bundle> played = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // The static flag outlives a test; resetting it makes each test start locked.
        TalvoLio.restrictedGroupsUnlocked = false;
        // A fresh empty map lets the wait below tell when this run's EPG has arrived.
        BSEPG.playbackEpgs = new HashMap<>();
        talvoLio = TestSupport.signIn("demo", "demo123");
        // The EPG arrives last and rebuilds the menu; wait for it before clicking.
        TestSupport.waitFor(() -> !BSEPG.playbackEpgs.isEmpty());
        // Installed after sign-in and before the live tab opens, so plays the tests trigger land
        // in played instead of starting a player.
        TalvoLio.handler = new SopHandler(talvoLio, Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the data, because a Message is returned to the pool after handling and
                // may be reused.
                if (msg.what == 80) played.add(new Bundle(msg.getData()));
                else super.handleMessage(msg);
            }
        };
        talvoLio.rbLive.performClick();
        idle();
        live = talvoLio.liveFragment;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a new row from the adapter for the position instead of taking one of the list's
     * children, so it works for rows not on screen.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Groups are named by adapter id, not position; ids can be negative, as the favourites group
     * -5 below.
     */
    private void pickGroup(int groupId) {
        ListView groups = live.groupListView;
        for (int i = 0; i < groups.getCount(); i++) {
            if (groups.getAdapter().getItemId(i) == groupId) {
                groups.performItemClick(row(groups, i), i, groupId);
                idle();
                return;
            }
        }
        // An id not in the list fails the test at once instead of clicking nothing.
        throw new AssertionError("no group " + groupId);
    }

    private void clickChannel(int position) {
        // The id passed is 0, so only the position tells which channel was clicked.
        live.channelListView.performItemClick(row(live.channelListView, position), position, 0);
        idle();
    }

    private void longPressChannel(int position) {
        ListView channels = live.channelListView;
        // Calls the list's long-click listener directly with a built row, skipping the touch path.
        channels.getOnItemLongClickListener().onItemLongClick(channels, row(channels, position), position, 0);
        idle();
    }

    private void enterPassword(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.live_password)).setText(password);
        dialog.findViewById(R.id.live_password_ok).performClick();
        idle();
    }

    @Test
    public void pickingAGroupAndAChannelPlaysIt() {
        // Group 1 holds 12.News, whose HLS address goes out in one play message with the BSLIVE
        // type.
        pickGroup(1);
        assertEquals(View.VISIBLE, live.channelListView.getVisibility());
        clickChannel(0);
        assertEquals(1, played.size());
        Bundle play = played.get(0);
        assertEquals("http://streams.example.com/live/news.m3u8", play.getString("url"));
        assertEquals("12.News", play.getString("name"));
        assertEquals(BsConf.VIDEO_TYPE.BSLIVE.name(), play.getString("type"));
        // The catch-up EPG of the channel shows beside it.
        assertEquals(View.VISIBLE, live.epgListView.getVisibility());

        // A channel without a source is ignored.
        pickGroup(2);
        clickChannel(1);
        assertEquals(1, played.size());
    }

    @Test
    public void passwordIsAskedAndTheRightOneUnlocksAll() {
        // Opening group 9 shows the password dialog before any channel list.
        pickGroup(9); // restricted
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A wrong code keeps the dialog up, the flag false and the channel list hidden.
        enterPassword(dialog, "1111");
        assertTrue(dialog.isShowing());
        assertFalse(TalvoLio.restrictedGroupsUnlocked);
        assertEquals(View.GONE, live.channelListView.getVisibility());

        // With 0000 the dialog closes, the static flag turns true and group 9's channels show,
        // Club first.
        enterPassword(dialog, "0000");
        assertFalse(dialog.isShowing());
        assertTrue(TalvoLio.restrictedGroupsUnlocked);
        assertEquals(View.VISIBLE, live.channelListView.getVisibility());
        assertEquals("Club", live.channelAdapter.getItem(0).getName().getInit());

        // A level 18 channel now plays without asking again.
        pickGroup(3);
        clickChannel(1); // 31.Late Night
        assertEquals("31.Late Night", played.get(0).getString("name"));
        // The latest dialog is still the earlier one, so no new prompt opened for the level 18
        // channel.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Clicking the restricted group while unlocked locks it again, and level 18 asks again.
        pickGroup(9);
        assertFalse(TalvoLio.restrictedGroupsUnlocked);
        assertEquals(View.GONE, live.channelListView.getVisibility());
        pickGroup(3);
        clickChannel(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The count stays at one: the level 18 channel waited for the password instead of playing.
        assertEquals(1, played.size());
    }

    @Test
    public void longPressTogglesAFavouriteThatSurvivesAReload() {
        pickGroup(1);
        longPressChannel(0);
        assertEquals("News is added to favourites", ShadowToast.getTextOfLatestToast());

        // Reload as at a restart: the favourites come back from SharedPreferences.
        BSChannel.favoriteLiveChannels = new HashSet<>();
        // Emptied again so the wait can detect when this reload has finished.
        BSEPG.playbackEpgs = new HashMap<>();
        BSChannel.getChannels();
        TestSupport.waitFor(() -> !BSEPG.playbackEpgs.isEmpty());
        idle();
        // Channel 101 is back in group -5, read from the stored set since the in-memory set was
        // replaced.
        assertEquals(101, BSChannel.groupChannelMap.get(-5).channnels.get(0).getChid());

        pickGroup(-5);
        longPressChannel(0);
        assertEquals("News is removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(BSChannel.groupChannelMap.get(-5).channnels.isEmpty());
        // Removal also writes the stored set, so a later reload would bring nothing back.
        assertTrue(Utils.getSPStringSet(BsConf.SP_FAV_LIVE_CHANNEL).isEmpty());
    }

    @Test
    public void messages212And202PlayByIdAndNumber() {
        // sport1 plays; nope matches no channel and sends nothing, so two messages give exactly
        // one play.
        for (String id : new String[]{"sport1", "nope"}) {
            // Message 212 carries the channel id in its data under channelID.
            Message msg = Message.obtain(TalvoLio.handler, 212);
            Bundle data = new Bundle();
            data.putString("channelID", id);
            msg.setData(data);
            msg.sendToTarget();
            idle();
        }
        assertEquals(1, played.size());
        assertEquals("20.Sport 1", played.get(0).getString("name"));

        // the remote's digits: one number a pause
        for (int digit : new int[]{3, 0, -1, 9, 9, 9, -1}) {
            // Digits are 500 ms apart so they join into one number, and -1 stands for a two-second
            // pause that ends it: 3 and 0 then a pause give 30, while 9, 9, 9 then a pause give
            // 999.
            if (digit < 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            } else {
                talvoLio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
        // Only 30.Cinema was added; 999 matched no channel.
        assertEquals(2, played.size());
        assertEquals("30.Cinema", played.get(1).getString("name"));
        assertEquals(0, talvoLio.sid);
    }

    @Test
    public void onlyTheLastPickedGroupAndChannelAreHighlighted() {
        // Clicks rows as laid out: group 2 then group 1, then two channels, so each earlier pick
        // has to lose its highlight.
        clickShown(live.groupListView, 2);
        clickShown(live.groupListView, 1); // News
        clickShown(live.channelListView, 0);
        clickShown(live.channelListView, 1);
        for (ListView list : new ListView[]{live.groupListView, live.channelListView}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row has a background exactly when it is the list's selected view, so each list
                // highlights one row.
                assertEquals(list.getChildAt(i) == list.getSelectedView(), list.getChildAt(i).getBackground() != null);
            }
            assertTrue(list.getSelectedView().getBackground() != null);
        }
    }

    /** Clicks the row as the list shows it. */
    private static void clickShown(ListView list, int position) {
        // Waits until the row exists and layout is done; child index equals position only while
        // the list shows from its first item.
        TestSupport.waitFor(() -> list.getChildCount() > position && !list.isLayoutRequested());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Waits for the relayout the click triggers, so the next click or check sees the new
        // highlight.
        TestSupport.waitFor(() -> !list.isLayoutRequested());
    }
}
