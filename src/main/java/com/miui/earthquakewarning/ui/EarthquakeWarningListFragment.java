/*
 * Shows the locally stored warning history as a RecyclerView list. onCreateView builds the list
 * and an adapter wired to a WarningClickForwarder holding this fragment. onViewCreated then
 * queries the content provider on a worker thread and posts the rows back to the main thread.
 * queryWarnings and the static showDetail are package-visible so the unreceived-list screen can
 * reuse the same query and dialog. The adapter is the only state, and it exists before any posted
 * result arrives because onCreateView runs before onViewCreated.
 */
package com.miui.earthquakewarning.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.earthquakewarning.model.WarningModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miuix.appcompat.app.AlertDialog;

/**
 * The warnings this phone received (the "earthquake" table), newest first; with a CITY_NAME
 * argument only those whose epicentre names that city.
 */
public class EarthquakeWarningListFragment extends Fragment {
    private static final Uri EARTHQUAKE_URI = Uri.parse("content://com.miui.earthquakewarning.EarthquakeContentProvider2/earthquake");
    private EarthquakeWarningListAdapter mAdapter;

    /**
     * Static entry that takes the fragment explicitly, so a listener object holding only the
     * fragment can reach the private showDetail.
     */
    public static void onWarningItemClick(EarthquakeWarningListFragment fragment, WarningModel model) {
        fragment.showDetail(model);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new EarthquakeWarningListAdapter(new WarningClickForwarder(this));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is captured for the worker thread, so the background query keeps
        // no reference to the activity.
        Context context = requireContext().getApplicationContext();
        // A missing arguments bundle or a missing CITY_NAME gives null, which queryWarnings treats
        // as no filter.
        String city = getArguments() != null ? getArguments().getString("CITY_NAME") : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<WarningModel> list = queryWarnings(context, city);
            // The adapter is only touched on the main looper. isAdded skips the update when the
            // fragment was removed while the query ran.
            main.post(() -> {
                if (isAdded()) {
                    mAdapter.setList(list);
                }
            });
        }).start();
    }

    /**
     * Returns rows newest first by startTime, and an empty or null city means no selection. A city
     * "Lima" becomes the argument "%Lima%", matching any epicenter containing it. Any failure,
     * including a missing column from getColumnIndexOrThrow, is logged and the rows read so far
     * are returned, so the result is never null.
     */
    static List<WarningModel> queryWarnings(Context context, String city) {
        List<WarningModel> list = new ArrayList<>();
        String selection = TextUtils.isEmpty(city) ? null : "epicenter LIKE ?";
        String[] args = TextUtils.isEmpty(city) ? null : new String[]{"%" + city + "%"};
        // try-with-resources closes the cursor, and a null cursor from the resolver simply ends
        // the loop.
        try (Cursor cursor = context.getContentResolver().query(EARTHQUAKE_URI, null, selection, args, "startTime DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                WarningModel model = new WarningModel();
                model.eventID = cursor.getLong(cursor.getColumnIndexOrThrow("eventID"));
                model.magnitude = cursor.getFloat(cursor.getColumnIndexOrThrow("magnitude"));
                model.epicenter = cursor.getString(cursor.getColumnIndexOrThrow("epicenter"));
                model.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
                model.distance = cursor.getDouble(cursor.getColumnIndexOrThrow("distance"));
                model.intensity = cursor.getFloat(cursor.getColumnIndexOrThrow("intensity"));
                model.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                model.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                model.warnTime = cursor.getInt(cursor.getColumnIndexOrThrow("warntime"));
                list.add(model);
            }
        } catch (Exception e) {
            android.util.Log.e("EarthquakeWarningList", "query", e);
        }
        return list;
    }

    /**
     * The message has the magnitude to one decimal, then the start time as local date and time,
     * then the distance rounded to whole kilometres and the intensity to one decimal. For example,
     * magnitude 5.0, distance 87.6 and intensity 3.0 give M5.0, the time, and "88 km  3.0".
     */
    static void showDetail(Context context, WarningModel model) {
        new AlertDialog.Builder(context)
                .setTitle(model.epicenter)
                .setMessage(String.format(Locale.getDefault(), "M%.1f\n%s\n%.0f km  %.1f",
                        model.magnitude, DateFormat.format("yyyy-MM-dd HH:mm:ss", model.startTime),
                        model.distance, model.intensity))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * requireContext throws if the fragment is detached, so this must only run while it is
     * attached.
     */
    private void showDetail(WarningModel model) {
        showDetail(requireContext(), model);
    }
}
