// Stand-in for androidx LoaderManager (not served), in the app's short package: one manager per owner, one loader per callbacks.
package loaders;

import androidx.loader.content.Loader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LoaderManager {
    private static final Map<Object, LoaderManager> MANAGERS = new WeakHashMap<>();

    private final Set<LoaderCallbacks<?>> started = new HashSet<>();

    public static synchronized LoaderManager getInstance(Object owner) {
        LoaderManager manager = MANAGERS.get(owner);
        if (manager == null) {
            manager = new LoaderManager();
            MANAGERS.put(owner, manager);
        }
        return manager;
    }

    /**
     * Creates and starts the callbacks' loader (id 0, no args); its results go to onLoadFinished
     * on the main thread. Starting the same callbacks again keeps that loader.
     */
    public <D> void startLoader(LoaderCallbacks<D> callbacks) {
        if (!started.add(callbacks)) return;
        Loader<D> loader = callbacks.onCreateLoader(0, null);
        loader.registerListener(0, callbacks::onLoadFinished);
        loader.startLoading();
    }
}
