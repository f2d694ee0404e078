/*
 * Opens OptimizeAndResultActivity from the given context using an explicit Intent.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.miui.securityscan.OptimizeAndResultActivity;

public abstract class OptimizeNavigator {
	public static void startOptimizeActivity(Context context) {
		context.startActivity(new Intent(context, OptimizeAndResultActivity.class));
	}
}
