/*
 * Shows one battery entry from the extras it was started with. The activity hands them to a single
 * fragment, which builds the icon, the title with its percent, and one line per type and value
 * pair. For apps it also adds a button that, after a confirming dialog, opens the app's system
 * settings page. The dialog's listeners call back into static methods of the fragment.
 */
package com.miui.fenrimex.legacypowerrank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miui.securitycenter.R;

import java.text.NumberFormat;

/** One entry of the battery use: its share and the times and traffic behind it. */
public class PowerDetailActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already has its fragment back, so a new one is added only on first
        // creation.
        if (savedInstanceState == null) {
            PowerDetailFragment fragment = new PowerDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static class PowerDetailFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // No extras means an empty bundle, so every lookup below gets its default.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = Math.round(16 * getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(requireContext());
            String pkg = args.getString("iconPackage");
            try {
                // A nonzero iconId is a drawable resource; 0 means the icon of the package in
                // iconPackage.
                icon.setImageDrawable(args.getInt("iconId") != 0 ? requireContext().getDrawable(args.getInt("iconId"))
                        : requireContext().getPackageManager().getApplicationIcon(pkg));
            } catch (Exception e) {
                // Any failure, such as an uninstalled package, falls back to the default activity
                // icon.
                icon.setImageDrawable(requireContext().getPackageManager().getDefaultActivityIcon());
            }
            root.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            // percent arrives on a 0 to 100 scale; 40 becomes 0.4 and shows as 40%.
            addText(root, args.getString("title") + "  "
                    + NumberFormat.getPercentInstance().format(args.getFloat("percent") / 100f));
            // Each type is a string resource id, used both as the line's label and to choose its
            // format; values pairs with it by index.
            int[] types = args.getIntArray("types");
            double[] values = args.getDoubleArray("values");
            if (types != null && values != null) {
                // Stops at the shorter array, so a length mismatch drops the extra items.
                for (int i = 0; i < types.length && i < values.length; i++) {
                    addText(root, getString(types[i]) + ": " + format(types[i], values[i]));
                }
            }
            // Only entries started with both a package and a uid get the settings button.
            if (pkg != null && args.containsKey("uid")) {
                Button button = new Button(requireContext());
                button.setText(R.string.power_detail_app_info);
                button.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.power_detail_app_info_message)
                        .setPositiveButton(android.R.string.ok, new PowerDetailPositiveListener(this))
                        .setNegativeButton(android.R.string.cancel, new PowerDetailNegativeListener(this))
                        .setOnCancelListener(new PowerDetailCancelListener(this))
                        .show());
                root.addView(button);
            }
            return root;
        }

        private void addText(LinearLayout root, String text) {
            TextView view = new TextView(requireContext());
            view.setText(text);
            root.addView(view);
        }

        /** Byte counts as sizes, the signal share as a percent, the rest as durations (ms). */
        private String format(int type, double value) {
            if (type == R.string.power_mobile_bytes_tx || type == R.string.power_mobile_bytes_rx
                    || type == R.string.power_wifi_bytes_tx || type == R.string.power_wifi_bytes_rx) {
                // Any fraction of a byte is dropped before formatting.
                return Formatter.formatShortFileSize(requireContext(), (long) value);
            }
            if (type == R.string.power_signal_percent) {
                // The signal value is on a 0 to 100 scale, so it is divided by 100 first.
                return NumberFormat.getPercentInstance().format(value / 100d);
            }
            // Durations are in milliseconds and shown in whole seconds: 90500 ms becomes 90 s,
            // shown as 01:30.
            return DateUtils.formatElapsedTime((long) (value / 1000));
        }

        static void onPositiveClick(PowerDetailFragment fragment, DialogInterface dialog, int which) {
            // Reads the package again from the arguments; without one, the dialog closes and
            // nothing opens.
            String pkg = fragment.getArguments() != null ? fragment.getArguments().getString("iconPackage") : null;
            if (pkg != null) {
                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null)));
            }
        }

        static void onNegativeClick(PowerDetailFragment fragment, DialogInterface dialog, int which) {
            // Cancel and back-out only close the dialog.
            dialog.dismiss();
        }

        static void onDialogCancel(PowerDetailFragment fragment, DialogInterface dialog) {
            dialog.dismiss();
        }
    }
}
