/*
 * Banner card that first runs the shared function holder binding, then switches background,
 * vertical padding and summary text size between a home-page style and a default style, depending
 * on isHomePageFunc. The holder gets the shared icon and image display options when it is created.
 */
package com.miui.common.card.models;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

public class FuncTopBannerCardModel extends FunctionCardModel {

    public FuncTopBannerCardModel() {
        this(null);
    }

    public FuncTopBannerCardModel(AbsModel model) {
        super(R.layout.top_banner_layout, model);
    }


    @Override
    public BaseViewHolder createViewHolder(View contentView) {
        FuncTopBannerViewHolder holder = new FuncTopBannerViewHolder(contentView);
        holder.setIconDisplayOption(ImageLoader.iconOptions);
        holder.setImgDisplayOption(ImageLoader.defaultOptions);
        return holder;
    }

    public static class FuncTopBannerViewHolder extends FunctionViewHolder {

        public FuncTopBannerViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void fillData(View contentView, BaseCardModel cardModel, int cardCount) {
            // The parent binding runs first, so the styling below overrides whatever it set on the
            // same views.
            super.fillData(contentView, cardModel, cardCount);
            FuncTopBannerCardModel funcTopBannerCardModel = (FuncTopBannerCardModel) cardModel;
            Resources resources = contentView.getResources();
            if (funcTopBannerCardModel.isHomePageFunc()) {
                contentView.setBackground(resources.getDrawable(R.drawable.func_top_banner_bg));
                // setPaddingRelative keeps the existing start and end padding and replaces only
                // top and bottom.
                contentView.setPaddingRelative(contentView.getPaddingStart(), resources.getDimensionPixelSize(R.dimen.func_top_banner_padding_top),
                        contentView.getPaddingEnd(), resources.getDimensionPixelSize(R.dimen.func_top_banner_padding_bottom));
                // getDimensionPixelSize already returns pixels, so the PX unit keeps the size from
                // being scaled a second time.
                summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.func_top_banner_text_size_home));
            } else {
                contentView.setBackground(resources.getDrawable(R.drawable.func_banner_bg));
                contentView.setPaddingRelative(contentView.getPaddingStart(), resources.getDimensionPixelSize(R.dimen.func_banner_padding_top),
                        contentView.getPaddingEnd(), resources.getDimensionPixelSize(R.dimen.func_banner_padding_bottom));
                summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.func_banner_text_size));
            }
        }

    }
}
