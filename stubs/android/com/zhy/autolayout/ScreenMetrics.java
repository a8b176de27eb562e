// Stand-in for zhy AutoLayout's AutoLayoutConifg (not served): screen size and the 1920x1080 design size.
package com.zhy.autolayout;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public static final ScreenMetrics instance = new ScreenMetrics();

    public final int screenWidth;
    public final int screenHeight;
    public final int designWidth = 1920;
    public final int designHeight = 1080;

    private ScreenMetrics() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
