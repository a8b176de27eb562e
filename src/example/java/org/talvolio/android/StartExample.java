/*
 * Runs the whole app under Robolectric with native graphics and saves a screenshot after each
 * step. TestSupport starts a backend first, and the finally block stops it whatever fails in
 * between. Each step acts on the activity or on a static view. It then either blocks in
 * TestSupport.waitFor until a UI condition holds or idles the main looper so that posted work
 * runs. The profiles, groups and titles are picked by index, so the backend's data must contain
 * them in that order. save draws a window's root view into a bitmap and writes it as a PNG.
 */
package org.talvolio.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSProfile;

/**
 * The start example: starts the backend stand-in on a loopback port, points the server setting at
 * it, launches TalvoLio from the manifest's launcher entry, signs in through the login page and saves
 * a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            // launch().get() gives the started activity; later steps use it together with
            // TalvoLio's static views.
            TalvoLio activity = TestSupport.launch().get();
            TestSupport.waitFor(() -> TestSupport.loginShown(activity));
            save(activity, "1-login");
            TestSupport.enterLogin(activity, "demo", "demo123");
            TestSupport.waitFor(TestSupport::signedInAndLoaded);
            save(activity, "2-profiles");
            // Opening the profile at index 1 needs at least two profiles, or get(1) throws. Idling
            // the looper lets the dialog this opens appear, so getLatestDialog finds it before it
            // is saved and cancelled.
            SopHandler.gotoDashboard(BSProfile.getInstance().getProfiles().get(1)._id, activity);
            ShadowLooper.idleMainLooper();
            Dialog pin = ShadowDialog.getLatestDialog();
            save(pin.getWindow(), "2-pin-dialog");
            pin.cancel();
            ProfileInfo.Profile first = BSProfile.getInstance().getProfiles().get(0);
            SopHandler.gotoDashboard(first._id, activity);
            TextView profileName = activity.findViewById(R.id.profileName);
            // Passes once the pager is on the dashboard and the top bar shows the first profile's
            // username, which updateProfileImage writes.
            TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_DASHBOARD
                    && first.username.equals(profileName.getText().toString()));
            RecyclerView groups = activity.findViewById(R.id.groupL1_rv);
            groups.getChildAt(0).performClick();
            // The first group's click counts as loaded once the first line's placeholder is no
            // longer VISIBLE; GONE and INVISIBLE both pass.
            TestSupport.waitFor(() -> activity.findViewById(R.id.line_1_placeholder).getVisibility() != View.VISIBLE);
            save(activity, "3-dashboard");
            activity.rbLive.setChecked(true);
            TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_LIVE);
            save(activity, "4-live");
            activity.rbVod.setChecked(true);
            TestSupport.waitFor(() -> TalvoLio.mainVp.getCurrentItem() == BsConf.MAIN_FRAGMENT_VOD);
            // Movies → Action; its first poster (16 px wide) loaded from the backend.
            ((RecyclerView) activity.findViewById(R.id.vod_group_l1_list)).getChildAt(1).performClick();
            ((RecyclerView) activity.findViewById(R.id.vod_group_list)).getChildAt(0).performClick();
            RecyclerView grid = activity.findViewById(R.id.vod_channel_grid);
            // getChildCount is checked first so getChildAt(0) isn't null, and the width test fails
            // until the poster bitmap itself is set rather than just any drawable.
            TestSupport.waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.image))
                    .getDrawable() instanceof BitmapDrawable poster && poster.getBitmap().getWidth() == 16);
            save(activity, "5-vod");
            // Series, Drama, then its first title: Harbor Lights' dialog.
            for (RecyclerView list : new RecyclerView[]{VodFragment.groupL1RView, VodFragment.groupRView, VodFragment.channelRView}) {
                // Adapter positions are used, not child order: index 2 in the top list and 0 in
                // the group and title lists. Idling after each click runs its posted work before
                // the next list is read.
                list.findViewHolderForAdapterPosition(list == VodFragment.groupL1RView ? 2 : 0).itemView.performClick();
                ShadowLooper.idleMainLooper();
            }
            save(ShadowDialog.getLatestDialog().getWindow(), "6-series-dialog");
        } finally {
            // Stops the backend even when a wait or a save throws.
            backend.stop();
        }
    }

    private static void save(TalvoLio activity, String name) throws Exception {
        save(activity.getWindow(), name);
    }

    private static void save(Window window, String name) throws Exception {
        View root = window.getDecorView().getRootView();
        // Sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a window not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; it is false when the folder already exists. The path is
        // relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name + ".png").getPath());
    }
}
