/*
 * Does the storage work for one monitoring report on the executor thread. It always adds count to
 * the daily app stats record for the category, type and subType. For business-type reports, or a
 * non-empty subType other than success, it also adds count to the event stats record keyed by
 * extra.
 */
package com.xiaomi.onetrack.monitor.report;

import android.text.TextUtils;

import com.xiaomi.onetrack.monitor.db.OTMonitorDBManager;
import com.xiaomi.onetrack.util.DateUtils;

final class ReportTask implements Runnable {
    final String category;
    final String type;
    final String subType;
    final int count;
    final String extra;

    ReportTask(String category, String type, String subType, int count, String extra) {
        this.category = category;
        this.type = type;
        this.subType = subType;
        this.count = count;
        this.extra = extra;
    }

    @Override
    public void run() {
        // 按日累计上报数据
        OTMonitorDBManager.getInstance().addAppStatsRecord(category, DateUtils.getDate(0),
                type, subType, count);

        // For example, type "tr" with subType "su", "" or null writes only app stats, while type
        // "tr" with subType "fail" or any type "bu" also writes event stats.
        if (ReportKeys.TYPE_BUSINESS.equals(type) ||
                (!TextUtils.isEmpty(subType) && !ReportKeys.TYPE_SUCCESS.equals(subType))) {
            // 业务类型或未成功的结果，额外记录事件统计
            OTMonitorDBManager.getInstance().addEventStatsRecord(category, DateUtils.getDate(0),
                    extra, count);
        }
    }
}
