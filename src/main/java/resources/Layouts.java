/*
 * Keeps five layout resource ids as constants: the trigger container, the top indicator, and the
 * bottom indicator's start, middle and end layouts. Each is read through R.layout.
 */
package resources;

import com.miui.securitycenter.R;

/** Layouts of the spring-back trigger host (miuix.springback.trigger.SpringBackTriggerHost). */
public abstract class Layouts {
    public static final int trigger_container = R.layout.miuix_springback_trigger_container;
    public static final int top_indicator = R.layout.miuix_springback_top_indicator;
    public static final int bottom_indicator_start = R.layout.miuix_springback_bottom_indicator_start;
    public static final int bottom_indicator_middle = R.layout.miuix_springback_bottom_indicator_middle;
    public static final int bottom_indicator_end = R.layout.miuix_springback_bottom_indicator_end;
}
