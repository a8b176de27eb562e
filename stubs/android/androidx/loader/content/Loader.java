// Stand-in for androidx Loader (not served): starts loading on request and hands results to its listener.
package androidx.loader.content;

import android.content.Context;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context context;
    private OnLoadCompleteListener<D> listener;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The id is dropped and a later listener replaces this one; androidx keeps the id and throws
     * if a listener is already registered.
     */
    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        this.listener = listener;
    }

    public final void startLoading() {
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void deliverResult(D data) {
        if (listener != null) listener.onLoadComplete(this, data);
    }
}
