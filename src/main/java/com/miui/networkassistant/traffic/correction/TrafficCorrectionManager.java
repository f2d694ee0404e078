/*
 * Builds the correction object for one SIM: it gets a MiuiTrafficCorrection for the subscriber and
 * slot, then returns what MiuiTrafficCorrectionWrapper.getInstance makes from it.
 */
package com.miui.networkassistant.traffic.correction;

import android.content.Context;

import com.miui.networkassistant.traffic.correction.impl.MiuiTrafficCorrection;
import com.miui.networkassistant.traffic.correction.impl.MiuiTrafficCorrectionWrapper;

public class TrafficCorrectionManager {
	private TrafficCorrectionManager() {
	}

	public static ITrafficCorrection getTrafficCorrectionInstance(Context ctx,
			String mSubscriberId, int mSlotId) {

		ITrafficCorrection sourceCorrection = MiuiTrafficCorrection
				.getInstance(ctx, mSubscriberId, mSlotId);

		return MiuiTrafficCorrectionWrapper.getInstance(ctx, mSubscriberId,
				mSlotId, sourceCorrection);
	}
}
