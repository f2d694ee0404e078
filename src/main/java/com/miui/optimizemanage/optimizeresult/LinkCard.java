/*
 * Builds a link card from a JSON object: up to three image strings, a title, a url and a data id.
 * LinkCardViewHolder shows the first image and the title, then picks a background and padding from
 * the grouped, showTop and showBottom flags, so those setters must run before bind. On first bind
 * the card reports one exposure. A click goes through the base report and a double-click guard,
 * then opens the url and tracks the click by data id.
 */
package com.miui.optimizemanage.optimizeresult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.ClickGuard;
import app.device.TextPopupHelper;
import analytics.AdTrackHelper;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class LinkCard extends BaseCard {
    /**
     * Fixed at three slots, and only images[0] is displayed. Slots the JSON does not fill stay
     * null.
     */
    private String[] images = new String[3];
    private boolean showBottom;
    private boolean showTop;
    private String title;
    private String url;
    private String dataId;
    private boolean grouped;
    /**
     * Kept on the card rather than the holder, so binding the same card again, for example after
     * scrolling back, does not report a second exposure.
     */
    private boolean tracked = false;

    public LinkCard(JSONObject object) {
        // optJSONArray returns null when the key is missing or the value is not an array, so the
        // images then all stay null.
        JSONArray imageArray = object.optJSONArray("images");
        if (imageArray != null) {
            int length = imageArray.length();
            int i = 0;
            // Copies at most three entries. A five-entry array fills all three slots, while a
            // one-entry array leaves images[1] and images[2] null.
            while (i < 3 && i < length) {
                this.images[i] = imageArray.optString(i);
                i++;
            }
        }
        // optString gives an empty string for a missing key, so title, url and dataId are never
        // null here.
        this.title = object.optString("title");
        this.url = object.optString("url");
        this.dataId = object.optString("dataId");
        setLayoutId(R.layout.item_link_card);
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    @Override
    public CardViewHolder createViewHolder(View itemView) {
        return new LinkCardViewHolder(itemView);
    }

    @Override
    public String getCardName() {
        // The title doubles as the card name in the base click report.
        return this.title;
    }

    @Override
    public void onClick(View v) {
        // The base report runs before the guard, so even a fast repeat tap is reported, though it
        // neither opens the link nor calls trackClick.
        super.onClick(v);
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        TextPopupHelper.openLink(v.getContext(), this.url);
        AdTrackHelper.trackClick(this.dataId);
    }

    @Override
    public boolean isNeedTrack() {
        return true;
    }

    public static class LinkCardViewHolder extends CardViewHolder {
        private Context context;
        ImageView imageView;
        TextView titleView;

        public LinkCardViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.imageView = (ImageView) view.findViewById(R.id.icon_image);
            // Tints the icon with the hui_card color.
            this.imageView.setColorFilter(view.getResources().getColor(R.color.hui_card));
            this.context = view.getContext();
            ViewUtils.setTouchScale(view, 1.0f);
        }

        @Override
        public void bind(View view, BaseCard cardItemBase, int position) {
            super.bind(view, cardItemBase, position);
            // The cast holds because this holder is only created by LinkCard.createViewHolder.
            LinkCard linkCard = (LinkCard) cardItemBase;
            // Passes app_icon_place_holder as the fallback resource for the first image.
            ImageLoader.displayImageWithResource(linkCard.images[0], this.imageView, ImageLoader.styledIconOptions, R.drawable.app_icon_place_holder);
            this.titleView.setText(linkCard.title);
            // Grouped cards use four looks. Both flags give the in-group background with corner
            // padding above and below. Bottom only gives the last-in-group look with padding on
            // top. Top only gives the first-in-group look with padding at the bottom. Neither
            // gives the non-group look.
            if (linkCard.grouped) {
                if (linkCard.showTop && linkCard.showBottom) {
                    view.setBackgroundResource(R.drawable.notification_in_vertical_group_background);
                    int verticalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_corner_padding);
                    // setPaddingRelative takes start, top, end, bottom, so the side padding
                    // follows layout direction.
                    view.setPaddingRelative(this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding, this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding);
                } else if (linkCard.showBottom) {
                    view.setBackgroundResource(R.drawable.notification_last_in_vertical_group_background);
                    int verticalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_corner_padding);
                    view.setPaddingRelative(this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding, this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), 0);
                } else if (linkCard.showTop) {
                    view.setBackgroundResource(R.drawable.notification_first_in_vertical_group_background);
                    int verticalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_corner_padding);
                    view.setPaddingRelative(this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), 0, this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding);
                } else {
                    // Padding is not set on this path, so the view keeps whatever padding it
                    // already had.
                    view.setBackgroundResource(R.drawable.notification_non_in_group_background);
                }
            } else if (linkCard.showTop && linkCard.showBottom) {
                view.setBackgroundResource(R.drawable.notification_first_in_vertical_group_background);
                int verticalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_corner_padding);
                view.setPaddingRelative(this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), 0, this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding);
            } else if (linkCard.showBottom) {
                // An ungrouped card with only showBottom gets the non-group background and keeps
                // its existing padding.
                view.setBackgroundResource(R.drawable.notification_non_in_group_background);
            } else if (linkCard.showTop) {
                view.setBackgroundResource(R.drawable.notification_first_in_vertical_group_background);
                int verticalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_corner_padding);
                view.setPaddingRelative(this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), 0, this.context.getResources().getDimensionPixelSize(R.dimen.clean_light_card_padding), verticalPadding);
            } else {
                view.setBackgroundResource(R.drawable.notification_non_in_group_background);
            }
            // The card itself is the listener, so onClick uses this card's url and dataId.
            view.setOnClickListener(linkCard);
            // Report the card's exposure only once
            if (!linkCard.tracked) {
                AdTrackHelper.trackShow(linkCard.dataId);
                linkCard.tracked = true;
            }
        }
    }
}
