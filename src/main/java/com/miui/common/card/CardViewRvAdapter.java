/*
 * RecyclerView adapter over an ordered list of card models. View types are given out lazily: each
 * new model class met in getItemViewType gets the next index in viewTypes, and onCreateViewHolder
 * maps that index back to the class, finds a model of it and asks that model for the layout and
 * the holder. Binding copies the adapter's page flags onto the model before the holder fills it,
 * so flags set on the adapter reach each card the next time it is bound.
 */
package com.miui.common.card;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.card.models.BaseCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of card models. Each model class is one view type; its layout is inflated and its
 * own holder made by the model. Holders post to the page's handler. The page state (fold device,
 * screen size, auto scroll, default statistics) is passed to each card as it is bound.
 */
public class CardViewRvAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final LayoutInflater inflater;
    private final Handler handler;
    /**
     * The adapter owns this list; getModelList hands out the live list, so a caller that changes
     * it must send the matching notify call.
     */
    private final ArrayList<BaseCardModel> modelList = new ArrayList<>();
    /**
     * A class's index in this list is its view type; classes are only ever added, so a type id
     * stays the same for the adapter's lifetime.
     */
    private final ArrayList<Class<?>> viewTypes = new ArrayList<>();
    private boolean foldDevice;
    private int screenSize;
    private boolean canAutoScroll;
    private boolean defaultStatShow = true;

    /**
     * pageType tells the page the list belongs to: 1 the home page, 2 the scan result, 3 the phone
     * manager; the cards themselves do not depend on it.
     */
    public CardViewRvAdapter(Context context, Handler handler, int pageType) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public List<BaseCardModel> getModelList() {
        return modelList;
    }

    public void clear() {
        // clear and addAll change the list without any notify; follow them with a
        // notifyDataSetChanged call.
        modelList.clear();
    }

    public void addAll(List models) {
        modelList.addAll(models);
    }

    /**
     * With animate the cards are rebound in place, so the item animator runs; otherwise the whole
     * list is set anew.
     */
    public void notifyDataSetChanged(boolean animate) {
        if (animate) {
            // For five cards, positions 0 to 4 are rebound in place.
            notifyItemRangeChanged(0, getItemCount());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The count cards from start have already left the model list. With rebindAll the cards after
     * them are bound again too.
     */
    public void notifyDataSetRemoved(boolean rebindAll, int start, int count) {
        // Example: of eight cards, two were removed at 3, leaving six; rows 3 and 4 go away, and
        // with rebindAll rows 3 to 5 (6 - 3 = 3 rows) are bound again.
        notifyItemRangeRemoved(start, count);
        if (rebindAll) {
            notifyItemRangeChanged(start, getItemCount() - start);
        }
    }

    public void setFoldDevice(boolean foldDevice) {
        this.foldDevice = foldDevice;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public void setDefaultStatShow(boolean defaultStatShow) {
        this.defaultStatShow = defaultStatShow;
    }

    public boolean isCanAutoScroll() {
        return canAutoScroll;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    /**
     * Auto-scrolling cards start again from their first page.
     */
    public void resetViewPager() {
        for (BaseCardModel model : modelList) {
            // -1 marks a card as not yet shown, so each card starts from its first page the next
            // time it is shown.
            model.setCurrentIndex(-1);
        }
    }

    public void onDestroy() {
        for (BaseCardModel model : modelList) {
            // Auto scroll stops on every card; then all pending messages and callbacks on the
            // shared handler are dropped, so nothing the holders posted runs after the page is
            // gone.
            model.stopAutoScroll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = modelList.get(position).getClass();
        // Example: models of classes [A, B, A], with viewTypes empty, give types 0, 1 and 0; a
        // class C met later would get 2.
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is an index into viewTypes, which getItemViewType filled before this call.
        Class<?> type = viewTypes.get(viewType);
        BaseCardModel model = null;
        // The first model of that class in the list supplies the layout id and the holder for
        // every view of this type.
        for (BaseCardModel m : modelList) {
            if (m.getClass() == type) {
                model = m;
                break;
            }
        }
        View view = inflater.inflate(model.getLayoutId(), parent, false);
        BaseViewHolder holder = model.createViewHolder(view);
        // Every holder shares the adapter's one handler.
        holder.setHandler(handler);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseCardModel model = modelList.get(position);
        model.setFoldDevice(foldDevice);
        model.setScreenSize(screenSize);
        model.setCanAutoScroll(canAutoScroll);
        model.setDefaultStatShow(defaultStatShow);
        holder.fillData(holder.itemView, model, position);
    }
}
