/*
 * Lists warnings that the remote records list holds but the local history lacks. onViewCreated
 * starts a worker thread that runs loadUnreceived and posts the result to the main looper.
 * loadUnreceived first gathers the eventIDs of every local warning through the list fragment's
 * unfiltered query. It then downloads the records and keeps those whose eventID is not in that
 * set. Clicks reach onWarningItemClick, which reuses the list fragment's detail dialog.
 */
package com.miui.earthquakewarning.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.earthquakewarning.Constants;
import com.miui.earthquakewarning.model.WarningModel;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Warnings the service issued (its records list, a JSON object whose "data" array holds the
 * warnings) that this phone did not receive, that is, that are not in the local history.
 */
public class EarthquakeWarningUnreceivedListFragment extends Fragment {
    private EarthquakeWarningListAdapter mAdapter;

    /**
     * The dialog is built with the fragment's context, so the fragment must be attached when a row
     * is clicked.
     */
    public static void onWarningItemClick(EarthquakeWarningUnreceivedListFragment fragment, WarningModel model) {
        EarthquakeWarningListFragment.showDetail(fragment.requireContext(), model);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new EarthquakeWarningListAdapter(new UnreceivedItemClickListener(this));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext().getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<WarningModel> list = loadUnreceived(context);
            main.post(() -> {
                // isAdded drops the result if the fragment was removed while the network call was
                // running.
                if (isAdded()) {
                    mAdapter.setList(list);
                }
            });
        }).start();
    }

    /**
     * Matching is by eventID only: a server record with eventID 42 is dropped when a local row has
     * eventID 42, whatever its other fields. Any network, parse or missing-data failure is logged
     * and the records kept so far are returned, which may be an empty list but never null.
     */
    private static List<WarningModel> loadUnreceived(Context context) {
        List<WarningModel> result = new ArrayList<>();
        Set<Long> received = new HashSet<>();
        for (WarningModel model : EarthquakeWarningListFragment.queryWarnings(context, null)) {
            received.add(model.eventID);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constants.REQUEST_WARNLIST_URL).openConnection();
            // Ten-second connect and read limits bound how long the worker thread can block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                Gson gson = new Gson();
                JsonObject root = gson.fromJson(reader, JsonObject.class);
                WarningModel[] records = gson.fromJson(root.get("data"), WarningModel[].class);
                // A data array that parses to null is treated as empty.
                for (WarningModel model : records == null ? new WarningModel[0] : records) {
                    if (!received.contains(model.eventID)) {
                        result.add(model);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("EarthquakeUnreceived", "records", e);
        } finally {
            // The null check covers a failure in URL or openConnection, which happens before
            // connection is assigned.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
