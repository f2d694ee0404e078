/*
 * Sets a LinearLayout's horizontal padding by device class. Tablets and external displays get
 * padding picked from dimension resources by orientation, screen-size bucket and split-screen
 * state, while other devices keep their padding untouched. The constructor records the device
 * flags and the configuration value it depends on, then applies the padding once.
 * onConfigurationChanged updates that value and applies the padding again. Top and bottom padding
 * are always kept as they are.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DisplayUtils;

import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class ResponsiveLinearLayout extends LinearLayout {
    private boolean isTablet;
    private int orientation;
    private boolean isLargeScreen; // is external display
    private int screenLayout; // only used in external display

    public ResponsiveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The device flags are fixed for the life of the view; only orientation and screenLayout
        // follow configuration changes.
        isLargeScreen = DisplayUtils.isExternalDisplay();
        isTablet = Build.IS_TABLET;

        // Tablet is tested first here, so a tablet that is also an external display records only
        // orientation and leaves screenLayout at 0, which setLayoutPadding treats as not LARGE.
        if (isTablet) {
            orientation = getResources().getConfiguration().orientation;
            setLayoutPadding(context);
        } else if (isLargeScreen) {
            screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            setLayoutPadding(context);
        }
    }

    private void setLayoutPadding(Context context) {
        Resources res = getResources();
        // context must be an Activity or this cast throws; the split-screen state is queried again
        // on every call rather than cached.
        boolean isInSmallFreeform = DeviceWindowUtils.isSplitScreen((Activity) context);

        // Large screen is checked before tablet here, the reverse of the constructor's order.
        if (isLargeScreen) {
            int paddingHor;
            if (isInSmallFreeform) {
                paddingHor = res.getDimensionPixelSize(R.dimen.ads_card_padding_horizontal);
                setPadding(paddingHor, getPaddingTop(), paddingHor, getPaddingBottom());
            } else {
                // Only the LARGE size bucket gets the wider pad value; every other bucket falls
                // back to the standard card padding.
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    paddingHor = res.getDimensionPixelSize(R.dimen.ads_card_absolute_padding_pad);
                } else {
                    paddingHor = res.getDimensionPixelSize(R.dimen.ads_card_padding_horizontal);
                }
                setPadding(paddingHor, getPaddingTop(), paddingHor, getPaddingBottom());
            }
        } else if (isTablet) {
            int paddingHor;
            if (isInSmallFreeform) {
                // In split screen, a tablet picks between the small-freeform portrait and
                // landscape values.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    paddingHor = res.getDimensionPixelSize(R.dimen.ads_small_freeform_item_padding_horizontal_port);
                } else {
                    paddingHor = res.getDimensionPixelSize(R.dimen.ads_small_freeform_item_padding_horizontal_land);
                }
                setPadding(paddingHor, getPaddingTop(), paddingHor, getPaddingBottom());
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    paddingHor = getResources().getDimensionPixelSize(R.dimen.ads_card_padding_horizontal);
                } else {
                    paddingHor = getResources().getDimensionPixelSize(R.dimen.ads_card_absolute_padding_horizontal);
                }
                setPadding(paddingHor, getPaddingTop(), paddingHor, getPaddingBottom());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLargeScreen) {
            // Padding is recomputed only when the masked size bucket changes, for example from
            // NORMAL to LARGE; a change that keeps the same bucket leaves the padding as it is.
            if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != screenLayout) {
                screenLayout = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                Context context = getContext();
                // Guard before applying the padding again; setLayoutPadding also needs this
                // context to be an Activity.
                if (context != null) {
                    setLayoutPadding(context);
                }
            }
        } else if (isTablet) {
            // Tablets apply the padding again on every configuration change, and orientation is
            // refreshed first so setLayoutPadding sees the new value.
            orientation = newConfig.orientation;
            Context context = getContext();
            if (context != null) {
                setLayoutPadding(context);
            }
        }
    }
}
