/*
 * RecyclerView adapter that keeps its own copy of the warnings and binds each one to the platform
 * two-line list item. A tap passes the row's WarningModel to the ClickListener given at
 * construction.
 */
package com.miui.earthquakewarning.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.earthquakewarning.model.WarningModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of earthquake warnings: epicentre and magnitude, then the time, distance and intensity.
 */
public class EarthquakeWarningListAdapter extends RecyclerView.Adapter<EarthquakeWarningListAdapter.Holder> {

    public interface ClickListener {
        void onItemClick(WarningModel model);
    }

    private final List<WarningModel> mList = new ArrayList<>();
    private final ClickListener mListener;

    public EarthquakeWarningListAdapter(ClickListener listener) {
        mListener = listener;
    }

    public static void onWarningItemClick(EarthquakeWarningListAdapter adapter, WarningModel model, View view) {
        // With no listener, taps are ignored; the clicked view is not used.
        if (adapter.mListener != null) {
            adapter.mListener.onItemClick(model);
        }
    }

    public void setList(List<WarningModel> list) {
        // The items are copied, so later changes to the caller's list show only after another
        // setList; every row is then rebound.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WarningModel model = mList.get(position);
        // Epicenter X with magnitude 5.26 gives "X  M5.3".
        holder.title.setText(String.format(Locale.getDefault(), "%s  M%.1f", model.epicenter, model.magnitude));
        // The time is formatted from startTime in milliseconds; a distance of 12.6 shows as "13
        // km", and intensity gets one decimal.
        holder.summary.setText(String.format(Locale.getDefault(), "%s  %.0f km  %.1f",
                DateFormat.format("yyyy-MM-dd HH:mm", model.startTime), model.distance, model.intensity));
        // A new listener on each bind ties a recycled row view to the model it now shows.
        holder.itemView.setOnClickListener(new WarningItemClickListener(this, model));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            summary = itemView.findViewById(android.R.id.text2);
        }
    }
}
