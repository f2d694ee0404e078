/*
 * Shows the AndroidX multi-select list preference dialog with the miuix AlertDialog instead of the
 * AppCompat one. The constructor builds a callback that forwards view creation, view binding and
 * builder setup back to this fragment, and gives it to a PreferenceDialogHelper. onCreateDialog
 * hands dialog creation to that helper. configureBuilder passes the miuix builder to the base
 * class's preparation step.
 */
package miuix.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import miuix.appcompat.app.AlertDialog;

public class MultiSelectListPreferenceDialogFragmentCompat extends androidx.preference.MultiSelectListPreferenceDialogFragmentCompat {

    /**
     * Holds the callback and this fragment; onCreateDialog relies on it, so it is created in the
     * constructor before any dialog can be requested.
     */
    private PreferenceDialogHelper dialogHelper;
    private PreferenceDialogCallback dialogCallback;

    public MultiSelectListPreferenceDialogFragmentCompat() {
        // View creation and binding forward to onCreateDialogView and onBindDialogView; isCustomDialog reports false.
        PreferenceDialogCallback callback = new PreferenceDialogCallback() {
            @Override
            public View createView(Context context) {
                return MultiSelectListPreferenceDialogFragmentCompat.this.onCreateDialogView(context);
            }

            @Override
            public void bindView(View v) {
                MultiSelectListPreferenceDialogFragmentCompat.this.onBindDialogView(v);
            }
            @Override
            public boolean isCustomDialog() {
                return false;
            }

            @Override
            public void configureBuilder(AlertDialog.Builder builder) {
                MultiSelectListPreferenceDialogFragmentCompat.this.configureBuilder(builder);
            }
        };
        dialogCallback = callback;
        // The anonymous callback captures this fragment, so its forwarded calls run against this
        // instance's views and arguments.
        dialogHelper = new PreferenceDialogHelper(callback, this);
    }

    public static MultiSelectListPreferenceDialogFragmentCompat newInstance(
            String key) {
        final MultiSelectListPreferenceDialogFragmentCompat fragment = new MultiSelectListPreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        // The base preference dialog fragment finds its preference by this "key" argument, so the
        // key must match the target preference.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    // The dialog is built with the miuix AlertDialog.Builder, see configureBuilder
    @Override
    protected final void onPrepareDialogBuilder(androidx.appcompat.app.AlertDialog.Builder builder) {
        throw new UnsupportedOperationException("using miuix builder instead");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the base class's dialog creation entirely, which is why the AppCompat builder
        // hook above can throw without ever being needed.
        return dialogHelper.createDialog(savedInstanceState);
    }

    protected void configureBuilder(AlertDialog.Builder builder) {
        Context context = getContext();
        // Must call the super method, because this class's own one always throws; the miuix
        // builder is wrapped in BuilderDelegate so the base can fill it.
        super.onPrepareDialogBuilder(new BuilderDelegate(context, builder));
    }
}
