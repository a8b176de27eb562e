// Stand-in for Glide's RequestManager (not served): m(String) is load(String).
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder m(String url) {
        return new RequestBuilder(url);
    }
}
