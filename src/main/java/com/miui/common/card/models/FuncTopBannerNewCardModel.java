/*
 * Card with its own banner layout, bound entirely by the plain function holder, which gets the
 * shared icon and image display options.
 */
package com.miui.common.card.models;

import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

public class FuncTopBannerNewCardModel extends FunctionCardModel {

    public FuncTopBannerNewCardModel() {
        this(null);
    }

    public FuncTopBannerNewCardModel(AbsModel model) {
        super(R.layout.top_banner_new_layout, model);
    }


    @Override
    public BaseViewHolder createViewHolder(View contentView) {
        // The only thing setting this apart from its siblings is the layout passed to the parent
        // constructor.
        FunctionViewHolder holder = new FunctionViewHolder(contentView);
        holder.setIconDisplayOption(ImageLoader.iconOptions);
        holder.setImgDisplayOption(ImageLoader.defaultOptions);
        return holder;
    }

}
