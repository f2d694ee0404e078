/*
 * Points defStyleAttr at the platform switchStyle, so a theme's switch style is looked up first.
 */
package res;

/** The sliding switch's default style attribute: the platform switch style. */
public abstract class SlidingSwitchStyleAttr {
    public static final int defStyleAttr = android.R.attr.switchStyle;
}
