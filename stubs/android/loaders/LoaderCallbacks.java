// Stand-in for androidx LoaderManager.LoaderCallbacks (not served), in the app's short package.
package loaders;

import android.os.Bundle;

import androidx.loader.content.Loader;

public interface LoaderCallbacks<D> {
    Loader<D> onCreateLoader(int id, Bundle args);

    void onLoadFinished(Loader<D> loader, D data);

    void onLoaderReset(Loader<D> loader);
}
