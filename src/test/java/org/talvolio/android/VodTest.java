/*
 * Robolectric tests of the VOD screen. Most tests sign in as the demo account against a freshly
 * started backend, wait until the VOD groups and the first-level group list are ready, and swap
 * the shared handler so that play requests (message 80) are recorded in played instead of carried
 * out. Tests pick a category and a group through the VodFragment lists, click or long-press
 * titles, and check dialogs, toasts, the recorded play bundles and favourites. vodTypeRules alone
 * works on beans built in memory, with no backend. Static state in TalvoLio, BSVodChannel and
 * VodFragment carries across tests, so openVod resets what the tests depend on.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.dialog.PasswordDialog;
import org.talvolio.android.dialog.VodDialogBuilder;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VodTest {
    /**
     * Set only by openVod, so it stays null in vodTypeRules; tearDown stops it only when set.
     */
    private BackendServer backend;
    private TalvoLio talvoLio;
    /** Bundles of the play requests (message 80), kept instead of played. */
    private final List<Bundle> played = new ArrayList<>();

    private void openVod() {
        backend = TestSupport.startBackend();
        // Locks restricted groups again so they ask for the password, and empties vodGroups so the
        // wait below sees only the groups from this sign-in.
        TalvoLio.restrictedGroupsUnlocked = false;
        BSVodChannel.vodGroups = new LinkedHashMap<>();
        talvoLio = TestSupport.signIn("demo", "demo123");
        // Clicks on the category list need its adapter in place.
        TestSupport.waitFor(() -> !BSVodChannel.vodGroups.isEmpty() && VodFragment.groupL1RView.getAdapter() != null);
        // Replaced after sign-in, so sign-in itself runs with the app's own handler. Other
        // messages still go to the normal handling, and each play bundle is copied so the record
        // keeps its own data.
        TalvoLio.handler = new SopHandler(talvoLio, Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 80) played.add(new Bundle(msg.getData()));
                else super.handleMessage(msg);
            }
        };
        // Switches to the VOD tab and idles so the fragment's lists are bound and laid out.
        talvoLio.rbVod.performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    /**
     * The position must be laid out; otherwise findViewHolderForAdapterPosition returns null and
     * this throws NullPointerException.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // Returns 0 until an adapter is set, so waits can poll before the list is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(int position) {
        return ((TextView) item(VodFragment.channelRView, position).findViewById(R.id.channel_name)).getText().toString();
    }

    /** Picks a category (0 is Favourites), then one of its groups. */
    private static void openGroup(int category, int group) {
        item(VodFragment.groupL1RView, category).performClick();
        item(VodFragment.groupRView, group).performClick();
        // Idles so the channel list shows the picked group before callers read it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types the text and presses the search button without idling; callers wait for the result.
     */
    private void search(String text) {
        ((EditText) talvoLio.vodFragment.getView().findViewById(R.id.vod_search_et)).setText(text);
        talvoLio.vodFragment.getView().findViewById(R.id.vod_search_btn).performClick();
    }

    @Test
    public void groupTitleAndPlayMovie() {
        openVod();
        // Category 1, group 0 holds two titles, with Night Runner first.
        openGroup(1, 0);
        assertEquals(2, count(VodFragment.channelRView));
        assertEquals("Night Runner", title(0));
        item(VodFragment.channelRView, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VodDialogBuilder && dialog.isShowing());
        // The play button sends message 80, which the recording handler keeps; after idling, one
        // bundle is recorded and the dialog has closed.
        dialog.findViewById(R.id.vod_dialog_play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, played.size());
        Bundle data = played.get(0);
        assertEquals("http://media.example/vod/m1.mp4", data.getString("url"));
        assertEquals(BsConf.VIDEO_TYPE.VOD.name(), data.getString("type"));
        assertTrue(data.getString("subtitles").contains("m1.en.vtt"));
        assertFalse(dialog.isShowing());

        // Titles without a detail record or without episodes open nothing.
        openGroup(1, 1);
        item(VodFragment.channelRView, 0).performClick();
        item(VodFragment.channelRView, 1).performClick();
        // The latest dialog is still the first one, so neither click opened a new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void seriesPlaysEpisodeOfPickedSeason() {
        openVod();
        openGroup(2, 0);
        item(VodFragment.channelRView, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView seasons = dialog.findViewById(R.id.vod_dialog_seasons);
        RecyclerView episodes = dialog.findViewById(R.id.vod_dialog_episode_list);
        assertEquals(2, count(seasons));
        // Picking the second season and idling refills the episode list, here with two episodes.
        item(seasons, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, count(episodes));
        // Both seasons and both episodes are laid out whole on the 960x540 screen.
        for (View v : new View[]{item(seasons, 0), item(seasons, 1), item(episodes, 0), item(episodes, 1)}) {
            Rect shown = new Rect();
            // Each view must have a nonzero width, and its visible rectangle must match its full
            // size, so no part is clipped.
            assertTrue(v.getGlobalVisibleRect(shown) && v.getWidth() > 0 && shown.width() == v.getWidth() && shown.height() == v.getHeight());
        }
        item(episodes, 1).performClick();
        ShadowLooper.idleMainLooper();
        // The second episode of the second season plays s2e2.
        assertEquals("http://media.example/vod/s2e2.mp4", played.get(0).getString("url"));
    }

    @Test
    public void restrictedGroupAsksForPassword() {
        openVod();
        int before = count(VodFragment.channelRView);
        // Category 3 is restricted, and openVod locked it again, so a password dialog opens and
        // the title list keeps its earlier count.
        openGroup(3, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        assertEquals(before, count(VodFragment.channelRView));
    }

    @Test
    public void postersLoadFromBackend() {
        openVod();
        openGroup(1, 0);
        ImageView poster = item(VodFragment.channelRView, 0).findViewById(R.id.image);
        // The backend's placeholder posters are 16 px wide.
        TestSupport.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 16);
        ImageView ironHarbor = item(VodFragment.channelRView, 1).findViewById(R.id.image);
        // The second title's poster does not load, and the load_error mipmap is shown instead.
        assertEquals(R.mipmap.load_error, shadowOf(ironHarbor.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backAfterPlayShowsMenu() {
        openVod();
        // A plain SopHandler is put back, so play really runs: playback hides rootFrameLayout, and
        // Back shows it again.
        TalvoLio.handler = new SopHandler(talvoLio, Looper.getMainLooper());
        openGroup(1, 0);
        item(VodFragment.channelRView, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vod_dialog_play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, talvoLio.rootFrameLayout.getVisibility());
        talvoLio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, talvoLio.rootFrameLayout.getVisibility());
    }

    @Test
    public void searchMatchesAcrossGroups() {
        openVod();
        openGroup(1, 0);
        search("harbor");
        // The search spans groups: the two matches come from outside the open group, in this
        // order, so the test waits for the count and both titles together.
        TestSupport.waitFor(() -> count(VodFragment.channelRView) == 2 && "Iron Harbor".equals(title(0))
                && "Harbor Lights".equals(title(1)));
        search("zzz");
        TestSupport.waitFor(() -> count(VodFragment.channelRView) == 0);
    }

    @Test
    public void longPressTogglesFavourite() {
        openVod();
        openGroup(1, 0);
        // A long press marks the title as a favourite, shows a toast with its name, and sets the
        // uf icon on its row.
        item(VodFragment.channelRView, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Night Runner " + talvoLio.getString(R.string.favorited), ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) item(VodFragment.channelRView, 0).findViewById(R.id.uf)).getDrawable());

        // A second favourite gives the Favourites group two entries.
        item(VodFragment.channelRView, 1).performLongClick();

        // Removing the last favourite moves the highlight to the one before it.
        openGroup(0, 0);
        assertEquals(2, count(VodFragment.channelRView));
        item(VodFragment.channelRView, 1).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(VodFragment.channelRView));
        // The highlight is drawn as the background of the remaining row's image.
        assertNotNull(item(VodFragment.channelRView, 0).findViewById(R.id.image).getBackground());
        assertEquals("Night Runner", title(0));
        item(VodFragment.channelRView, 0).performLongClick();
        // Removing the last favourite empties the list, and m1 is no longer a favourite.
        TestSupport.waitFor(() -> count(VodFragment.channelRView) == 0);
        assertFalse(BSVodChannel.isFavoriteVod("m1"));
    }

    /**
     * Builds a bean with the given vodType and episode count; the first episode gets the given
     * season and episode numbers, and each later one gets season 1 and episode i.
     */
    private static VodChannelBean bean(int vodType, int episodes, int firstSeason, int firstEpisode) {
        VodChannelBean bean = new VodChannelBean();
        bean.vodType = vodType;
        bean.getEpisodes();
        for (int i = 0; i < episodes; i++) {
            VodChannelBean.Episode episode = new VodChannelBean.Episode();
            episode.season = i == 0 ? firstSeason : 1;
            episode.episode = i == 0 ? firstEpisode : i;
            bean.getEpisodes().add(episode);
        }
        return bean;
    }

    @Test
    public void vodTypeRules() {
        int movie = VodDialogBuilder.VOD_TYPE_MOVIE, series = VodDialogBuilder.VOD_TYPE_SERIES;
        int collection = VodDialogBuilder.VOD_TYPE_COLLECTION;
        // An explicit nonzero vodType is kept whatever the episodes, as with a movie that has 4
        // episodes. With vodType 0, one episode gives a movie.
        assertEquals(movie, bean(0, 1, 1, 1).getVodType());
        assertEquals(movie, bean(movie, 4, 1, 1).getVodType());
        assertEquals(collection, bean(collection, 5, 1, 1).getVodType());
        // With vodType 0 and a first episode of season 0, episode 0, three episodes give a
        // collection but twelve give a series, so the count alone changes the result. Three
        // episodes starting at season 1, episode 1 give a series.
        assertEquals(collection, bean(0, 3, 0, 0).getVodType());
        assertEquals(series, bean(0, 3, 1, 1).getVodType());
        assertEquals(series, bean(0, 12, 0, 0).getVodType());
        // A bean with no type and no episodes reports 0.
        assertEquals(0, new VodChannelBean().getVodType());
    }
}
