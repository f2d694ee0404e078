/*
 * Keeps per-package lists of promotional ActiveModel entries: it pulls them from a server by HTTP
 * POST, holds them in a memory map, and stores them as JSON text in AppSettingsPrefs; separately,
 * it fetches a set of offer links by HTTP GET. Work enters through pullActiveDataAsync and
 * fetchJointOperationAsync, which queue a task on TaskScheduler; the task calls a static run
 * method that reaches the private worker. Storage keys depend on channel, and a pull posts to url,
 * so both setters should run before either async call. The static gaid and hitExpIds are shared by
 * every instance.
 */
package app.soltezo.active;


import app.device.AdvertisingIdFetcher;
import app.device.HttpUtils;
import app.device2.RequestTag;
import app.settings.AppSettingsPrefs;

import gameprefs.ConfigPrefs;

import constants.DockSettingsStore;

import collection.CollectionUtils2;

import flags.DebugFlags;

import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.miui.common.PackageStatusQuery;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.SecurityLog;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.soltezo.model.ActiveModelResult;
import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.soltezo.model.VelraZoModel;
import com.miui.soltezo.model.GameRecommendModel;
import com.miui.soltezo.utils.ActiveTrackUploader;
import com.miui.soltezo.utils.JoystickGameCenterProxy;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.TurboUtils;
import app.common.ViewUtils;
import com.miui.securitycenter.Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsRepository {
    /**
     * Advertising ID, fetched on first need by whichever request finds it empty, then reused by
     * all instances.
     */
    public static String gaid;
    /**
     * JSON array text of experiment ids from the offer-link response; "[]" when the response has
     * none or after a reset.
     */
    public static String hitExpIds;
    /**
     * Becomes true in updateBubbleState once a model with template 118112 or 118113 arrives, and
     * stays true until resetActiveData.
     */
    protected boolean hasTemplateShow;
    private HashMap activeModelCache;
    protected String channel;
    /**
     * Maps a cache key to the parsed list from getCachedModels; callers get this same list object,
     * so their removals and clears change the cached list directly.
     */
    private HashMap modelCache;
    /**
     * Pattern used by parseExpireTime to read each model's expireTime string.
     */
    protected final SimpleDateFormat dateFormat;
    protected String url;

    /**
     * These four fields are filled by fetchJointOperationInfo and emptied by
     * resetJointOperationInfo.
     */
    public String couponLink;
    public boolean iapOffersShow;
    public String vipDiscountLink;
    public String gameEventLink;

    public AbsRepository() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.modelCache = new HashMap();
        this.activeModelCache = new HashMap(1);
    }

    /**
     * Reads a stored entry by its "v" field: a missing "v" or 0 means the whole object is one
     * model, 1 means a "modelList" array written by buildLocalDataString, and any other value
     * gives null; bad JSON is logged and also gives null.
     */
    private List parseLocalData(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            int version = json.optInt("v");
            if (version != 0) {
                if (version != 1) {
                    return null;
                }
                JSONArray modelArray = json.optJSONArray("modelList");
                return parseModelList(modelArray);
            }
            return parseSingleModel(json);
        } catch (Exception e) {
            Log.e("AbsActiveRepository", "parseLocalListData: " + e);
            return null;
        }
    }

    /**
     * Always returns a one-element list; the template is read from the same object for
     * ActiveNewModel, and the model takes the current channel.
     */
    private List parseSingleModel(JSONObject jsonObject) {
        ActiveModel model = newEmptyModel();
        model.createModelByJson(jsonObject);
        ArrayList models = new ArrayList();
        if (model instanceof ActiveNewModel) {
            int template = jsonObject.optInt("template");
            ((ActiveNewModel) model).setTemplate(template);
        }
        model.setChannel(this.channel);
        models.add(model);
        return models;
    }

    /**
     * Deletes in place, through the iterator, each model whose browser URL starts with one of the
     * two listed prefixes, but only while the RSA tier is "tier1"; other models and other tiers
     * are left as they are.
     */
    private void removeBlockedModels(List models) {
        StringBuilder sb = new StringBuilder();
        sb.append("RSA3.0 = ");
        sb.append(ConfigUtils.getRsaTier());
        Log.d("AbsActiveRepository", sb.toString());
        Iterator iterator = models.iterator();
        while (iterator.hasNext()) {
            String browserUrl = ((ActiveModel) iterator.next()).getBrowserUrl();
            if (!TextUtils.isEmpty(browserUrl) && (browserUrl.startsWith("mimarket://") || browserUrl.startsWith("showWebPanel")) && "tier1".equals(ConfigUtils.getRsaTier())) {
                iterator.remove();
            }
        }
    }

    /**
     * Each array element is itself a JSON string, as buildLocalDataString writes it. The per-entry
     * catch means one broken entry is dropped and the rest still load; this includes a modelType 3
     * entry with an unknown showType, whose null model throws here. A null or empty array returns
     * null rather than an empty list.
     */
    private List parseModelList(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            ArrayList models = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String item = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        JSONObject json = new JSONObject(item);
                        ActiveModel model = createModelFromJson(json);
                        model.createModelByJson(json);
                        if (model instanceof ActiveNewModel) {
                            ((ActiveNewModel) model).setTemplate(json.optInt("template"));
                        }
                        model.setType(json.optString("type"));
                        model.setChannel(this.channel);
                        models.add(model);
                    }
                } catch (Exception e) {
                    // malformed entries are skipped
                }
            }
            return models;
        } else {
            return null;
        }
    }

    private ActiveModel createModelFromJson(JSONObject json) {
        // modelType 3 picks the causal model class by showType; any other modelType uses the
        // channel's default model class.
        return json.optInt("modelType") == 3 ? createCausalModel(json.optInt("showType")) : newEmptyModel();
    }

    /**
     * Returns true when nothing is cached, or when the first non-null model that is invalid or
     * stale is found; a list of only null entries returns false. The period is a count of hours,
     * and an empty or non-positive value means one hour. For example, period "6" gives 21,600,000
     * ms, so a model last requested seven hours ago causes a pull. A period that is not a number
     * is logged and the model is treated as fresh.
     */
    private boolean needPullActiveData(String str) {
        List<ActiveModel> modelList = getCachedModels(str);
        if (modelList != null && !modelList.isEmpty()) {
            for (ActiveModel model : modelList) {
                if (model == null) {
                    continue;
                }
                if (!model.isValid()) {
                    return true;
                }
                long lastRequestTime = model.getPreReqeustTime();
                long now = System.currentTimeMillis();
                try {
                    long periodHour = TextUtils.isEmpty(model.getPeriod()) ? 0L : Long.parseLong(model.getPeriod()) * 3600000L;
                    long timeInterval = periodHour > 0L ? periodHour : 3600000L;
                    if (now - lastRequestTime <= timeInterval) {
                        continue;
                    }
                } catch (Exception e) {
                    Log.e("AbsActiveRepository", "number format error", e);
                    continue;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public static void runGetActiveData(AbsRepository repository, String str) {
        repository.getActiveData(str);
    }

    /**
     * Cache cleanup runs before the support check, so a first-use reset or an expiry prune happens
     * even on devices where no pull follows.
     */
    private void getActiveData(String pkgName) {
        boolean firstUse = isFirstUseGameToolbox(pkgName);
        if (firstUse) {
            StringBuilder sb = new StringBuilder();
            sb.append("getActiveData: ");
            sb.append(pkgName);
            sb.append(" firstUseGameToolboxV2!");
            Log.i("AbsActiveRepository", sb.toString());
            clearCache(pkgName);
            // Records false under the package name in the same ConfigPrefs store that isFirstUse
            // just read, so the first-use reset does not run twice.
            ConfigPrefs.get(Application.I()).edit().putBoolean(pkgName, false).apply();
        } else {
            removeExpiredData(pkgName);
        }
        if (!AiGuardSettings.isSupported()) {
            return;
        }
        // A pull happens only when the cache is empty or stale and ViewUtils does not report a
        // busy state.
        if (needPullActiveData(pkgName) && !ViewUtils.isBusy()) {
            pullActiveDataFromServerInternal(pkgName);
        }
    }

    private boolean isFirstUseGameToolbox(String str) {
        return ConfigPrefs.get(Application.I()).isFirstUse(str);
    }

    /**
     * The "01-18-12" channel keys entries by the bare package name; any other channel, null
     * included, is joined in front, so channel "c1" with package "p" gives "c1_p".
     */
    private String getCacheKey(String pkgName) {
        boolean equals = TextUtils.equals(channel, "01-18-12");
        if (equals) {
            return pkgName;
        }
        return channel + "_" + pkgName;
    }

    private void pullActiveDataFromServerInternal(String pkgName) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("pullActiveDataFromServerInternal: pkg=");
            sb.append(pkgName);
            Log.i("AbsActiveRepository", sb.toString());

            // Taken before the request and stamped on each received model, so needPullActiveData
            // measures the period from when the request started.
            long preRequestTime = System.currentTimeMillis();

            Map params = new HashMap();
            params.put("channel", channel);
            params.put("s", pkgName);


            // A failed or empty lookup leaves gaid empty, so the "gaid" parameter is left out and
            // the next request tries again.
            if (TextUtils.isEmpty(gaid)) {
                gaid = AdvertisingIdFetcher.fetchAdvertisingId(AppContextHolder.getContext());
            }
            if (!TextUtils.isEmpty(gaid)) {
                params.put("gaid", gaid);
            }

            // "3" when game content is enabled, otherwise "2".
            String setting = "2";
            if (TurboUtils.isGameContentEnabled()) {
                setting = "3";
            }
            params.put("setting", setting);


            // Device, joystick and version parameters are sent only to this one endpoint; the
            // store-related ones below are also skipped while DebugFlags.muted is set. A null url
            // throws here, and the outer catch drops the whole pull.
            if (this.url.equals("https://promo.service.example/game2/gameAdv")) {
                Application application = Application.I();
                params.put("highEnergyVersion", String.valueOf(ActivityLauncher.getAppVersion(application, "com.xiaomi.migameservice")));
                String deviceType;
                params.put("is_support_joy", String.valueOf(JoystickGameCenterProxy.isSupported()));

                if (Build.IS_TABLET) {
                    deviceType = "tablet";
                } else {
                    deviceType = "phone";
                }
                params.put("dvtp", deviceType);
                params.put("gameVersion", String.valueOf(10003));
                if (!DebugFlags.muted) {
                    int gameCenterVersion = ActivityLauncher.getVersionCode(application, "com.xiaomi.gamecenter");
                    boolean filterEnabled = app.settings.ScoreThresholdProvider.isRecommendEnabled();
                    params.put("sgv", String.valueOf(gameCenterVersion));
                    params.put("sum", String.valueOf(filterEnabled));
                    params.put("mds", String.valueOf(PackageStatusQuery.isDirectDownloadSupported(application)));
                }
            }

            params.put("ctst", TurboUtils.getGameContentState());
            params.put("act", "coin");

            RequestTag tag = new RequestTag("soltezo_active");
            String result = HttpUtils.post(params, url, tag);


            StringBuilder resultLog = new StringBuilder();
            resultLog.append("result = ");
            resultLog.append(result);
            SecurityLog.debugIfEnabled("AbsActiveRepository", resultLog.toString());
            // An empty result returns early, so a failed or empty response leaves the stored list
            // untouched instead of wiping it.
            List modelList = parseActiveData(result);
            if (modelList != null) {
                if (modelList.isEmpty()) {
                    return;
                }
                if (DebugFlags.muted) {
                    removeBlockedModels(modelList);
                }
                List cachedModels = getCachedModels(pkgName);
                List extraList = getExtraModels();
                ArrayList filteredModels = new ArrayList();
                Iterator iterator = modelList.iterator();
                while (iterator.hasNext()) {
                    ActiveModel activeModel = (ActiveModel) iterator.next();
                    activeModel.setPreReqeustTime(preRequestTime);
                    // Every model with an id gets a "receive" track, even one that is later
                    // excluded by getExtraModels.
                    boolean isDefaultChannel = TextUtils.equals(channel, "01-18-12");
                    if (!TextUtils.isEmpty(activeModel.getId())) {
                        ActiveTrackUploader uploader = ActiveTrackUploader.getInstance();
                        ActiveInfoType type;
                        if (isDefaultChannel) {
                            type = ActiveInfoType.VTB;
                        } else {
                            type = ActiveInfoType.GTB;
                        }
                        uploader.addTrack(ActiveTrackUploader.buildTrackModel(type, activeModel, "receive"));
                    }
                    // getExtraModels returns ids to exclude; the base class returns null, so
                    // nothing is excluded there.
                    if (extraList != null && extraList.contains(activeModel.getId())) {
                        continue;
                    }

                    filteredModels.add(activeModel);
                    // Only the first cached model with the same data id passes on its red-point,
                    // bubble, click and show counters; new models without a match start with their
                    // own values.
                    if (cachedModels != null) {
                        if (cachedModels.isEmpty()){
                            continue;
                        }
                        Iterator cachedIterator = cachedModels.iterator();

                        // carry over the display state of the cached model with the same data id
                        while(cachedIterator.hasNext()) {
                            ActiveModel iter = (ActiveModel)cachedIterator.next();
                            if (TextUtils.equals(activeModel.getDataId(), iter.getDataId())) {
                                activeModel.setHasRedPointShow(iter.isHasRedPointShow());
                                activeModel.setHasBubbleShow(iter.isHasBubbleShow());
                                activeModel.setHasClickTimes(iter.getHasClickTimes());
                                activeModel.setHasShowTimes(iter.getHasShowTimes());
                                break;
                            }
                        }
                    }
                }
                StringBuilder filteredLog = new StringBuilder();
                filteredLog.append("pullActiveDataFromServerInternal: ");
                filteredLog.append(filteredModels);
                SecurityLog.debugIfEnabled("AbsActiveRepository", filteredLog.toString());
                // The memory cache is cleared after the new list is saved, so the refresh and
                // reload below parse the fresh stored text and not the old in-memory list.
                AppSettingsPrefs.putString(getCacheKey(pkgName), buildLocalDataString(filteredModels));
                updateBubbleState(filteredModels);
                clearMemoryCache();
                ActiveRepository.getInstance().refreshCache(pkgName);
                ActiveModelResult result2 = ActiveRepository.getInstance().loadModels(pkgName, true);
                reportActiveExposure(result2, pkgName);
            }
        } catch (Exception e) {
            Log.e("AbsActiveRepository", "error proccess active with some exceptions");
        }
    }

    /**
     * The card list and the list from getVelraZoAdData are joined, and each model is reported with
     * its position in the joined list; portrait means an orientation value of 0. Nothing is
     * reported while DebugFlags.muted is set.
     */
    private void reportActiveExposure(ActiveModelResult model, String str) {
        if (model == null || DebugFlags.muted) {
            return;
        }
        List list = model.getCardAdvertData();
        list.addAll(model.getVelraZoAdData());
        boolean isPortrait = DockSettingsStore.getOrientation() == 0;
        for (int i = 0; i < list.size(); i++) {
            ActiveModel activeModel = (ActiveModel) list.get(i);
            TouchPrefUtils.ExposureReporter.reportContentFill(i, str, activeModel, isPortrait, "soltezo_gameturbo_content_fill", activeModel.getItemRow(), false);
        }
    }

    /**
     * A model is removed when its data id is empty or its expiry has passed, unless it is an
     * ActiveNewModel with template 118111 or 118114. An expireTime that cannot be parsed becomes
     * 0, so it counts as expired, while an empty expireTime never expires. The removal also
     * changes the in-memory list, because getCachedModels returns that same object. Storage is
     * rewritten only if something was removed, and any exception blanks the stored entry.
     */
    private void removeExpiredData(String pkgName) {
        try {
            List cachedModels = getCachedModels(pkgName);
            if (cachedModels != null) {
                if (cachedModels.isEmpty()){
                    return;
                }
                ArrayList expiredModels = new ArrayList();
                for (ActiveModel activeModel : (List<ActiveModel>) cachedModels) {
                    // models of templates 118111 and 118114 are always kept
                    boolean isKeptTemplate = (activeModel instanceof ActiveNewModel)
                            && (((ActiveNewModel) activeModel).getTemplate() == 118111
                            || ((ActiveNewModel) activeModel).getTemplate() == 118114);
                    boolean expired = !TextUtils.isEmpty(activeModel.getExpireTime())
                            && System.currentTimeMillis() - parseExpireTime(activeModel.getExpireTime()) > 0L;
                    if (!TextUtils.isEmpty(activeModel.getDataId()) && !expired || isKeptTemplate) {
                        continue;
                    }
                    expiredModels.add(activeModel);
                }
                if (!expiredModels.isEmpty()) {
                    cachedModels.removeAll(expiredModels);
                    AppSettingsPrefs.putString(getCacheKey(pkgName), buildLocalDataString(cachedModels));
                }
            }
        } catch (Exception e) {
            AppSettingsPrefs.putString(getCacheKey(pkgName), "");
        }
    }

    /**
     * The current list, with its display counters, is saved before the memory maps are cleared, so
     * the counters can be read back from storage later.
     */
    public void resetActiveData(String pkgName) {
        hasTemplateShow = false;
        saveCache(pkgName);
        modelCache.clear();
        activeModelCache.clear();
        resetJointOperationInfo();
    }

    /**
     * Clearing the shared list empties the memory entry, which getCachedModels treats as a miss;
     * the blank stored string then makes later reads return null.
     */
    protected void clearCache(String pkgName) {
        List cachedModels = getCachedModels(pkgName);
        if (cachedModels == null) {
            return;
        }
        if (cachedModels.isEmpty()){
            return;
        }
        cachedModels.clear();
        AppSettingsPrefs.putString(getCacheKey(pkgName), "");
    }

    /**
     * Writes the live list back, so in-memory changes such as removeModel are saved; an empty list
     * stores "".
     */
    public void saveCache(String str) {
        List cachedModels = getCachedModels(str);
        if (cachedModels == null) {
            return;
        }
        AppSettingsPrefs.putString(getCacheKey(str), buildLocalDataString(cachedModels));
    }

    /**
     * Produces the version 1 format that parseLocalData reads: {"v":1,"modelList":[...]}, with one
     * JSON string per non-null model. A null or empty list, or a serialization error, gives "".
     */
    private String buildLocalDataString(List list) {
        JSONObject json;
        JSONArray modelArray;
        if (list == null) {
            return "";
        }
        if (list.isEmpty()){
            return "";
        }
        try {
            json = new JSONObject();
            json.put("v", 1);
            modelArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                ActiveModel model = (ActiveModel) list.get(i);
                if (model != null) {
                    modelArray.put(model.toJsonString());
                }
            }
            json.put("modelList", modelArray);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("makeLocalDataString: ");
            sb.append(e.toString());
            Log.e("AbsActiveRepository", sb.toString());
            return "";
        }

        return json.toString();
    }

    protected List getExtraModels() {
        return null;
    }

    /**
     * The "01-18-12" channel uses ActiveNewModel, which carries a template; every other channel
     * uses ActiveModel.
     */
    private ActiveModel newEmptyModel() {
        boolean equals = TextUtils.equals(channel, "01-18-12");
        return equals ? new ActiveNewModel() : new ActiveModel();
    }

    /**
     * Expects {"data":[section, ...]}. Channel "01-18-12" reads every section, and other channels
     * read only the first. It never returns null: on a parse error, the models added before the
     * error are still returned.
     */
    protected List parseActiveData(String jsonStr) {
        ArrayList models = new ArrayList();
        if (TextUtils.isEmpty(jsonStr)) {
            return models;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("data")) {
                return models;
            }
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray == null) {
                return models;
            }
            if (dataArray.length() <= 0) {
                return models;
            }
            boolean equals = TextUtils.equals(channel, "01-18-12");
            if (equals) {
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {
                    parseActiveItems(dataArray.optJSONObject(i), models);
                }
            } else {
                parseActiveItems(dataArray.optJSONObject(0), models);
            }
        } catch (Exception e) {
            Log.e("AbsActiveRepository", "parse json error", e);
        }
        return models;
    }

    /**
     * A section is used only if its "list" is non-empty. A "distribution" title hands the whole
     * section to parseDistributionItems. Otherwise, each item that has a "data" key becomes a
     * model built from that inner object, with template and type taken from the item level.
     */
    private void parseActiveItems(JSONObject section, List list) {
        if (section != null && section.length() > 0) {
            JSONArray itemArray = section.optJSONArray("list");
            if (itemArray != null && itemArray.length() > 0) {
                String title = section.optString("title");
                boolean equals = TextUtils.equals(title, "distribution");
                if (equals) {
                    parseDistributionItems(section, list);
                    Log.i("AbsActiveRepository", "parseVelraZoItems");
                    return;
                }
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject item = itemArray.optJSONObject(i);
                    if (item != null && item.has("data")) {
                        ActiveModel model = newEmptyModel();
                        if (model instanceof ActiveNewModel) {
                            model.createModelByJson(item.optJSONObject("data"));
                            ((ActiveNewModel) model).setTemplate(item.optInt("template"));
                        } else {
                            model.createModelByJson(item.optJSONObject("data"));
                        }
                        if (model != null) {
                            model.setType(item.optString("type"));
                            model.setChannel(this.channel);
                            list.add(model);
                        }
                    }
                }
            }
        }

    }

    /**
     * Each item's showType picks its class, and items with an unknown showType are skipped. The
     * template comes from the section, not the item, and these models get no type or channel. A
     * null item throws, and parseActiveData's catch then stops parsing.
     */
    private void parseDistributionItems(JSONObject section, List list) {
        JSONArray itemArray = section.optJSONArray("list");
        if (itemArray == null || itemArray.length() <= 0) {
            Log.i("AbsActiveRepository", "activity list is null");
            return;
        }
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject item = itemArray.optJSONObject(i);
            int showType = item.optInt("showType");
            ActiveModel model = createCausalModel(showType);
            if (model != null) {
                model.createModelByJson(item);
                model.setTemplateId(section.optInt("template"));
                list.add(model);

            }
        }

    }

    /**
     * The flag is sticky, so once any earlier list set it, every later non-empty list also reports
     * the support area. The report uses the part of the stored pkg uid value before the first
     * comma, and is skipped when that value is missing.
     */
    protected void updateBubbleState(List modelList) {
        if (CollectionUtils2.isEmpty(modelList)) {
            return;
        }
        Iterator iterator2 = modelList.iterator();
        while (true) {
            if (!iterator2.hasNext()) {
                break;
            }
            ActiveModel model = (ActiveModel) iterator2.next();
            if ((model instanceof ActiveNewModel) && (((ActiveNewModel) model).getTemplate() == 118112 || ((ActiveNewModel) model).getTemplate() == 118113)) {
                this.hasTemplateShow = true;
                break;
            }
        }
        boolean templateShown = this.hasTemplateShow;
        if (templateShown) {
            String pkgUid = AppSettingsPrefs.getString("key_currentbooster_pkg_uid", null);
            if (pkgUid != null) {
                String buid = pkgUid.split(",")[0];
                TouchPrefUtils.ExposureReporter.reportSupportArea("gameturbo_support_area", buid, "content");
            }
        }
    }

    /**
     * Returns epoch milliseconds, or 0 for an empty, null-parsed or badly formatted string.
     */
    protected long parseExpireTime(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                Date date = dateFormat.parse(str);
                if (date == null) {
                    return 0L;
                }
                return date.getTime();
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("format error ");
            sb.append(e);
            Log.e("AbsActiveRepository", sb.toString());
        }
        return 0L;
    }

    private void fetchJointOperation(String str) {
        if (!AiGuardSettings.isSupported()) {
            return;
        }
        fetchJointOperationInfo(str);
    }

    public static void runFetchJointOperation(AbsRepository absActiveRepository, String str) {
        absActiveRepository.fetchJointOperation(str);
    }

    private void resetJointOperationInfo() {
        hitExpIds = "[]";
        iapOffersShow = false;
        vipDiscountLink = "";
        gameEventLink = "";
        couponLink = "";
    }

    /**
     * The GET sends gaid even when it is null or empty. An empty response or a missing "data"
     * object returns early and keeps the previous field values, while any exception resets them
     * all.
     */
    private void fetchJointOperationInfo(String str) {
        try {
            Context context = AppContextHolder.getContext();
            Map params = new HashMap();

            if (TextUtils.isEmpty(gaid)) {
                gaid = AdvertisingIdFetcher.fetchAdvertisingId(context);
            }
            params.put("gaid", gaid);
            params.put("source", str);
            params.put("scVersion", String.valueOf(ActivityLauncher.getVersionCode(context, "com.miui.securitycenter")));

            String responseStr = HttpUtils.get(params, "https://promo.service.example/ab/hoverBall", new RequestTag("soltezo_active"));
            if (TextUtils.isEmpty(responseStr)) {
                Log.w("AbsActiveRepository", "fetchJointOperationGameAppInfo: empty response");
                return;
            }

            JSONObject jsonObject = new JSONObject(responseStr);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                Log.w("AbsActiveRepository", "fetchJointOperationGameAppInfo: no data field in response");
                return;
            }

            JSONArray hitExpIdArray = dataObject.optJSONArray("hitExpIds");
            hitExpIds = hitExpIdArray != null ? hitExpIdArray.toString() : "[]";
            iapOffersShow = dataObject.optBoolean("iapOffersShow", false);
            vipDiscountLink = dataObject.optString("vipDiscountLink", "");
            gameEventLink = dataObject.optString("gameEventLink", "");
            couponLink = dataObject.optString("couponLink", "");


            // offers are only shown when every link is present
            boolean expIdsEmpty = TextUtils.isEmpty(hitExpIds);
            boolean missingDiscount;
            if (expIdsEmpty) {
                missingDiscount = true;
            } else {
                missingDiscount = TextUtils.isEmpty(vipDiscountLink);
            }

            boolean missingAny;
            boolean missingEvent;
            if (missingDiscount) {
                missingEvent = true;
            } else {
                missingEvent = TextUtils.isEmpty(gameEventLink);
            }

            if (missingEvent) {
                missingAny = true;
            } else {
                missingAny = TextUtils.isEmpty(couponLink);
            }

            if (missingAny) {
                iapOffersShow = false;
            }


        } catch (Exception ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchJointOperationGameAppInfo: error = ");
            sb.append(ex.getMessage());
            Log.e("AbsActiveRepository", sb.toString(), ex);

            resetJointOperationInfo();
        }

    }

    /**
     * showType 1 gives GameRecommendModel, 2 gives VelraZoModel; anything else is logged and
     * returns null, which callers must handle.
     */
    private ActiveModel createCausalModel(int showType) {
        ActiveModel activeModel = null;
        if (showType == 1) {
            activeModel = new GameRecommendModel();
        } else if (showType == 2) {
            activeModel = new VelraZoModel();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("error causal game type : ");
            sb.append(showType);
            Log.e("AbsActiveRepository", sb.toString());
        }
        return activeModel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An empty package name is ignored; otherwise the pull runs later on TaskScheduler's light
     * queue, not on the calling thread.
     */
    public void pullActiveDataAsync(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        TaskScheduler.getInstance().runLight(new GetActiveDataTask(this, str));
    }

    public void fetchJointOperationAsync(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        TaskScheduler.getInstance().runLight(new FetchJointOperationTask(this, str));
    }

    /**
     * A non-empty memory entry is returned as is. Otherwise, the stored text is parsed and kept in
     * memory only if the result is non-null, so an empty memory list always falls back to storage.
     * Any exception gives null.
     */
    public List getCachedModels(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            String cacheKey = getCacheKey(str);
            List<ActiveModel> models = (List<ActiveModel>) modelCache.get(cacheKey);
            if (models != null && !models.isEmpty()) {
                return models;
            }
            String string = AppSettingsPrefs.getString(cacheKey, null);
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            List<ActiveModel> models2 = parseLocalData(string);
            if (models2 != null) {
                modelCache.put(cacheKey, models2);
            }
            return models2;
        } catch (Exception e) {
            Log.e("AbsActiveRepository", "error proccess cache ", e);
            return null;
        }
    }

    /**
     * activeModelCache is keyed by package name, not by the channel key. On a miss, the shared
     * cached list is sorted in place by ascending priority, which also changes its stored order at
     * the next save. The first valid model is returned: with priorities 5, 1 and 3 and the
     * priority-1 model invalid, the priority-3 model is returned.
     */
    public ActiveModel getActiveModel(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("getActiveModelFromCache: pkgName=");
        sb.append(str);
        Log.i("AbsActiveRepository", sb.toString());
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ActiveModel activeModel = (ActiveModel) activeModelCache.get(str);
        if (activeModel == null || !activeModel.isValid()) {
            activeModelCache.clear();
            List<ActiveModel> activeModels = getCachedModels(str);
            ActiveModel tempModel = null;
            if (activeModels != null) {
                if (activeModels.isEmpty()){
                    return null;
                }
                Collections.sort(activeModels, new PriorityComparator());
                int size = activeModels.size();
                int i = 0;
                while (i < size) {
                    ActiveModel tempModel2 = activeModels.get(i);
                    if (tempModel2 != null && tempModel2.isValid()) {
                        tempModel = tempModel2;
                        break;
                    }
                    i++;
                }
            }
            return tempModel;
        }

        return activeModel;
    }

    /**
     * Drops only the memory map; stored entries stay, so the next getCachedModels re-parses them.
     */
    protected void clearMemoryCache() {
        modelCache.clear();
    }

    /**
     * Removes the first model with the same id from the in-memory list only; storage changes only
     * at the next saveCache or resetActiveData.
     */
    public void removeModel(ActiveModel model, String str) {
        if (model == null) {
            return;
        }
        List<ActiveModel> models = getCachedModels(str);
        if (models == null) {
            return;
        }
        if (models.isEmpty()){
            return;
        }
        ActiveModel activeModel = null;
        for (ActiveModel eachActiveModel : models) {
            if (eachActiveModel != null && TextUtils.equals(model.getId(), eachActiveModel.getId())) {
                activeModel = eachActiveModel;
                break;
            }
        }
        if (activeModel != null) {
            models.remove(activeModel);
        }
    }
}
