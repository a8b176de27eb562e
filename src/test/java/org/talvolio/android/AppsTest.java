/*
 * Checks the app grid end to end under Robolectric. install registers fake launcher activities
 * with the shadow package manager before the app looks for them. The test then starts the backend,
 * signs in, opens the apps tab and waits for the loading spinner to go. It reads every grid item's
 * label and clicks Alpha to see which activity gets started. The backend is started inside the
 * test and stopped in tearDown.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call adds one ResolveInfo that answers the MAIN intent with the LAUNCHER category, so a
     * query for launchable activities lists it; the activity name is the package plus .Main, which
     * the last assertion expects.
     */
    private static void install(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.nonLocalizedLabel = label;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    @Test
    public void showsInstalledAppsAndStartsThePickedOne() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        server = TestSupport.startBackend();
        TalvoLio t = TestSupport.signIn("demo", "demo123");
        t.rbApps.performClick();
        View progress = t.findViewById(R.id.loading_progress);
        // Waits on the spinner rather than a fixed time, since the grid is filled only once
        // loading ends.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);

        RecyclerView grid = t.findViewById(R.id.apps_rview);
        List<String> labels = new ArrayList<>();
        View alpha = null;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Holders are looked up by adapter position, which finds only items already laid out,
            // so every item must be on screen at this point.
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String label = ((TextView) item.findViewById(R.id.app_label)).getText().toString();
            labels.add(label);
            if (label.equals("Alpha")) alpha = item;
        }
        assertTrue(labels.toString(), labels.contains("Alpha") && labels.contains("Beta"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the activity starts recorded earlier, such as during sign-in, so the next one
        // read is the one the click caused.
        while (app.getNextStartedActivity() != null) {
        }
        alpha.performClick();
        Intent started = app.getNextStartedActivity();
        // The started intent must name the exact component registered for Alpha, package plus
        // .Main.
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), started.getComponent());
    }
}
