/*
 * Base holder for card rows: it finds the common title and summary views once at creation, stores
 * the page handler that the adapter gives it, and fills a title card's texts when bound.
 * Subclasses extend fillData for their own cards.
 */
package com.miui.common.card;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.TitleCardModel;
import com.miui.securitycenter.R;

/**
 * Holder of one card view. The adapter hands it the page's handler, to which the cards post their
 * messages (edit, add, find, ...), and binds it through fillData. A card layout's title and
 * summary views (absent in some layouts) are found here; a title card gets its texts from here.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Handler handler;
    protected TextView titleView;
    protected TextView summaryView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Either lookup is null when the card layout has no view with that id, so fillData checks
        // both.
        titleView = itemView.findViewById(R.id.title);
        summaryView = itemView.findViewById(R.id.summary);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Extra data a page hands to its cards' holders; a holder takes what it knows.
     */
    public void bindData(int type, Object data) {
    }

    /**
     * Cards other than TitleCardModel change nothing here, and this base uses neither view nor
     * position.
     */
    public void fillData(View view, BaseCardModel model, int position) {
        if (model instanceof TitleCardModel) {
            TitleCardModel titleModel = (TitleCardModel) model;
            if (titleView != null) {
                titleView.setText(titleModel.getTitle());
            }
            if (summaryView != null) {
                summaryView.setText(titleModel.summary);
            }
        }
    }
}
