package app.resids;

public abstract class LayoutIds {

    /**
     * LAYOUT_1 to LAYOUT_33 run consecutively from 2131427358 to 2131427390. From LAYOUT_34 on,
     * the values jump and have gaps. Because these are inlined constants, callers must be
     * recompiled after any change.
     */
    public static final int LAYOUT_1 = 2131427358;
    public static final int LAYOUT_2 = 2131427359;
    public static final int LAYOUT_3 = 2131427360;
    public static final int LAYOUT_4 = 2131427361;
    public static final int LAYOUT_5 = 2131427362;
    public static final int LAYOUT_6 = 2131427363;
    public static final int LAYOUT_7 = 2131427364;
    public static final int LAYOUT_8 = 2131427365;
    public static final int LAYOUT_9 = 2131427366;
    public static final int LAYOUT_10 = 2131427367;
    public static final int LAYOUT_11 = 2131427368;
    public static final int LAYOUT_12 = 2131427369;
    public static final int LAYOUT_13 = 2131427370;
    public static final int LAYOUT_14 = 2131427371;
    public static final int LAYOUT_15 = 2131427372;
    public static final int LAYOUT_16 = 2131427373;
    public static final int LAYOUT_17 = 2131427374;
    public static final int LAYOUT_18 = 2131427375;
    public static final int LAYOUT_19 = 2131427376;
    public static final int LAYOUT_20 = 2131427377;
    public static final int LAYOUT_21 = 2131427378;
    public static final int LAYOUT_22 = 2131427379;
    public static final int LAYOUT_23 = 2131427380;
    public static final int LAYOUT_24 = 2131427381;
    public static final int LAYOUT_25 = 2131427382;
    public static final int LAYOUT_26 = 2131427383;
    public static final int LAYOUT_27 = 2131427384;
    public static final int LAYOUT_28 = 2131427385;
    public static final int LAYOUT_29 = 2131427386;
    public static final int LAYOUT_30 = 2131427387;
    public static final int LAYOUT_31 = 2131427388;
    public static final int LAYOUT_32 = 2131427389;
    public static final int LAYOUT_33 = 2131427390;
    public static final int LAYOUT_34 = 2131430362;
    public static final int LAYOUT_35 = 2131430363;
    public static final int LAYOUT_36 = 2131430364;
    public static final int LAYOUT_37 = 2131430365;
    public static final int LAYOUT_38 = 2131430377;
    public static final int LAYOUT_39 = 2131430378;
    public static final int LAYOUT_40 = 2131430379;
    public static final int LAYOUT_41 = 2131430382;
    public static final int LAYOUT_42 = 2131430386;
    public static final int LAYOUT_43 = 2131430389;
    public static final int LAYOUT_44 = 2131430390;
    public static final int LAYOUT_45 = 2131430391;
}
