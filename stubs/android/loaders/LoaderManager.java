// Stand-in for androidx LoaderManager (not served), in the app's short package: one manager per owner, one loader per callbacks.
package loaders;

import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LoaderManager {
    private static final Map<Object, LoaderManager> MANAGERS = new WeakHashMap<>();

    private final Map<LoaderCallbacks<?>, Loader<?>> loaders = new HashMap<>();
    private final Map<LoaderCallbacks<?>, Object> results = new HashMap<>();

    public static synchronized LoaderManager getInstance(Object owner) {
        LoaderManager manager = MANAGERS.get(owner);
        if (manager == null) {
            manager = new LoaderManager();
            MANAGERS.put(owner, manager);
        }
        return manager;
    }

    /**
     * Creates and starts the callbacks' loader (id 0, no args); its results go to onLoadFinished on the main
     * thread. Starting the same callbacks again reuses that loader and hands over its last result, if any.
     */
    @SuppressWarnings("unchecked")
    public <D> void startLoader(LoaderCallbacks<D> callbacks) {
        Loader<D> loader = (Loader<D>) loaders.get(callbacks);
        if (loader != null) {
            if (results.containsKey(callbacks)) {
                D data = (D) results.get(callbacks);
                Loader<D> l = loader;
                new Handler(Looper.getMainLooper()).post(() -> callbacks.onLoadFinished(l, data));
            }
            return;
        }
        loader = callbacks.onCreateLoader(0, null);
        loaders.put(callbacks, loader);
        loader.registerListener(0, (l, data) -> {
            results.put(callbacks, data);
            callbacks.onLoadFinished(l, data);
        });
        loader.startLoading();
    }
}
