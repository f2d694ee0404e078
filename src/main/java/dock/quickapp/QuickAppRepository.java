/*
 * Keeps a singleton list of quick-function entries for the dock and loads it from two sources.
 * loadQuickApps first parses a JSON array cached in app settings and, when that is non-empty,
 * filters it and posts a copy to the given LiveData. Then, on non-international builds with
 * network allowed, it fetches a remote list, stores it in serialized form as the new cache, and
 * posts from it only when nothing was posted from the cache. Filtering keeps only entries whose
 * package supports freeform, is not pinned, is installed and yields a valid QuickModel.
 */
package dock.quickapp;

import app.device.HttpUtils;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.miui.common.utils.ActivityLauncher;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.AppSettingsPrefs;
import app.quickentry.QuickInfo;
import app.quickentry.QuickModel;
import freeform.FreeformUtils;
import constants.DockSettingsStore;
import collection.CollectionUtils2;

public class QuickAppRepository {
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static QuickAppRepository instance;

    private final PackageManager packageManager;
    /**
     * Result of the latest filter; filterQuickApps clears and refills it, and only copies of it
     * are posted.
     */
    private List<QuickModel> quickApps = new ArrayList<>();
    /**
     * Freeform-capable package names, fetched once and reused; they are fetched again only while
     * the list is null or empty.
     */
    private List freeformPackages;

    private QuickAppRepository() {
        packageManager = Application.getInstance().getPackageManager();
    }

    /**
     * A null or empty input leaves the previous result untouched, while an empty freeform list
     * leaves the result cleared. Each entry is dropped when its package lacks freeform support,
     * its JSON form is pinned, it is not installed, or QuickModel.create rejects it. Surviving
     * entries keep their input order.
     */
    private void filterQuickApps(List<QuickInfo> infoList) {
        if (CollectionUtils2.isEmpty(infoList)) return;

        quickApps.clear();
        if (CollectionUtils2.isEmpty(freeformPackages)) {
            freeformPackages = FreeformUtils.getFreeformApps(Application.getInstance());
        }
        if (CollectionUtils2.isEmpty(freeformPackages)) {
            return;
        }

        List<String> pinnedJsonList = DockSettingsStore.getPinnedItems();
        for (int i = 0; i < infoList.size(); i++) {
            QuickInfo info = infoList.get(i);

            if (!freeformPackages.contains(info.packageName)) {
                Log.i("QuickAppRepository", info.packageName + " do not support freeform");
                continue;
            }

            // Pinned entries are compared as whole JSON strings, so one matches only when
            // toJsonString yields exactly the same text.
            if (pinnedJsonList.contains(info.toJsonString())) {
                Log.i("QuickAppRepository", info.packageName + "is pinned");
                continue;
            }

            if (ActivityLauncher.getPackageInfo(Application.getInstance(), info.packageName, packageManager) == null) {
                Log.i("QuickAppRepository", info.packageName + "is not installed");
                continue;
            }

            QuickModel model = QuickModel.create(info);
            if (model == null) {
                Log.i("QuickAppRepository", info.action + " type " + info.actionType + " is invalid");
                continue;
            }

            quickApps.add(model);
        }
    }

    /**
     * Synchronizes on the class object on every call, not only on the first.
     */
    public static QuickAppRepository getInstance() {
        synchronized (QuickAppRepository.class) {
            if (instance == null) {
                instance = new QuickAppRepository();
            }
            return instance;
        }
    }

    /**
     * Writes each non-null entry as a JSON string element, so two entries become an array of two
     * strings rather than two objects, which is the form parseLocalList reads back. Null, empty or
     * failing input gives an empty string.
     */
    private String serializeLocalData(List<QuickInfo> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < infoList.size(); i++) {
                    QuickInfo info = infoList.get(i);
                    if (info != null) {
                        array.put(info.toJsonString());
                    }
                }
                return array.toString();
            } catch (Exception e) {
                Log.e("QuickAppRepository", "makeLocalDataString: " + e.toString());
                return "";
            }
        }
        return "";
    }

    /**
     * Null elements, such as non-object entries in the data array, are skipped.
     */
    private void parseQuickAppInto(JSONObject jsonObject, List<QuickInfo> infoList) {
        if (jsonObject == null) {
            return;
        }
        QuickInfo info = new QuickInfo();
        info.updateFromJson(jsonObject);
        infoList.add(info);
    }

    /**
     * Returns null for empty text, an empty array or unparseable text. Otherwise each non-empty
     * string element is parsed as an object, and any element that fails to parse is skipped.
     */
    private List<QuickInfo> parseLocalList(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() == 0) {
                return null;
            }
            ArrayList<QuickInfo> infoList = new ArrayList<>();
            int i = 0;
            while (true) {
                if (i >= jsonArray.length()) {
                    return infoList;
                }
                try {
                    String itemString = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(itemString)) {
                        JSONObject object = new JSONObject(itemString);
                        QuickInfo info = new QuickInfo();
                        info.updateFromJson(object);
                        infoList.add(info);
                    }
                } catch (Exception e) {
                }
                i++;
            }
        } catch (Exception e) {
            Log.e("QuickAppRepository", "parseLocalListData: " + e);
            return null;
        }
    }

    /**
     * Expects an object whose "data" field is an array of objects. It never returns null, and a
     * parse error keeps the entries read before it.
     */
    private List<QuickInfo> parseRemoteList(String jsonString) {
        ArrayList<QuickInfo> infoList = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return infoList;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has("data")) {
                return infoList;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null) {
                return infoList;
            }
            if (dataArray.length() <= 0) {
                return infoList;
            }
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                parseQuickAppInto(dataArray.optJSONObject(i), infoList);
            }
        } catch (Exception e) {
            Log.e("QuickAppRepository", "parse json error", e);
        }
        return infoList;
    }

    public void loadQuickApps(MutableLiveData activeController) {
        List<QuickInfo> values = parseLocalList(AppSettingsPrefs.getString("key_quick_info", ""));
        // Local data counts only when the cache parsed to a non-empty list and a controller was
        // given.
        boolean hasLocalData = !CollectionUtils2.isEmpty(values) && activeController != null;
        if (hasLocalData) {
            filterQuickApps(values);
            // The controller receives a copy of the repository's list, which a later filter does
            // not change.
            activeController.postValue(new ArrayList<>(quickApps));
        }
        // The fetch runs even after local data was posted. A non-empty result replaces the cache,
        // but it is posted only when nothing came from the cache, so in that case the fresher list
        // shows on the next load.
        if (!Build.IS_INTERNATIONAL_BUILD && AiGuardSettings.isNetworkAllowed()) {
            Map<String, String> params = new HashMap<>();
            // Sends this package's version code and the optional ID as request parameters.
            params.put("appVersion", String.valueOf(ActivityLauncher.getVersionCode(Application.getInstance(), Application.getInstance().getPackageName())));
            params.put("oaid", OaidProvider.getOptionalId(Application.getInstance()));

            List<QuickInfo> remoteList = parseRemoteList(HttpUtils.request(params, "https://config.example/quickFunction/siderbarConf"));
            if (CollectionUtils2.isEmpty(remoteList)) {
                return;
            }

            // Cached before filtering, so pinned or unsupported entries are stored too and are
            // filtered again on every load.
            AppSettingsPrefs.putString("key_quick_info", serializeLocalData(remoteList));
            if (!hasLocalData && activeController != null) {
                filterQuickApps(remoteList);
                activeController.postValue(new ArrayList<>(quickApps));
            }
        }
    }
}
