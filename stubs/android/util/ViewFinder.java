// Stand-in for the view-binding lookup helper (ViewBindings, not served), in the app's short package.
package util;

import android.view.View;

public class ViewFinder {
    /** The view with this id in root (root included), or null. */
    public static View findChildViewById(int id, View root) {
        return root.findViewById(id);
    }
}
