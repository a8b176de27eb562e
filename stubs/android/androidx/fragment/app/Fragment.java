// Stand-in for androidx Fragment (not served): only the members this app calls; its FragmentManager drives the lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

public class Fragment {
    static final int NONE = 0;
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    int state = NONE;
    FragmentActivity activity;
    FragmentManager fm;
    private FragmentManager childFm;
    String tag;
    ViewGroup container;
    private View view;

    public Fragment() {
    }

    // Steps the lifecycle to target: on the way up this fragment goes before its children, on the way down after them.
    void moveTo(int target) {
        while (state < target) {
            if (state == NONE) {
                onAttach(activity);
                // Saved state is always null in this stub, unlike androidx, which passes the saved
                // Bundle to onCreate and onViewCreated when a fragment is recreated.
                onCreate(null);
                view = createView();
                if (view != null) {
                    if (container != null && view.getParent() == null) container.addView(view);
                    onViewCreated(view, null);
                }
            } else if (state == CREATED) {
                onStart();
            } else {
                onResume();
            }
            state++;
            if (childFm != null) childFm.dispatch(state);
        }
        while (state > target) {
            if (childFm != null) childFm.dispatch(state - 1);
            state--;
            if (state == STARTED) {
                onPause();
            } else if (state == CREATED) {
                onStop();
            } else {
                onDestroyView();
                if (container != null && view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
                onDestroy();
                onDetach();
                activity = null;
            }
        }
    }

    View createView() {
        return onCreateView(LayoutInflater.from(activity), container, null);
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return requireContext().getString(resId, formatArgs);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFm == null) childFm = new FragmentManager(null, this);
        return childFm;
    }

    public final boolean isAdded() {
        return fm != null && activity != null;
    }

    /** There is no options menu to show or hide. */
    public void setMenuVisibility(boolean menuVisible) {
    }

    public LoaderManager getLoaderManager() {
        return LoaderManager.getInstance(this);
    }
}
