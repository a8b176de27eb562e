// Stand-in for androidx ViewBindings (not served): the lookup that view bindings use.
package androidx.viewbinding;

import android.view.View;

public class ViewBindings {
    /** The view with this id in root (root included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        return (T) root.findViewById(id);
    }
}
