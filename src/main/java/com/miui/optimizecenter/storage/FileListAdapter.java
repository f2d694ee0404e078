/*
 * Shows a file list in pages of 100 rows, with each row's check state read from and written to its
 * model. setData keeps the full list and shows the first page, and loadNextBatch appends the next
 * page when the host asks for it. A row tap passes the row position to the host's listener. The
 * host then flips the model and notifies with the "checked" payload, so only the checkbox and
 * activated state are rebound.
 */
package com.miui.optimizecenter.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.storage.model.PublicFileModel;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import app.common.SizeFormatter;

public class FileListAdapter extends BaseCardGroupAdapter {

    /**
     * allData holds every model given to setData; data is the prefix of it shown so far, which
     * grows by up to 100 per loadNextBatch.
     */
    private final List<PublicFileModel> allData = new ArrayList<>();
    private final List<PublicFileModel> data = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * Counts the pages already copied into data, so the next page starts at pageIndex * 100;
     * setData resets it to 0.
     */
    private int pageIndex = 0;

    public FileListAdapter(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemViewGroup(int position) {
        // Every position reports group 0, so all rows fall into a single card group.
        return 0;
    }


    public static class FileViewHolder
            extends RecyclerView.ViewHolder {
        TextView title, sourceText, sizeText;
        CheckBox checkBox;

        public FileViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.storage_public_file_name);
            sourceText = itemView.findViewById(R.id.storage_public_file_source);
            sizeText = itemView.findViewById(R.id.storage_data_other_view);
            checkBox = itemView.findViewById(R.id.storage_public_file_checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches data after inserts;
                    // NO_POSITION, seen while the holder is being removed or layout is pending, is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The type argument is always 0 here; only the position is meaningful to
                        // the listener.
                        listener.onItemClick(0, position);
                    }
                }
            });
        }

        public void bind(PublicFileModel item) {
            title.setText(item.getFileName());
            String source = itemView.getContext().getString(R.string.storage_card_item_source_label);
            // The label resource is a format string filled with the model's origin, or with the
            // default label when the origin is null or empty.
            sourceText.setText(String.format(source, TextUtils.isEmpty(item.getFrom()) ?
                    itemView.getContext().getString(R.string.storage_card_item_source_default) :
                    item.getFrom()));
            sizeText.setText(SizeFormatter.formatSize(itemView.getContext(), item.getFileSize()));
            bindChecked(item);
        }

        public void bindChecked(PublicFileModel item) {
            checkBox.setChecked(item.isChecked());
            // The row's activated state is set together with the checkbox, so styling keyed on
            // activation follows the checked flag.
            itemView.setActivated(item.isChecked());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public List<PublicFileModel> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Sums only rows already paged into data, so checked files in pages not yet loaded are not
     * counted; e.g. visible sizes 10, 20, 30 with the first and third checked give 40.
     */
    public long getCheckedSize() {
        long checkedSize = 0;
        for (PublicFileModel fileModel : data) {
            if (fileModel.isChecked())
                checkedSize += fileModel.getFileSize();
        }
        return checkedSize;
    }

    /**
     * True while some pages of allData are not yet in data, which is what the scroll listener
     * checks before loading more.
     */
    public boolean hasMore() {
        return allData.size() > data.size();
    }

    public boolean hasCheckedItems() {
        for (PublicFileModel fileModel : data) {
            if (fileModel.isChecked())
                return true;
        }
        return false;
    }

    public void loadNextBatch() {
        if (allData.isEmpty()) {
            Log.i("CardGroupAdapter", "loadNextBatch allData is empty");
            return;
        }
        // With 250 models, pages cover 0..100, 100..200 and 200..250; after that pageIndex is 3,
        // 300 >= 250, and the call returns without change.
        if (pageIndex * 100 >= allData.size()) {
            Log.i("CardGroupAdapter", "loadNextBatch already load completed");
            return;
        }

        int startIndex = pageIndex * 100;
        int endIndex = Math.min(startIndex + 100, allData.size());

        // subList is a view over allData; addAll below copies its element references into data, so
        // data does not depend on the view later.
        List<PublicFileModel> batch = allData.subList(startIndex, endIndex);

        // The first page follows a clear in setData, so a full refresh is needed; later pages are
        // reported as an insert at the old end so existing rows are kept.
        if (pageIndex == 0) {
            data.addAll(batch);
            notifyDataSetChanged();
        } else {
            int oldSize = data.size();
            data.addAll(batch);
            notifyItemRangeInserted(oldSize, batch.size());
        }

        pageIndex++;
    }

    /**
     * Resets both lists and the page counter before loading; a null or empty list still notifies
     * so previously shown rows disappear.
     */
    public void setData(List<PublicFileModel> modelList) {
        allData.clear();
        data.clear();
        pageIndex = 0;
        if (modelList == null || modelList.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // addAll copies the references into allData, so later structural changes to the caller's
        // list do not alter the paged data.
        allData.addAll(modelList);
        loadNextBatch();
    }

    @Override
    public void setHasStableIds() {
        // Always passes false, so item ids are never reported as stable.
        super.setHasStableIds(false);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only factory and it builds only
        // FileViewHolder instances.
        bindItem((FileViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindItemWithPayload((FileViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItem(FileViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileViewHolder viewHolder = holder;
        viewHolder.bind(data.get(position));
    }

    public void bindItemWithPayload(FileViewHolder holder, int position, List<Object> payloads) {
        // A "checked" payload rebinds just the checkbox and activated state without resetting
        // text; any other payload goes to the base class.
        if (payloads.contains("checked")) {
            FileViewHolder viewHolder = holder;
            viewHolder.bindChecked(data.get(position));
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    public FileViewHolder createItemViewHolder(ViewGroup parent, int postion) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_public_file, parent, false);
        return new FileViewHolder(view, listener);
    }
}
