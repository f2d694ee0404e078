/*
 * Computes horizontal padding for views from window and device state: split mode, freeform, fold
 * or tablet, orientation and device tier. All methods live on the Companion. Callers pass an
 * Activity or Context together with a view, and the helpers replace only the left and right
 * padding, keeping top and bottom. Overloads taking a Context act only when it is an Activity.
 * getHorizontalPadding chooses one of several dimension resources, and applyPadding applies that
 * value to both sides.
 */
package app.dns;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;

import FeatureFlags.DeviceTierUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public abstract class SplitSpaceUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Constructor used by the static Companion field. The marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Detects freeform windowing by searching the configuration's string form for
         * mWindowingMode=freeform, case-sensitively, since the false argument is ignoreCase. A
         * null configuration or any exception reads as not freeform.
         */
        private final boolean isInFreeform(Context context) {
            try {
                Configuration configuration = context.getResources().getConfiguration();
                if (configuration == null) {
                    return false;
                }

                boolean contains = StringsKt.contains(configuration.toString(),
                        "mWindowingMode=freeform", false);
                if (contains) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.e("SplitSpaceUtils", "isInFreeform: ", e);
                return false;
            }
        }

        private final void applyHorizontalPadding(Activity activity, View view) {
            int horizontalPadding = getHorizontalPadding(activity);
            view.setPadding(horizontalPadding, view.getPaddingTop(), horizontalPadding, view.getPaddingBottom());
        }

        /**
         * A non-Activity context leaves the view unchanged.
         */
        public final void applyPadding(Context context, View view) {
            if (context instanceof Activity) {
                applyHorizontalPadding((Activity) context, view);
            }
        }

        public final void applyDefaultPadding(Activity activity, View view) {
            // Outside split mode the view is unchanged. In split mode, large screens and portrait
            // (orientation 1) use dimension _5, and landscape on other screens uses
            // split_space_utils_resource.
            if (DeviceWindowUtils.isSplitMode(activity)) {
                int resource;
                Resources resources = activity.getResources();
                if (DeviceUtils.isLargeScreen() || activity.getResources().getConfiguration().orientation == 1) {
                    resource = R.dimen.split_space_utils_dimension_pixel_size_5;
                } else {
                    resource = R.dimen.split_space_utils_resource;
                }
                // getDimensionPixelOffset truncates to an int, while the other helpers use
                // getDimensionPixelSize, which rounds.
                int dimensionPixelOffset = resources.getDimensionPixelOffset(resource);
                view.setPadding(dimensionPixelOffset, view.getPaddingTop(), dimensionPixelOffset, view.getPaddingBottom());
            }
        }

        public final void applyPaddingForContext(Context context, View view) {
            if (context instanceof Activity) {
                applyDefaultPadding((Activity) context, view);
            }
        }

        public final void applyPhonePadding(AppCompatActivity appCompatActivity, View view) {
            if (appCompatActivity == null) {
                return;
            }
            // Only device tiers up to 1 get padding here. Higher tiers are handled by
            // applyTabletPadding, so for a given tier only one of the two methods changes the
            // view.
            if (DeviceTierUtils.getDeviceTier() <= 1) {
                // Adds the activity's extra horizontal padding to dimension _5 and applies the sum
                // to both sides. For example, 16 px extra plus 24 px gives 40 px on the left and
                // on the right.
                int extraHorizontalPadding = appCompatActivity.getExtraHorizontalPadding() + ((Context) appCompatActivity).getResources().getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_5);
                view.setPadding(extraHorizontalPadding, view.getPaddingTop(), extraHorizontalPadding, view.getPaddingBottom());
            }
        }

        public final void applyTabletPadding(AppCompatActivity appCompatActivity, View view) {
            if (appCompatActivity == null) {
                return;
            }
            if (DeviceTierUtils.getDeviceTier() > 1) {
                int dimensionPixelSize = ((Context) appCompatActivity).getResources().getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_8);
                int dimensionPixelSize2 = ((Context) appCompatActivity).getResources().getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size2);
                // Unlike the other helpers, the left and right sides use different dimensions: _8
                // on the left and size2 on the right.
                view.setPadding(dimensionPixelSize, view.getPaddingTop(), dimensionPixelSize2, view.getPaddingBottom());
            }
        }

        /**
         * A null activity yields 0. Fold devices are checked first, then tablets, then everything
         * else, so a fold device never reaches the tablet branch.
         */
        public final int getHorizontalPadding(Activity activity) {
            int dimensionPixelSize;
            if (activity == null) {
                return 0;
            }
            Resources resources = activity.getResources();
            boolean H = DeviceWindowUtils.isSplitMode(activity);
            int i = resources.getConfiguration().orientation;
            if (DeviceWindowUtils.isFoldDevice()) {
                if (H) {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size);
                } else if ((resources.getConfiguration().screenLayout & 15) == 3) {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_2);
                } else {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size);
                }
            } else if (Build.IS_TABLET) {
                // In split mode a tablet chooses by orientation. Freeform is checked only when the
                // tablet is not in split mode.
                if (H) {
                    if (i == 1) {
                        dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_5);
                    } else {
                        dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_7);
                    }
                } else if (isInFreeform(activity)) {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_3);
                } else if (i == 1) {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_6);
                } else {
                    dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_4);
                }
            } else {
                // Other devices always use dimension _5, the same value applyDefaultPadding uses
                // for portrait split mode.
                dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_5);
            }
            return dimensionPixelSize;
        }
    }
}
