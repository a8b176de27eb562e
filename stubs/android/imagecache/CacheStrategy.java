// Stand-in for Glide's DiskCacheStrategy (not served), in the app's short package: STANDARD keeps loaded pictures in memory.
package imagecache;

public enum CacheStrategy {
    STANDARD
}
