/*
 * Base of the stylers. applyBundle picks the style Bundle out of a request, and then each
 * subclass's apply reads its "os_security_" keys from that style and changes the root or its
 * descendants. The style starts as the empty bundle and stays empty until applyBundle finds one.
 * findAll gives subclasses a depth-first list of the views of one type.
 */
package styles;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one custom style of a secure clipboard client to the view it is shown in. The style is a
 * Bundle under the request's key (or the index-th of a Bundle array there); its values use the
 * "os_security_" keys named by each styler.
 */
public abstract class ViewStyler {
    protected final ViewGroup root;
    /**
     * Never null: the initial value and applyBundle both use Bundle.EMPTY when there is no style.
     */
    protected Bundle style = Bundle.EMPTY;

    protected ViewStyler(ViewGroup root) {
        this.root = root;
    }

    public void applyBundle(Bundle bundle, String key, int index) {
        // A Bundle stored directly under the key wins; the array is read only when there is none.
        Bundle value = bundle.getBundle(key);
        if (value == null) {
            Parcelable[] array = bundle.getParcelableArray(key);
            // The index must be in range and the element must be a Bundle; otherwise the style
            // ends up empty, as with index 2 of a two-element array.
            if (array != null && index >= 0 && index < array.length && array[index] instanceof Bundle) {
                value = (Bundle) array[index];
            }
        }
        // Each call replaces the previous style, so a request without the key clears what an
        // earlier request set.
        this.style = value != null ? value : Bundle.EMPTY;
    }

    public abstract void apply();

    protected boolean has(String key) {
        return this.style.containsKey(key);
    }

    /** The views of the given type in the root, the root included. */
    protected <T extends View> List<T> findAll(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(this.root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // A view is added before its children, so the list is in depth-first pre-order, with the
        // root first when it matches.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
