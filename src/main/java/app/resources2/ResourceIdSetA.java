package app.resources2;

public abstract class ResourceIdSetA {
    public static final int ITEM_ONE = 2131427585;

    public static final int ITEM_THREE = 2131429890;

    public static final int ITEM_TWO = 2131428396;

}
