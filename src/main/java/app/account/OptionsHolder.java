package app.account;

import imageloader.ImageOptions;
import imagescale.SampleMode;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class OptionsHolder {

    private static final Lazy optionsLazy;

    public static final OptionsHolder INSTANCE = new OptionsHolder();

    private OptionsHolder() {
    }

    /**
     * Builds a new object on each call; getOptions shares one.
     */
    public static ImageOptions getDefaultOptions() {
        return buildOptions();
    }

    public static final ImageOptions getOptions() {
        // Built once on first access; SYNCHRONIZED mode keeps concurrent first calls from building
        // twice.
        Object value = optionsLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (ImageOptions) value;
    }

    private static final ImageOptions buildOptions() {
        // The same drawable serves loading and failure; caches in memory only, not on disk.
        return new ImageOptions.ImageOptionsBuilder().showImageOnLoading(2131233213).showImageOnFail(2131233213).cacheInMemory(true).cacheOnDisk(false).sampleMode(SampleMode.IN_SAMPLE_INT).considerExifParams(true).build();
    }

    static {
        Lazy lazy;
        lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new OptionsInitializer());
        optionsLazy = lazy;
    }
}
