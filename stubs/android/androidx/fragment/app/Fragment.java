// Stand-in for androidx Fragment (not served): only the members this app calls; its FragmentManager drives the lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import loaders.LoaderManager;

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
    private Bundle arguments;
    private boolean menuVisible = true;

    public Fragment() {
    }

    // Steps the lifecycle to target: on the way up this fragment goes before its children, on the way down after them.
    void moveTo(int target) {
        while (state < target) {
            if (state == NONE) {
                onAttach((Context) activity);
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

    public void onAttach(Context context) {
        if (activity != null) onAttach((Activity) activity);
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
        return requireActivity();
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFm == null) childFm = new FragmentManager(null, this);
        return childFm;
    }

    public final FragmentManager getParentFragmentManager() {
        if (fm == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return fm;
    }

    public final boolean isAdded() {
        return fm != null && activity != null;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    public LoaderManager getLoaderManager() {
        return LoaderManager.getInstance(this);
    }
}
