/*
 * A fixed catalogue of clean-up row kinds, each pairing a view type number with a string resource
 * id; the two getters only return these constructor values.
 */
package app.clean.adapter;

import com.miui.securitycenter.R;

/**
 * The kinds of clean-up list rows, each with the view type CleanItemAdapter inflates for it and
 * its title resource (0 for rows titled by text).
 */
public enum ItemType {
    HEADER(2, 0),
    APP_SIZE(0, R.string.clean_item_app_size),
    CACHE_SIZE(0, R.string.clean_item_cache_size),
    TOTAL_SIZE(0, R.string.clean_item_total_size),
    USER_DATA_SIZE(0, R.string.clean_item_user_data_size),
    CLEAR_ALL_DATA(1, R.string.clean_item_clear_all_data),
    CLEAR_CACHE(1, R.string.clean_item_clear_cache),
    APP_CLEANER(1, R.string.clean_item_app_cleaner),
    APP_WECHAT_CLEANER(1, R.string.clean_item_wechat_cleaner),
    /**
     * Like HEADER, this row has title 0; 0 is not a valid resource id, so callers must not pass
     * getTitleRes to getString for these two rows.
     */
    MANAGER_STORAGE_SELF(1, 0);

    private final int viewType;
    private final int titleRes;

    ItemType(int viewType, int titleRes) {
        this.viewType = viewType;
        this.titleRes = titleRes;
    }

    public int getViewType() {
        return viewType;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
