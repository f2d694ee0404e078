/*
 * Builds the share screen for a joined volunteer and fills in the stored monitor order. On share,
 * it draws the poster view into a bitmap, writes it as a PNG under the external cache and hands
 * the file path to ShareController. Close finishes the host activity.
 */
package com.miui.earthquakewarning.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.earthquakewarning.utils.ShareController;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;

import java.io.File;
import java.io.FileOutputStream;

import miuix.appcompat.app.Fragment;

/** Shown once the monitor is joined: the volunteer's order number and a button sharing it as a picture. */
public class EarthquakeWarningMonitorShareFragment extends Fragment {
    private static final String TAG = "EarthquakeMonitorShare";

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.earthquake_warning_monitor_share, container, false);
        TextView order = root.findViewById(R.id.text_monitor_order);
        order.setText(getString(R.string.earthquake_monitor_order, Utils.getEarthquakeMonitorOrder()));
        View poster = root.findViewById(R.id.monitor_share_poster);
        root.findViewById(R.id.text_btn_share).setOnClickListener(v -> {
            File dir = new File(requireContext().getExternalCacheDir(), "security_share");
            File file = new File(dir, "earthquake_monitor_share.png");
            // The poster is drawn at its laid-out size. Math.max keeps each side at least 1 pixel,
            // because createBitmap rejects a zero size, which is what a view that is not yet laid
            // out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(poster.getWidth(), 1), Math.max(poster.getHeight(), 1), Bitmap.Config.ARGB_8888);
            poster.draw(new Canvas(bitmap));
            // mkdirs creates the security_share folder if it is missing. The file name never
            // changes, so each share overwrites the previous picture.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Log.e(TAG, "save share picture error", e);
            }
            ShareController.share(file.getAbsolutePath(), requireContext());
        });
        root.findViewById(R.id.text_btn_close).setOnClickListener(v -> requireActivity().finish());
        return root;
    }
}
