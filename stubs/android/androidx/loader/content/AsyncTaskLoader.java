// Stand-in for androidx AsyncTaskLoader (not served): forceLoad runs loadInBackground on a thread and delivers on the main thread.
package androidx.loader.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTaskLoader<D> extends Loader<D> {

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    public abstract D loadInBackground();

    @Override
    protected void onForceLoad() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            D data = loadInBackground();
            main.post(() -> deliverResult(data));
        }).start();
    }
}
