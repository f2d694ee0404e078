/*
 * Builds a two-section whitelist list on a given RecyclerView. init creates the adapter with
 * header and whitelist row types, and setData flattens a pair of WhiteListItem lists into one row
 * list, with a counted header leading each non-empty section. init must run first, because
 * mAdapter is only created there; getData, getDataItem, notifyDataSetChanged and setData would
 * otherwise throw a NullPointerException. The pair passed in is kept for getPairDate.
 */
package com.miui.networkassistant.ui.base.recyclerview;

import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.networkassistant.model.WhiteListHeaderItem;
import com.miui.networkassistant.model.WhiteListItem;
import com.miui.networkassistant.ui.base.recyclerview.impl.HeaderItemViewType;
import com.miui.networkassistant.ui.base.recyclerview.impl.WhiteListItemViewType;

import java.util.ArrayList;
import java.util.List;

import FeatureFlags.DeviceTierUtils;

import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class MultiRecycleViewHelper {
    private MultiTypeAdapter<BaseEntity> mAdapter;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private Pair<ArrayList<WhiteListItem>, ArrayList<WhiteListItem>> mPairData;

    private MultiRecycleViewHelper(RecyclerView recyclerView, Context context) {
        this.mRecyclerView = recyclerView;
        this.mContext = context;
    }

    /**
     * The constructor is private, so this is the only way to get a helper, and it is not usable
     * until init is called.
     */
    public static MultiRecycleViewHelper getNewInstance(RecyclerView recyclerView, Context context) {
        return new MultiRecycleViewHelper(recyclerView, context);
    }

    public List<BaseEntity> getData() {
        return mAdapter.getData();
    }

    /**
     * An index outside 0 to size minus 1 returns null instead of throwing; for example, position 5
     * with 5 rows gives null.
     */
    public BaseEntity getDataItem(int position) {
        if (position >= 0 && position < mAdapter.getData().size()) {
            return mAdapter.getData().get(position);
        }
        return null;
    }

    public Pair<ArrayList<WhiteListItem>, ArrayList<WhiteListItem>> getPairDate() {
        return mPairData;
    }

    public void init(MultiTypeAdapter.OnItemClickListener listener) {
        mAdapter = new MultiTypeAdapter<>(mContext);
        mAdapter.addItemViewType(new HeaderItemViewType(mContext));
        mAdapter.addItemViewType(new WhiteListItemViewType(mContext));
        mRecyclerView.setSpringEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // The card decoration is added only above tier 1, as on the other card lists.
        if (DeviceTierUtils.getTier() > 1) {
            mRecyclerView.addItemDecoration(new BaseCardItemDecoration(mContext));
        }
        mAdapter.setOnItemClickListener(listener);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The pair and both of its lists must be non-null, and the first item of each non-empty list
     * must hold an Integer group, or the cast throws.
     */
    public void setData(Pair<ArrayList<WhiteListItem>, ArrayList<WhiteListItem>> data) {
        mPairData = data;
        List<BaseEntity> mDataList = new ArrayList<>();
        if (mPairData.first.size() != 0) {
            // the group of the first item holds the plurals resource id of the section header
            int resId = (Integer) mPairData.first.get(0).getGroup();
            // The size is used both to pick the plural form and as the format argument, so 3 items
            // select the form for 3 and put 3 in the text.
            String header = mContext.getResources().getQuantityString(
                    resId,
                    mPairData.first.size(),
                    (mPairData.first.size()));
            mDataList.add(new WhiteListHeaderItem(header));
            mDataList.addAll(mPairData.first);
        }
        // An empty list adds no header, so one empty list leaves a single section and two empty
        // lists leave no rows.
        if (mPairData.second.size() != 0) {
            int resId = (Integer) mPairData.second.get(0).getGroup();
            String header = mContext.getResources().getQuantityString(
                    resId,
                    mPairData.second.size(),
                    (mPairData.second.size()));
            mDataList.add(new WhiteListHeaderItem(header));
            mDataList.addAll(mPairData.second);
        }
        mAdapter.setData(mDataList);
        mAdapter.updateGroupInfo();
    }
}
