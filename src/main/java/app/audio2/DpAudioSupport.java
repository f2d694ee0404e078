/*
 * Reads the boolean system property ro.vendor.audio.dpaudio, defaulting to false.
 */
package app.audio2;

import com.miui.common.utils.SystemPropUtils;

public abstract class DpAudioSupport {
	public static boolean isDpAudioEnabled() {
		return SystemPropUtils.getBoolean("ro.vendor.audio.dpaudio", false);
	}
}
