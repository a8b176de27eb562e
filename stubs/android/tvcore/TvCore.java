package tvcore;

/**
 * Stand-in for the TV core, which is not served. Once started with the backend address and its
 * car service is on, it resolves tvcar://<id> addresses to the backend's <backend>/stream/<id>.
 */
public final class TvCore {
    private static final String SCHEME = "tvcar://";
    private static String backendUrl;
    private static boolean carService;

    public static void start(String backend) {
        backendUrl = backend;
    }

    public static void startCarService() {
        carService = true;
    }

    public static void stop() {
        backendUrl = null;
        carService = false;
    }

    public static boolean isTvCarAddress(String address) {
        return address != null && address.startsWith(SCHEME);
    }

    /** The playable http address for tvcar://<id>; null when not running or no id is given. */
    public static String resolve(String address) {
        if (backendUrl == null || !carService || !isTvCarAddress(address)) {
            return null;
        }
        String id = address.substring(SCHEME.length());
        if (id.isEmpty()) {
            return null;
        }
        return backendUrl + "/stream/" + id;
    }
}
