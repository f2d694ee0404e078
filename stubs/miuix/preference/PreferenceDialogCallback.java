// Stand-in for the maker's miuix preference dialog content callback, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.view.View;
import miuix.appcompat.app.AlertDialog;

public interface PreferenceDialogCallback {
    /** The dialog's content view, or null for the preference's dialog message. */
    View createView(Context context);

    void bindView(View view);

    /** A custom dialog gets only its content view: no title, icon or buttons. */
    boolean isCustomDialog();

    void configureBuilder(AlertDialog.Builder builder);
}
