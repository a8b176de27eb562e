/*
 * Plays media through the activity's static handler against the backend rule on a paused looper,
 * waiting on the real player state. One test starts a channel, seeks forward and back, plays a
 * tvcar path, goes to picture-in-picture and stops. The others feed an unplayable path, an
 * unresolvable VOD address and an expired account, and check that an error shows and no player is
 * left.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.play.phx5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaybackTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    /**
     * arg1 carries the value; message 93 reads it as seconds to seek, so 30 moves 30000 ms ahead.
     */
    private static void send(int what, int arg1) {
        TalvoLio.handler.sendMessage(TalvoLio.handler.obtainMessage(what, arg1, 0));
    }

    /**
     * The id goes into the message's own data bundle under channelID.
     */
    private static void playChannel(String channelId) {
        Message msg = TalvoLio.handler.obtainMessage(212);
        msg.getData().putString("channelID", channelId);
        TalvoLio.handler.sendMessage(msg);
    }

    /**
     * Returns an empty string while the error view is hidden, so waits can test isEmpty.
     */
    private static String errorText(TalvoLio t) {
        TextView error = t.findViewById(R.id.playerError);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void playsChannelAndSeeksNeverBeforeStart() {
        TalvoLio t = TestSupport.signIn("demo", "demo123");
        playChannel("news");   // LiveFragment.playLive sends 80
        TestSupport.waitFor(TalvoLio::isPlaying);
        assertEquals("http://streams.example.com/live/news.m3u8", TalvoLio.EXO_PLAYER.getMediaUri());
        // The menu root hides while a video plays.
        assertEquals(View.GONE, t.rootFrameLayout.getVisibility());

        long before = TalvoLio.EXO_PLAYER.getCurrentPosition();
        send(93, 30);
        TestSupport.waitFor(() -> TalvoLio.EXO_PLAYER.getCurrentPosition() >= before + 30000);
        // 600 seconds back is far before the start; the position must stop at the beginning, under
        // 5000 ms and never negative.
        send(93, -600);
        TestSupport.waitFor(() -> TalvoLio.EXO_PLAYER.getCurrentPosition() < 5000);
        assertTrue(TalvoLio.EXO_PLAYER.getCurrentPosition() >= 0);

        // a tvcar:// path plays through the TV core's address on the backend
        Message msg = TalvoLio.handler.obtainMessage(81);
        msg.getData().putString("videoPath", "tvcar://7");
        TalvoLio.handler.sendMessage(msg);
        TestSupport.waitFor(() -> TalvoLio.EXO_PLAYER != null
                && (Config.serverUrl + "/stream/7").equals(TalvoLio.EXO_PLAYER.getMediaUri())
                && TalvoLio.isPlaying());

        // Home while it plays: picture-in-picture, where play/pause pauses and resumes it
        new Instrumentation().callActivityOnUserLeaving(t);
        assertTrue(t.isInPictureInPictureMode());
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        TestSupport.waitFor(() -> !TalvoLio.isPlaying());
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        TestSupport.waitFor(TalvoLio::isPlaying);

        // Message 83 stops playback: userPlayVideo drops and the menu root shows again.
        send(83, 0);
        TestSupport.waitFor(() -> !TalvoLio.userPlayVideo);
        assertEquals(View.VISIBLE, t.rootFrameLayout.getVisibility());
    }

    @Test
    public void playerErrorShowsItsCodeAndStops() {
        TalvoLio t = TestSupport.signIn("demo", "demo123");
        Message msg = TalvoLio.handler.obtainMessage(81);
        msg.getData().putString("videoPath", "nosuch:stream");
        TalvoLio.handler.sendMessage(msg);
        TestSupport.waitFor(() -> !errorText(t).isEmpty());
        // The error text carries the code 2000 for this path, and the player is released.
        assertTrue(errorText(t).contains("2000"));
        assertNull(TalvoLio.EXO_PLAYER);
        assertFalse(TalvoLio.userPlayVideo);
        // With nothing playing, leaving does not enter picture-in-picture.
        new Instrumentation().callActivityOnUserLeaving(t);
        assertFalse(t.isInPictureInPictureMode());
        // a VOD address the TV core can't resolve is not played (408)
        Message vod = TalvoLio.handler.obtainMessage(80);
        vod.getData().putString("type", BsConf.VIDEO_TYPE.VOD.name());
        vod.getData().putString("url", "tvcar://");
        TalvoLio.handler.sendMessage(vod);
        // The refusal shows only as a toast, so the wait compares the latest toast's text.
        TestSupport.waitFor(() -> t.getString(R.string.vod_not_play).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TalvoLio.userPlayVideo);
    }

    @Test
    public void expiredAccountDoesNotPlay() {
        TalvoLio t = TestSupport.signIn("late", "late123");
        // The late account is expired, so the request ends with the expired text and no player.
        playChannel("news");
        TestSupport.waitFor(() -> !errorText(t).isEmpty());
        assertEquals(t.getString(R.string.account_expired), errorText(t));
        assertFalse(TalvoLio.isPlaying());
        assertNull(TalvoLio.EXO_PLAYER);
    }
}
