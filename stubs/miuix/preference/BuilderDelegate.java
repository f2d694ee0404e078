// Stand-in for the maker's miuix androidx-to-miuix dialog builder bridge, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.content.DialogInterface;
import miuix.appcompat.app.AlertDialog;

/** An androidx dialog builder that passes the list a preference dialog sets on to a miuix builder. */
public class BuilderDelegate extends androidx.appcompat.app.AlertDialog.Builder {
    private final AlertDialog.Builder target;

    public BuilderDelegate(Context context, AlertDialog.Builder target) {
        super(context);
        this.target = target;
    }

    @Override
    public androidx.appcompat.app.AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checked,
            DialogInterface.OnMultiChoiceClickListener listener) {
        target.setMultiChoiceItems(items, checked, listener);
        return this;
    }
}
