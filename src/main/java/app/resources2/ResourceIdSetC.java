package app.resources2;

public abstract class ResourceIdSetC {
    public static final int ITEM_ONE = 2131886621;

    public static final int ITEM_TWO = 2131886622;

    public static final int ITEM_THREE = 2131887805;

    public static final int ITEM_FOUR = 2131887807;

    public static final int ITEM_FIVE = 2131887812;

    public static final int ITEM_SEVEN = 2131887818;

    public static final int ITEM_SIX = 2131887806;

    public static final int ITEM_EIGHT = 2131887819;

}
