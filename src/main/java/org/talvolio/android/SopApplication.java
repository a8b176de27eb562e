package org.talvolio.android;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application Context for code that has no other one at hand.
 */
public class SopApplication extends Application {
    private static Context sopContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sopContext = getApplicationContext();
    }

    public static Context getSopContext() {
        return sopContext;
    }
}
