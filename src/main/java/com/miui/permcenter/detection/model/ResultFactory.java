/*
 * Builds the grouped result entries of a privacy check. A ResultFactory takes its view type from
 * the constructor and keeps a child list created on first use. Each static create method fills a
 * title, a summary and detail children from resources, using types 22, 12, 11, 14, 16 and 15,
 * except createItemGroup, which returns a ListItem. DetailItem is the child row of type 0, whose
 * summary can have its leading count digits coloured.
 */
package com.miui.permcenter.detection.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.risk.PluralTextHelper;

import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class ResultFactory extends RiskItem {

    /**
     * Returned as-is by getType, unlike the sibling item classes, which return a constant.
     */
    private int type;

    private List items;

    public ResultFactory(int type) {
        this.type = type;
    }

    public ResultFactory(int type, String title, String summary) {
        this(type);
        this.title = title;
        this.summary = summary;
    }

    public static RiskItem createSummaryGroup(Context context) {
        // The title always uses the quantity-1 form of the app count plural, and the single child
        // has no icon (-1).
        String title = PluralTextHelper.getQuantityText(context, R.plurals.app_count, 1);
        String summary = context.getString(R.string.pm_pc_found);
        ResultFactory resultFactory = new ResultFactory(22, title, summary);
        resultFactory.getItems().add(new DetailItem(context.getString(R.string.pa_summary), context.getString(R.string.pa_summary_des), -1, 0));
        return resultFactory;
    }

    public static ResultFactory createCallGroup(Context context, int records) {
        String title = PluralTextHelper.getQuantityText(context, R.plurals.records_count, records);
        String summary = context.getString(R.string.pm_pc_found);
        ResultFactory resultFactory = new ResultFactory(12, title, summary);
        resultFactory.getItems().add(new DetailItem(context.getString(R.string.call_title_detail), context.getString(R.string.call_title_summary),
                R.drawable.pm_pc_recorder_icon));
        return resultFactory;
    }

    /**
     * The items argument only picks the plural title; entries are appended unchanged as children.
     */
    public static ListItem createItemGroup(Context context, int items, List entries) {
        ListItem listItem = new ListItem(PluralTextHelper.getQuantityText(context, R.plurals.app_item_count, items),
                context.getString(R.string.harmony_os_pm_title4));
        listItem.getItems().addAll(entries);
        return listItem;
    }

    public static ResultFactory createMediaGroup(Context context, int records) {
        String title = PluralTextHelper.getQuantityText(context, R.plurals.media_count, records);
        String summary = context.getString(R.string.pm_pc_found);
        ResultFactory resultFactory = new ResultFactory(11, title, summary);
        resultFactory.getItems().add(new DetailItem(context.getString(R.string.media_proj_title_detail), context.getString(R.string.media_proj_title_summary),
                R.drawable.pm_pc_talkback_icon));
        return resultFactory;
    }

    public int getType() {
        return type;
    }

    /**
     * Created on first access, so the factories can add children right after construction.
     */
    public List getItems() {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        return this.items;
    }

    public static ResultFactory createBlurGroup(Context context, int records) {
        String title = PluralTextHelper.getQuantityText(context, R.plurals.image_count, records);
        String summary = context.getString(R.string.pm_pc_found);
        ResultFactory resultFactory = new ResultFactory(14, title, summary);
        // The child row depends on whether ThumbnailBlurUtils reports V2 blur support for this
        // context.
        if (ThumbnailBlurUtils.isSupportThumbnailBlurV2(context)) {
            resultFactory.getItems().add(new ResultFactory.DetailItem(context.getString(R.string.thumbnail_blur_gallery_time),
                    context.getString(R.string.thumbnail_blur_tips), -1, 0));
        } else {
            resultFactory.getItems().add(new ResultFactory.DetailItem(context.getString(R.string.thumbnail_blur_hide_thumbnail),
                    context.getString(R.string.cannot_hide_thumbnail), -1, 0));
        }
        return resultFactory;
    }

    public static ResultFactory createAlertGroup(Context context) {
        String title = PluralTextHelper.getQuantityText(context, R.plurals.image_count, 1);
        String summary = context.getString(R.string.pm_pc_prohibit);
        ResultFactory resultFactory = new ResultFactory(16, title, summary);
        resultFactory.getItems().add(new ResultFactory.DetailItem(context.getString(R.string.unavailable_permission_proj),
                context.getString(R.string.unavailable_permission_proj_summary), -1, 0));
        return resultFactory;
    }

    /**
     * Keeps only the DetailItem arguments, in order. It returns null when none remain, for example
     * when given only ListItem objects or nothing at all, so callers must handle null.
     */
    public static ResultFactory createFromItems(Context context, RiskItem... riskItems) {
        String title = context.getString(R.string.app_privileged);
        String summary = context.getString(R.string.app_privileged_des);
        ResultFactory resultFactory = new ResultFactory(15, title, summary);
        List items = resultFactory.getItems();
        for (RiskItem item : riskItems) {
            if (item instanceof ResultFactory.DetailItem) {
                items.add((ResultFactory.DetailItem) item);
            }
        }
        if (resultFactory.getItems().size() == 0) {
            resultFactory = null;
        }
        return resultFactory;
    }

    public static class DetailItem extends RiskItem {

        /**
         * Only its number of digits matters in buildSummary; the factories here pass 0.
         */
        public long count;
        public String title5;
        public String summary5;
        public int iconRes;

        /**
         * The call and media groups use this form with a drawable icon and count 0.
         */
        public DetailItem(String title5, String summary5, int iconResId) {
            this(title5, summary5, iconResId, 0);
        }

        public DetailItem(String title5, String summary5, int iconResId, long count) {
            this.title5 = title5;
            this.summary5 = summary5;
            this.iconRes = iconResId;
            this.count = count;
        }

        public int getType() {
            return 0;
        }

        /**
         * Colours as many leading characters as count has decimal digits, expecting the summary to
         * begin with that number. For example, count 12 colours characters 0 and 1, and count 0
         * still colours the first character.
         */
        public SpannableStringBuilder buildSummary(int color) {
            String summary = this.summary5;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(summary);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableStringBuilder.setSpan(colorSpan, 0, String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }
    }
}
