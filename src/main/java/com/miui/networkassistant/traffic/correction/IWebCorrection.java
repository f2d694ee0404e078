package com.miui.networkassistant.traffic.correction;

/**
 * 页面提取方式
 */
public interface IWebCorrection {

	/**
	 * 
	 * @param imsi
	 *            流量卡IMSI
	 * @param lastUpdatedTime
	 *            上次查询时间
	 * @param forceCheck
	 *            是否强制提取，true代表必须实时提取
	 * @param slotId
	 *            卡槽
	 * @param listener
	 *            回调
	 */
	void queryDataUsage(String imsi, long lastUpdatedTime, boolean forceCheck,
			int slotId, ITrafficCorrection.TrafficCorrectionListener listener);

}
