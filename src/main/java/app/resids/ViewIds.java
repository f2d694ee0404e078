/*
 * Re-exports forty-five of the app's R.id view ids as static constants, LAYOUT_1 to LAYOUT_45,
 * each mapped to the R.id entry with the same number. A different ViewIds class in app.res holds
 * other ids, so importing the wrong package compiles against the wrong set.
 */
package app.resids;

import com.miui.securitycenter.R;

/**
 * Abstract so it cannot be created with new; it carries only static fields.
 */
public abstract class ViewIds {

    /**
     * View ids. LAYOUT_1 to LAYOUT_33 are consecutive ids; from LAYOUT_34 on, the values jump and
     * have gaps.
     */
    public static final int LAYOUT_1 = R.id.layout_ids_layout_1;
    public static final int LAYOUT_2 = R.id.layout_ids_layout_2;
    public static final int LAYOUT_3 = R.id.layout_ids_layout_3;
    public static final int LAYOUT_4 = R.id.layout_ids_layout_4;
    public static final int LAYOUT_5 = R.id.layout_ids_layout_5;
    public static final int LAYOUT_6 = R.id.layout_ids_layout_6;
    public static final int LAYOUT_7 = R.id.layout_ids_layout_7;
    public static final int LAYOUT_8 = R.id.layout_ids_layout_8;
    public static final int LAYOUT_9 = R.id.layout_ids_layout_9;
    public static final int LAYOUT_10 = R.id.layout_ids_layout_10;
    public static final int LAYOUT_11 = R.id.layout_ids_layout_11;
    public static final int LAYOUT_12 = R.id.layout_ids_layout_12;
    public static final int LAYOUT_13 = R.id.layout_ids_layout_13;
    public static final int LAYOUT_14 = R.id.layout_ids_layout_14;
    public static final int LAYOUT_15 = R.id.layout_ids_layout_15;
    public static final int LAYOUT_16 = R.id.layout_ids_layout_16;
    public static final int LAYOUT_17 = R.id.layout_ids_layout_17;
    public static final int LAYOUT_18 = R.id.layout_ids_layout_18;
    public static final int LAYOUT_19 = R.id.layout_ids_layout_19;
    public static final int LAYOUT_20 = R.id.layout_ids_layout_20;
    public static final int LAYOUT_21 = R.id.layout_ids_layout_21;
    public static final int LAYOUT_22 = R.id.layout_ids_layout_22;
    public static final int LAYOUT_23 = R.id.layout_ids_layout_23;
    public static final int LAYOUT_24 = R.id.layout_ids_layout_24;
    public static final int LAYOUT_25 = R.id.layout_ids_layout_25;
    public static final int LAYOUT_26 = R.id.layout_ids_layout_26;
    public static final int LAYOUT_27 = R.id.layout_ids_layout_27;
    public static final int LAYOUT_28 = R.id.layout_ids_layout_28;
    public static final int LAYOUT_29 = R.id.layout_ids_layout_29;
    public static final int LAYOUT_30 = R.id.layout_ids_layout_30;
    public static final int LAYOUT_31 = R.id.layout_ids_layout_31;
    public static final int LAYOUT_32 = R.id.layout_ids_layout_32;
    public static final int LAYOUT_33 = R.id.layout_ids_layout_33;
    public static final int LAYOUT_34 = R.id.layout_ids_layout_34;
    public static final int LAYOUT_35 = R.id.layout_ids_layout_35;
    public static final int LAYOUT_36 = R.id.layout_ids_layout_36;
    public static final int LAYOUT_37 = R.id.layout_ids_layout_37;
    public static final int LAYOUT_38 = R.id.layout_ids_layout_38;
    public static final int LAYOUT_39 = R.id.layout_ids_layout_39;
    public static final int LAYOUT_40 = R.id.layout_ids_layout_40;
    public static final int LAYOUT_41 = R.id.layout_ids_layout_41;
    public static final int LAYOUT_42 = R.id.layout_ids_layout_42;
    public static final int LAYOUT_43 = R.id.layout_ids_layout_43;
    public static final int LAYOUT_44 = R.id.layout_ids_layout_44;
    public static final int LAYOUT_45 = R.id.layout_ids_layout_45;
}
