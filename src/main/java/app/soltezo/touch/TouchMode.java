package app.soltezo.touch;

/**
 * getValue differs from ordinal and is not ordered: TOUCH_MODE1.ordinal() is 1, but its value is
 * 2.
 */
public enum TouchMode {
    TOUCH_MODE0(3),
    TOUCH_MODE1(2),
    TOUCH_MODE2(4),
    TOUCH_MODE3(5),
    TOUCH_MODE_PRO(6);
    private int value;

    private TouchMode(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
