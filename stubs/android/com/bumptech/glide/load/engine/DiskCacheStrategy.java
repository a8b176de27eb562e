// Stand-in for Glide's DiskCacheStrategy (not served): STANDARD keeps loaded pictures in memory.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    STANDARD
}
