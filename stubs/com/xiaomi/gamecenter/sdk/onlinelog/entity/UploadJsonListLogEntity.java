// Stand-in for the game SDK's online-log UploadJsonListLogEntity, written from its callers in this tree.
package com.xiaomi.gamecenter.sdk.onlinelog.entity;

import java.util.ArrayList;
import java.util.List;

/** The body of one upload: a list of log entries, turned to JSON by Gson. */
public class UploadJsonListLogEntity {
    private final List<UploadJsonLogEntity> logList = new ArrayList<>();

    public List<UploadJsonLogEntity> getLogList() {
        return logList;
    }
}
