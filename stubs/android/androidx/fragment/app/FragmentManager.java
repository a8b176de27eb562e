// Stand-in for androidx FragmentManager (not served): holds the fragments of an activity or of a parent fragment and keeps them at the host's lifecycle state.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    private int hostState() {
        return parent != null ? parent.state : activity.state;
    }

    /**
     * Adds a fragment and brings it at once to its view (container, if any, receives the view), then up to the
     * host's state.
     */
    public void add(Fragment fragment, String tag, ViewGroup container) {
        fragment.fm = this;
        fragment.activity = parent != null ? parent.activity : activity;
        fragment.tag = tag;
        fragment.container = container;
        fragments.add(fragment);
        fragment.moveTo(Math.max(Fragment.CREATED, hostState()));
    }

    void remove(Fragment fragment) {
        fragment.moveTo(Fragment.NONE);
        fragments.remove(fragment);
        fragment.fm = null;
    }

    void dispatch(int state) {
        for (Fragment f : new ArrayList<>(fragments)) {
            if (f.fm == this) f.moveTo(state);
        }
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (tag.equals(fragments.get(i).tag)) return fragments.get(i);
        }
        return null;
    }
}
