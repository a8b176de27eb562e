package org.talvolio.android.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the launchable apps (launcher and TV launcher entries) from the package manager, off the
 * main thread. The result is never null.
 */
public class AppsLoader extends AsyncTaskLoader<ArrayList<AppDataClass>> {

    public AppsLoader(Context context) {
        super(context);
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<AppDataClass> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        ArrayList<AppDataClass> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(category);
            for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
                ActivityInfo ai = ri.activityInfo;
                // An app with both kinds of entry is listed once.
                if (!seen.add(ai.packageName)) continue;
                Intent launch = new Intent(main).setClassName(ai.packageName, ai.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                apps.add(new AppDataClass(ri.loadLabel(pm).toString(), ri.loadIcon(pm), launch));
            }
        }
        return apps;
    }
}
