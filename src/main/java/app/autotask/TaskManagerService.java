/*
 * Builds a list of package names from the bundled music_app.json asset, appends three fixed
 * navigation package names, and hands the list to a callback. fetchMusicApps runs this on the
 * caller's thread. fetchMusicAppsAsync wraps the callback in MusicAppListRunnable and submits that
 * to BackgroundExecutor, so the callback runs wherever that executor runs the task.
 */
package app.autotask;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.miui.common.AppContextHolder;
import com.miui.soltezo.utils.AssetUtils;

import app.power.BackgroundExecutor;

public abstract class TaskManagerService {

    public interface MusicAppListCallback {
        void onMusicAppsLoaded(List<String> list);
    }

    public static void fetchMusicApps(MusicAppListCallback callback) {
        loadMusicApps(callback);
    }

    public static void fetchMusicAppsAsync(MusicAppListCallback callback) {
        BackgroundExecutor.execute(new MusicAppListRunnable(callback));
    }

    // Music apps from the bundled asset, followed by a few navigation apps.
    private static void loadMusicApps(MusicAppListCallback callback) {
        String musicAppJson = AssetUtils.readAssetAsString(AppContextHolder.getContext(), "music_app.json");
        List arrayList = new ArrayList();
        // If parsing or reading an entry throws, the exception is logged and the entries read so
        // far are kept, and the callback still fires.
        try {
            JSONArray jSONArray = new JSONArray(musicAppJson);
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }
        } catch (Exception e) {
            Log.e("AutoTask", "get exit music app list error!", e);
        }
        // These three names are appended after the asset entries every time, even when the asset
        // yields none.
        arrayList.add("com.tencent.map");
        arrayList.add("com.baidu.BaiduMap");
        arrayList.add("com.autonavi.minimap");
        callback.onMusicAppsLoaded(arrayList);
    }
}
