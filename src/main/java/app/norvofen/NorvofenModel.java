/*
 * Plain mutable state with getters and setters and no validation; no field depends on another, so
 * callers set each one on its own.
 */
package app.norvofen;

/**
 * Mutable holder for one norvofen choice: color and disabled color with their names, size,
 * style, style resource and item status.
 */
public class NorvofenModel {
    /**
     * Two-state flag for whether the choice is usable, kept alongside the disabled color and its
     * name.
     */
    public enum ItemStatus {
        DISABLE,
        ENABLE
    }

    /**
     * Colors, size, style and style resource are raw ints with no range checks and stay 0 until
     * set.
     */
    private int mColor;
    private String mColorName;
    private int mDisableColor;
    private int mSize;
    private int mStyle;
    private String mDisableColorName;
    private int mStyleRes;

    public int getColor() {
        return mColor;
    }

    public String getColorName() {
        return mColorName;
    }

    public int getDisableColor() {
        return mDisableColor;
    }

    public int getSize() {
        return mSize;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getDisableColorName(){
        return mDisableColorName;
    }
    public int getStyleRes(){
        return mStyleRes;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setColorName(String colorName){
        this.mColorName = colorName;
    }

    public void setDisableColor(int disableColor) {
        this.mDisableColor = disableColor;
    }

    public void setItemStatus(ItemStatus itemstatus){
        mItemStatus = itemstatus;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public void setDisableColorName(String disableColorName){
        mDisableColorName = disableColorName;
    }

    public void setStyleRes(int styleRes){
        mStyleRes = styleRes;
    }

    /**
     * Prints style, colors, size and status but not the two color names; the status prints as its
     * enum name, or null if it was never set.
     */
    @Override
    public String toString() {
        return "NorvofenModel{" +
                "mStyle=" + mStyle +
                ", mStyleRes=" + mStyleRes +
                ", mColor=" + mColor +
                ", mDisableColor=" + mDisableColor +
                ", mSize=" + mSize +
                ", mItemStatus=" + mItemStatus +
                '}';
    }

    /**
     * Declared after the methods; it stays null until setItemStatus is called.
     */
    private ItemStatus mItemStatus;
}
