package org.talvolio.android.apps;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/** One launchable app: its label, icon and the intent that starts it. */
public class AppDataClass {
    public final String label;
    public final Drawable icon;
    public final Intent launchIntent;

    public AppDataClass(String label, Drawable icon, Intent launchIntent) {
        this.label = label;
        this.icon = icon;
        this.launchIntent = launchIntent;
    }
}
