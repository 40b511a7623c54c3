package common.widget;

import android.view.View;

/**
 * Finds a child view by id below a root view; a null root gives null.
 */
public class ViewFinder {

    public static View findView(View root, int id) {
        // findViewById also gives null when no view below root has that id.
        return root != null ? root.findViewById(id) : null;
    }
}
