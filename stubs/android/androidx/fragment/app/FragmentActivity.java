// Stand-in for androidx FragmentActivity (not served): an Activity that takes the fragments of its support fragment manager through its own lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    int state = Fragment.NONE;
    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) fragmentManager = new FragmentManager(this, null);
        return fragmentManager;
    }

    private void moveFragments(int state) {
        this.state = state;
        getSupportFragmentManager().dispatch(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveFragments(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveFragments(Fragment.STARTED);
    }

    // Fragments resume once the activity's own onResume has run.
    @Override
    protected void onPostResume() {
        super.onPostResume();
        moveFragments(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        moveFragments(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        moveFragments(Fragment.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        moveFragments(Fragment.NONE);
    }
}
