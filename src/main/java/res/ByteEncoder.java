package res;

import com.miui.securitycenter.R;

/** The sliding switch's accessibility state descriptions. */
public abstract class ByteEncoder {
    public static final int checkedDescription = R.string.miuix_sliding_switch_checked;
    public static final int uncheckedDescription = R.string.miuix_sliding_switch_unchecked;
}
