// Stand-in for Glide (not served): with(Context) gives the request manager; requests are not tied to the context's lifecycle.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
