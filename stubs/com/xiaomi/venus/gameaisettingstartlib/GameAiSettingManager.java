// Stand-in for the game AI settings SDK's GameAiSettingManager, written from its callers in this tree.
package com.xiaomi.venus.gameaisettingstartlib;

import android.content.Context;

import com.xiaomi.venus.gameaisettingstartlib.bean.AiSettingResponse;
import com.xiaomi.venus.gameaisettingstartlib.bean.AiSettingStatus;

import java.util.Collections;

/**
 * Reads and changes a game's AI settings through the game service. That service is not on this
 * device: every answer carries code -1, and the settings read are empty.
 */
public class GameAiSettingManager {
    private static final int CODE_NO_SERVICE = -1;
    private static final String MSG_NO_SERVICE = "game service not available";
    private static final GameAiSettingManager INSTANCE = new GameAiSettingManager();

    public static GameAiSettingManager getInstance() {
        return INSTANCE;
    }

    public AiSettingResponse<String> getGameIdByPkgName(Context context, String packageName) {
        return new AiSettingResponse<>(CODE_NO_SERVICE, MSG_NO_SERVICE, null);
    }

    public AiSettingResponse<AiSettingStatus> getCloudGameAiSettings(Context context, String gameId) {
        return new AiSettingResponse<>(CODE_NO_SERVICE, MSG_NO_SERVICE, new AiSettingStatus(Collections.emptyMap()));
    }

    public AiSettingResponse<Object> changeAiSetting(Context context, String gameId, String key, int value) {
        return new AiSettingResponse<>(CODE_NO_SERVICE, MSG_NO_SERVICE, null);
    }
}
