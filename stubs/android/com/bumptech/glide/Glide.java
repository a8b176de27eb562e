// Stand-in for Glide (not served): e(Context) is with(Context); requests are not tied to the context's lifecycle.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager e(Context context) {
        return new RequestManager();
    }
}
