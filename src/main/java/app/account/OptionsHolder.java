/*
 * Provides Universal Image Loader display options: one placeholder drawable both while loading and
 * on failure, memory caching without disk caching, in-sample integer scaling, and EXIF
 * orientation. getOptions returns one shared instance built on first use through the lazy, whose
 * OptionsInitializer calls getDefaultOptions. getDefaultOptions itself builds a new instance on
 * every call.
 */
package app.account;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import com.miui.securitycenter.R;

public final class OptionsHolder {

    private static final Lazy optionsLazy;

    public static final OptionsHolder INSTANCE = new OptionsHolder();

    private OptionsHolder() {
    }

    public static DisplayImageOptions getDefaultOptions() {
        return buildOptions();
    }

    public static final DisplayImageOptions getOptions() {
        Object value = optionsLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (DisplayImageOptions) value;
    }

    private static final DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.options_holder_image_options_builder_image_on_loading).showImageOnFail(R.drawable.options_holder_image_options_builder_image_on_loading).cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
    }

    static {
        Lazy lazy;
        // SYNCHRONIZED lets only one thread run the initializer. Concurrent callers wait and all
        // receive the same instance.
        lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new OptionsInitializer());
        optionsLazy = lazy;
    }
}
