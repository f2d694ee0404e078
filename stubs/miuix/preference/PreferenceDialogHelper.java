// Stand-in for the maker's miuix preference dialog builder helper, written from its callers in this tree.
package miuix.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import miuix.appcompat.app.AlertDialog;

/** Builds a preference dialog fragment's dialog with the miuix AlertDialog.Builder. */
public class PreferenceDialogHelper {
    private final PreferenceDialogCallback callback;
    private final PreferenceDialogFragmentCompat fragment;

    public PreferenceDialogHelper(PreferenceDialogCallback callback, PreferenceDialogFragmentCompat fragment) {
        this.callback = callback;
        this.fragment = fragment;
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        Context context = fragment.requireContext();
        DialogPreference preference = fragment.getPreference();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!callback.isCustomDialog()) {
            builder.setTitle(preference.getDialogTitle())
                    .setIcon(preference.getDialogIcon())
                    .setPositiveButton(preference.getPositiveButtonText(), fragment)
                    .setNegativeButton(preference.getNegativeButtonText(), fragment);
        }
        View content = callback.createView(context);
        if (content != null) {
            callback.bindView(content);
            builder.setView(content);
        } else {
            builder.setMessage(preference.getDialogMessage());
        }
        callback.configureBuilder(builder);
        return builder.create();
    }
}
