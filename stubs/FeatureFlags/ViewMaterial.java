// Stand-in for the maker's miuix view material switch (package and name kept from its callers), written from its callers in this tree.
package FeatureFlags;

import android.view.View;

/** Without a material renderer, switching a view's material only marks the view. */
public class ViewMaterial {
    public static void setEnabled(View view, boolean enabled) {
        view.setActivated(enabled);
    }
}
