// Stand-in for androidx LoaderManager (not served): one manager per owner, one loader per callbacks.
package androidx.loader.app;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LoaderManager {
    private static final Map<Object, LoaderManager> MANAGERS = new WeakHashMap<>();

    private final Set<LoaderCallbacks<?>> started = new HashSet<>();

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public static synchronized LoaderManager getInstance(Object owner) {
        LoaderManager manager = MANAGERS.get(owner);
        if (manager == null) {
            manager = new LoaderManager();
            MANAGERS.put(owner, manager);
        }
        return manager;
    }

    /**
     * Creates and starts the callbacks' loader; its results go to onLoadFinished on the main
     * thread. Starting the same callbacks again keeps that loader.
     */
    public <D> void initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        if (!started.add(callbacks)) return;
        Loader<D> loader = callbacks.onCreateLoader(id, args);
        loader.registerListener(id, callbacks::onLoadFinished);
        loader.startLoading();
    }
}
