package miuix.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.a;

import miuix.appcompat.app.AlertDialog;
import android.content.pm.ActivityInfo;

/**
 * Dialog fragment whose dialog is built through the miuix AlertDialog.Builder, with creation
 * handed to dialogHelper instead of the androidx builder path.
 */
public class MultiSelectListPreferenceDialogFragmentCompat extends androidx.preference.MultiSelectListPreferenceDialogFragmentCompat {

    private ReenableBackRunnable dialogHelper;
    private ByteEncoder dialogCallback;

    public MultiSelectListPreferenceDialogFragmentCompat() {
        // View creation and binding forward to l0 and k0; isCustomDialog reports false.
        ByteEncoder callback = new ByteEncoder() {
            @Override
            public View createView(Context context) {
                return MultiSelectListPreferenceDialogFragmentCompat.this.l0(context);
            }

            @Override
            public void bindView(View v) {
                MultiSelectListPreferenceDialogFragmentCompat.this.k0(v);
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
        // The helper gets the same callback instance that dialogCallback holds.
        dialogHelper = new ReenableBackRunnable(callback, this);
    }

    public static MultiSelectListPreferenceDialogFragmentCompat newInstance(
            String key) {
        final MultiSelectListPreferenceDialogFragmentCompat fragment = new MultiSelectListPreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        // Stored under "key", the argument name the androidx preference dialog base reads to find
        // its preference.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    // The dialog is built with the miuix AlertDialog.Builder, see configureBuilder
    @Override
    protected final void n0(a.a builder) {
        throw new UnsupportedOperationException("using miuix builder instead");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogHelper.createDialog(savedInstanceState);
    }

    protected void configureBuilder(AlertDialog.Builder builder) {
        Context context = getContext();
        // Must call super.n0, because this class's own n0 always throws; the miuix builder is
        // wrapped in ActivityInfo so the base can fill it.
        super.n0(new ActivityInfo(context, builder));
    }
}
