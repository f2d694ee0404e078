package app.resources2;

public abstract class ResourceIdSetB {
    public static final int ITEM_ONE = 2131625142;
}
