/*
 * Provides a header card with a fixed layout and an optional description that serves only as the
 * row's accessibility content description. setDescription stores the text. createViewHolder
 * delegates to createHolder, which builds a DescriptionViewHolder. On bind, that holder copies the
 * description onto the row view.
 */
package com.miui.optimizemanage.optimizeresult;

import android.text.TextUtils;
import android.view.View;
import com.miui.securitycenter.R;

public class SummaryHeaderItem extends BaseCard {
    private String description;

    public static class DescriptionViewHolder extends CardViewHolder {
        public DescriptionViewHolder(View view) {
            super(view);
            // The row is made non-clickable but stays focusable.
            view.setClickable(false);
            view.setFocusable(true);
        }

        @Override
        public void bind(View view, BaseCard baseCard, int i) {
            super.bind(view, baseCard, i);
            // When the description is null or empty, the content description is not touched, so a
            // recycled row keeps whatever it had before.
            if ((baseCard instanceof SummaryHeaderItem) && !TextUtils.isEmpty(SummaryHeaderItem.getDescription((SummaryHeaderItem) baseCard))) {
                view.setContentDescription(SummaryHeaderItem.getDescription((SummaryHeaderItem) baseCard));
            }
        }
    }

    static String getDescription(SummaryHeaderItem summaryHeaderItem) {
        return summaryHeaderItem.description;
    }

    public DescriptionViewHolder createHolder(View view) {
        return new DescriptionViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.summary_header_item_layout_id;
    }

    public void setDescription(String str) {
        description = str;
    }

    @Override
    public CardViewHolder createViewHolder(View view) {
        return createHolder(view);
    }
}
