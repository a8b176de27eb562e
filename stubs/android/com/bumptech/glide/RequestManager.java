// Stand-in for Glide's RequestManager (not served): load(String) starts a request for a URL.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
