package app.provider;

public abstract class ThemeResources {

    /**
     * Raw style resource id, used as is, with no lookup by name.
     */
    public static final int styleResId = 2131886324;
}
