/*
 * Binds one grid function entry to a card cell and starts that entry's action when the cell is
 * tapped. The model holds the entry and some display state. FunctionViewHolder reads the entry in
 * fillData and stores it as the cell view's tag. onClick later reads that tag back, so a tap
 * always acts on the entry last bound to that view. A missing entry leaves the cell invisible and
 * inert.
 */
package com.miui.common.card.models;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.functions.FuncTopBannerScrollData;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * A card for one function entry (or for the scan item it was made from): title, summary and
 * icon, and a tap starts the entry's action.
 */
public class FunctionCardModel extends BaseCardModel {
    private static final String TAG = "FunctionCardModel";
    /**
     * Actions started so that back returns to this app; none of this build's actions needs it.
     */
    public static final Set<String> SHOW_ACTION_WHITE_LIST = Collections.emptySet();

    private final AbsModel model;
    /**
     * The entry shown in the cell. Null makes the cell an empty placeholder, and getTitle then
     * returns null.
     */
    private GridFunctionData gridFunctionData;
    /**
     * Only stored here and returned by the accessors below.
     */
    private boolean homePageFunc;
    private List<FuncTopBannerScrollData> funcTopBannerScrollDataList;

    public FunctionCardModel(int layoutId, AbsModel model) {
        super(layoutId);
        this.model = model;
    }

    public GridFunctionData getGridFunctionData() {
        return gridFunctionData;
    }

    public void setGridFunctionData(GridFunctionData gridFunctionData) {
        this.gridFunctionData = gridFunctionData;
    }

    /**
     * The pages of a card that scrolls through several entries.
     */
    public List<FuncTopBannerScrollData> getFuncTopBannerScrollDataList() {
        return funcTopBannerScrollDataList;
    }

    public void setFuncTopBannerScrollDataList(List<FuncTopBannerScrollData> list) {
        this.funcTopBannerScrollDataList = list;
    }

    public boolean isHomePageFunc() {
        return homePageFunc;
    }

    public void setHomePageFunc(boolean homePageFunc) {
        this.homePageFunc = homePageFunc;
    }

    public String getTitle() {
        return gridFunctionData != null ? gridFunctionData.getTitle() : null;
    }

    public static class FunctionViewHolder extends BaseViewHolder implements View.OnClickListener {
        protected ImageView iconView;
        protected ImageView imgView;
        private DisplayImageOptions iconOptions;
        private DisplayImageOptions imgOptions;

        public FunctionViewHolder(View view) {
            super(view);
            // Either image view may be absent from the layout. findViewById then returns null and
            // fillData skips that view.
            iconView = view.findViewById(R.id.icon);
            imgView = view.findViewById(R.id.img);
            // The whole cell view is the tap target, so onClick receives the same view whose tag
            // fillData set.
            view.setOnClickListener(this);
        }

        public void setIconDisplayOption(DisplayImageOptions options) {
            this.iconOptions = options;
        }

        public void setImgDisplayOption(DisplayImageOptions options) {
            this.imgOptions = options;
        }

        /**
         * An empty cell (no entry) keeps its layout but shows and starts nothing.
         */
        @Override
        public void fillData(View view, BaseCardModel model, int position) {
            super.fillData(view, model, position);
            GridFunctionData data = ((FunctionCardModel) model).getGridFunctionData();
            // The tag is set even when data is null. A reused view therefore drops the previous
            // entry, and its taps do nothing.
            view.setTag(data);
            view.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            if (data == null) {
                return;
            }
            // Title and summary views come from BaseViewHolder and are null-checked, because not
            // every layout has them.
            if (titleView != null) {
                titleView.setText(data.getTitle());
            }
            if (summaryView != null) {
                summaryView.setText(data.getSummary());
            }
            if (iconView != null) {
                // A local resource wins over a remote icon. With neither, the icon view keeps the
                // image it already shows.
                if (data.isUseLocalPic()) {
                    iconView.setImageResource(data.getLocalPicResoourceId());
                } else if (!TextUtils.isEmpty(data.getIcon())) {
                    // Remote icons and images load through ImageLoader with the options set on
                    // this holder, which stay null until a setter runs.
                    ImageLoader.displayImageWithOptions(data.getIcon(), iconView, iconOptions);
                }
            }
            if (imgView != null && !TextUtils.isEmpty(data.getImgUrl())) {
                ImageLoader.displayImageWithOptions(data.getImgUrl(), imgView, imgOptions);
            }
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // The action is an intent URI string. A tag that is not an entry, or an entry with an
            // empty action, is ignored.
            if (!(tag instanceof GridFunctionData) || TextUtils.isEmpty(((GridFunctionData) tag).getAction())) {
                return;
            }
            try {
                // Flags 0 parses the standard intent URI form. A malformed string throws here, and
                // a start with no matching activity throws below; both end in the catch and are
                // only logged.
                Intent intent = Intent.parseUri(((GridFunctionData) tag).getAction(), 0);
                // Every start from a cell carries this extra with the same value.
                intent.putExtra("enter_homepage_way", "home_page");
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "start function error", e);
            }
        }
    }
}
