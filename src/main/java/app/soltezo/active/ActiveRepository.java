/*
 * Builds and caches what a game panel shows: banner cards, an ordered game list and a list of
 * function items, all derived from the models returned by getCachedModels. loadModels sorts the
 * cached models by type. It keeps the least-shown valid banner from each template-and-priority
 * group and gives those banners grid rows. It then orders the game list with sortModels and
 * numbers its rows below the banners. refreshCache keeps that result behind a soft reference, sets
 * ready and registers a package listener. Install and remove events then come back on the main
 * thread and change item states in the cached lists in place. buildFunctionData turns template
 * models into FunctionItems and adds extras that depend on the device and the game.
 */
package app.soltezo.active;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.PackageStatusQuery;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.CustFeatureUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.soltezo.model.ActiveItem;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.soltezo.model.ActiveModelResult;
import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.soltezo.model.VelraZoModel;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.model.GameRecommendModel;
import com.miui.soltezo.utils.AppInstallChecker;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.ProtectEyeManager;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import flags.DebugFlags;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import soltezo.tools.FunctionIds;
import types.ItemVisibility;
import app.monitor.PackageInstallListener;
import app.monitor.ListenerRegistry;
import shoulder.ShoulderKeySettings;
import gamespace.GameSpaceUtils;
import collection.CollectionUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton obtained through getInstance. The constructor gives the parent repository its channel
 * and request URL, and keeps a separate URL for tab configuration.
 */
public class ActiveRepository extends AbsRepository {
    private static final String TAG = "AbsActiveRepository";
    private static ActiveRepository instance;
    private String configUrl;
    /**
     * Soft reference, so the collector may drop the result. In that case loadModels rebuilds it
     * and updateInstallState does nothing. refreshCache sets it and clearCache nulls it.
     */
    private SoftReference<ActiveModelResult> cachedResult;
    /**
     * Handler on the main looper. The package listener posts install and remove updates through
     * it, so changes to the cached lists happen on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built with this repository and registered with ListenerRegistry each time refreshCache runs.
     */
    private PackageInstallListener listener = new ActiveRepositoryListener(this);
    private static ArrayList localConfigList;
    private static boolean useLocalConfig;
    /**
     * Only refreshCache sets this, to true; clearCache leaves it unchanged.
     */
    private boolean ready;

    /**
     * Private and called only from getInstance. The static local-config fields are therefore
     * filled when the single instance is created.
     */
    private ActiveRepository() {
        setChannel("01-18-12");
        setUrl("https://ads.gamebox.example/game2/gameAdv");
        this.configUrl = "https://ads.gamebox.example/gameTurbo/gcgt/tab/config";
        localConfigList = LocalConfigReader.getLocalFunctionGames();
        useLocalConfig = ConfigUtils.isValidConfig(localConfigList);
        Log.i(TAG, "isUseLocalConfig = " + useLocalConfig);
    }

    /**
     * True when the item has a tool type other than NONE. Callers can check this before calling
     * getLevelName.
     */
    public static Boolean hasLevel(FunctionItem functionItem) {
        return checkHasLevel(functionItem);
    }

    /**
     * Returns the lower-cased enum name, so HOT gives "hot". It throws if the tool type is null,
     * which hasLevel rules out.
     */
    public static String getLevelName(FunctionItem functionItem) {
        return levelNameOf(functionItem);
    }

    /**
     * Static accessor that lets ActiveRepositoryListener reach the private handler.
     */
    static Handler getMainHandler(ActiveRepository repository) {
        return repository.mainHandler;
    }

    /**
     * Entry point for ActiveRepositoryListener into the private install-state update.
     */
    static void updateVelraZo(ActiveRepository repository, String packageName, boolean installed) {
        repository.updateInstallState(packageName, installed);
    }

    /**
     * Builds the game list in three parts: all recommended games first, then casual games that are
     * not installed, then installed casual games. For example, 2 recommended games and casual
     * games X (installed) and Y give [R1, R2, Y, X] when install sorting is on. Every entry's
     * state is then refreshed from one batched download-status query.
     */
    private List<ActiveModel> sortModels(Context context, List<ActiveModel> casualGames, List<ActiveModel> recommendGames) {
        ArrayList result = new ArrayList(recommendGames);
        // A fresh model stands in when there are no casual games, so the two flags below take that
        // model's defaults instead of causing a failure.
        VelraZoModel firstGame = new VelraZoModel();
        if (!CollectionUtils2.isEmpty(casualGames)) {
            firstGame = (VelraZoModel) casualGames.get(0);
        }
        // Both flags are read from the first casual game only and then applied to the whole list.
        // showGrade is written back to every casual entry in the loop below.
        boolean showGrade = !firstGame.isGradeLimited();
        boolean installSort = firstGame.isInstallFilter();
        StringBuilder s = new StringBuilder();
        s.append("isShowGrade = ");
        s.append(showGrade);
        s.append(", installSort = ");
        s.append(installSort);
        Log.e(TAG, s.toString());
        ArrayList installedGames = new ArrayList();
        for (ActiveModel activeModel : casualGames) {
            ActiveItem activeItem = (VelraZoModel) activeModel;
            boolean installed = false;
            // The installed check runs only when install sorting is on. With it off, every casual
            // game stays in its original order after the recommended ones.
            if (installSort && PackageUtils.isInstalled(context, activeItem.getGamePkgName())) {
                installed = true;
            }
            if (installed) {
                installedGames.add(activeModel);
            } else {
                result.add(activeModel);
            }
        }
        // Installed games move to the end and keep their relative order.
        result.addAll(installedGames);
        // One query covers every package name in the list, instead of one query per item.
        HashMap<String, Integer> statusMap = buildStatusMap(result);
        int recommendCount = recommendGames.size();
        for (int i = 0; i < result.size(); i++) {
            ActiveItem activeItem = (ActiveItem) result.get(i);
            // Positions count only the casual entries and start at 1. With 2 recommended games,
            // indexes 2, 3 and 4 get positions 1, 2 and 3.
            if (i >= recommendCount && (activeItem instanceof VelraZoModel)) {
                VelraZoModel velraZoModel = (VelraZoModel) activeItem;
                velraZoModel.setPosition((i + 1) - recommendCount);
                velraZoModel.setGradeLimited(!showGrade);
                // Only the first casual entry keeps whatever header flag it already had. Every
                // later casual entry has its header turned off.
                if (i > recommendCount) {
                    velraZoModel.setShowHeader(false);
                }
            }
            updateModelStatus(statusMap, activeItem, context);
        }
        return result;
    }

    /**
     * Gives the same install-sort flag that sortModels uses. It returns false for an empty list or
     * a null first element. The flag is stored in the result so that updateInstallState knows
     * whether to move newly installed games.
     */
    private boolean isInstallSort(List<ActiveModel> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return false;
        }
        VelraZoModel velraZoModel = (VelraZoModel) list.get(0);
        if (velraZoModel == null) {
            return false;
        }
        return velraZoModel.isInstallFilter();
    }

    /**
     * The grouping key for banners. Template 118112 with priority 3 gives "118112_3". Any model
     * that is not an ActiveNewModel gets an empty key, and loadModels skips empty keys.
     */
    private String getModelKey(ActiveModel activeModel) {
        if (!(activeModel instanceof ActiveNewModel)) {
            return "";
        }
        ActiveNewModel activeNewModel = (ActiveNewModel) activeModel;
        return activeNewModel.getTemplate() + "_" + activeNewModel.getPriority();
    }

    /**
     * Maps each queried package name to its download status and logs the progress. It returns an
     * empty map when no item has a package name or when the query returns null. If a package
     * appears in more than one bundle, the last status wins.
     */
    private HashMap<String, Integer> buildStatusMap(List<ActiveModel> list) {
        ArrayList packageNames = new ArrayList();
        HashMap<String, Integer> map = new HashMap<>();
        for (ActiveModel activeModel : list) {
            if (activeModel instanceof ActiveItem) {
                ActiveItem activeItem = (ActiveItem) activeModel;
                if (!TextUtils.isEmpty(activeItem.getGamePkgName())) {
                    packageNames.add(activeItem.getGamePkgName());
                }
            }
        }
        if (!CollectionUtils2.isEmpty(packageNames)) {
            ArrayList statusList = PackageStatusQuery.queryDownloadProgress(Application.getInstance(), packageNames);
            if (statusList != null) {
                Iterator it = statusList.iterator();
                while (it.hasNext()) {
                    Bundle bundle = (Bundle) it.next();
                    String packageName = bundle.getString("packageName");
                    int progress = bundle.getInt("progress");
                    int status = bundle.getInt("status");
                    map.put(packageName, Integer.valueOf(status));
                    StringBuilder s = new StringBuilder();
                    s.append("query result = ");
                    s.append(packageName);
                    s.append(", progress = ");
                    s.append(progress);
                    s.append(", status = ");
                    s.append(status);
                    Log.e(TAG, s.toString());
                }
            }
        }
        return map;
    }

    /**
     * Locks on the class, so concurrent first calls still create only one instance.
     */
    public static ActiveRepository getInstance() {
        synchronized (ActiveRepository.class) {
            if (instance == null) {
                instance = new ActiveRepository();
            }
            return instance;
        }
    }

    /**
     * Template 118114 is the only one that gives HOT visibility in the general branches of
     * buildFunctionData.
     */
    private boolean isHotTemplate(ActiveNewModel activeNewModel) {
        boolean isHot = false;
        if (activeNewModel.getTemplate() == 118114) {
            isHot = true;
        }
        return isHot;
    }

    /**
     * Used only for function 10020200: templates 118111 and 118116 get NORMAL, every other
     * template gets HOT.
     */
    private boolean isSpecialTemplate(ActiveModel activeModel) {
        boolean isSpecial = false;
        if (activeModel instanceof ActiveNewModel) {
            ActiveNewModel activeNewModel = (ActiveNewModel) activeModel;
            if (activeNewModel.getTemplate() == 118111 || activeNewModel.getTemplate() == 118116) {
                isSpecial = true;
            }
        }
        return isSpecial;
    }

    /**
     * Returns false whenever either side is null or empty, so two missing links never count as a
     * match.
     */
    private boolean isSameBrowserUrl(ActiveModel activeModel, FunctionItem functionItem) {
        if (activeModel == null || TextUtils.isEmpty(activeModel.getBrowserUrl()) || functionItem == null || TextUtils.isEmpty(functionItem.getDeeplink())) {
            return false;
        }
        return TextUtils.equals(activeModel.getBrowserUrl(), functionItem.getDeeplink());
    }

    /**
     * Both ids must be positive, so two items with id 0 do not match.
     */
    private boolean isSameFunction(ActiveModel activeModel, FunctionItem functionItem) {
        if (activeModel instanceof ActiveNewModel) {
            ActiveNewModel activeNewModel = (ActiveNewModel) activeModel;
            return activeNewModel.getFunctionId() > 0 && functionItem.getFunctionId() > 0 && activeNewModel.getFunctionId() == functionItem.getFunctionId();
        }
        return false;
    }

    private static Boolean checkHasLevel(FunctionItem functionItem) {
        return functionItem.getToolType() != null && functionItem.getToolType() != ItemVisibility.NONE;
    }

    private static String levelNameOf(FunctionItem functionItem) {
        return functionItem.getToolType().name().toLowerCase();
    }

    /**
     * Installed takes priority and gives 101. Otherwise the item gets 1 if the map has an entry
     * and the package is downloading or that entry is 3007. Everything else, including a package
     * with no entry in the map, gets -1.
     */
    private void updateModelStatus(HashMap<String, Integer> map, ActiveItem activeItem, Context context) {
        if (PackageUtils.isInstalled(context, activeItem.getGamePkgName())) {
            activeItem.setState(101);
            return;
        }
        Integer status = map.get(activeItem.getGamePkgName());
        if (status != null) {
            int statusValue = status;
            if (PackageStatusQuery.isDownloading(activeItem.getGamePkgName()) || statusValue == 3007) {
                activeItem.setState(1);
                return;
            }
        }
        activeItem.setState(-1);
    }

    /**
     * Changes the cached lists in place, so items handed out earlier see the new state. Cache hits
     * copy the lists but share the items. Only the first game entry with a matching package name
     * changes. If none matches, nothing changes apart from the log line.
     */
    private void updateInstallState(String packageName, boolean installed) {
        ActiveItem activeItem;
        SoftReference<ActiveModelResult> softReference = cachedResult;
        if (softReference == null || softReference.get() == null) {
            return;
        }
        ActiveModelResult activeModelResult = cachedResult.get();
        List gameModels = activeModelResult.getVelraZoAdData();
        boolean installSort = activeModelResult.isInstallSort();
        int index = 0;
        while (true) {
            if (index >= gameModels.size()) {
                activeItem = null;
                break;
            }
            activeItem = (ActiveItem) gameModels.get(index);
            if (TextUtils.equals(packageName, activeItem.getGamePkgName())) {
                activeItem.setState(installed ? 101 : -1);
                break;
            } else {
                index++;
            }
        }
        // Moves a newly installed casual game to the end, matching the order sortModels produces.
        // When nothing matched, activeItem is null and fails the instanceof test, so no move
        // happens.
        if (installSort && installed && (activeItem instanceof VelraZoModel)) {
            gameModels.remove(activeItem);
            gameModels.add(activeItem);
        }
        StringBuilder s = new StringBuilder();
        s.append("update casual game model : ");
        s.append(packageName);
        s.append(", installed = ");
        s.append(installed);
        Log.i(TAG, s.toString());
    }

    /**
     * Also drops the cached panel result, so the next loadModels call rebuilds it from the cached
     * models.
     */
    @Override
    public void clearCache(String pkg) {
        super.clearCache(pkg);
        this.cachedResult = null;
    }

    /**
     * Scans the cached models in order and returns the first one with the same data id. It returns
     * null when either argument is empty, when nothing is cached, or when nothing matches.
     */
    public ActiveModel findModelByDataId(final String pkg, final String dataId) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(dataId)) {
            StringBuilder s = new StringBuilder();
            s.append("invlid query ");
            s.append(dataId);
            Log.i(TAG, s.toString());
            return null;
        }
        List<ActiveModel> activeModels = getCachedModels(pkg);
        if (CollectionUtils2.isEmpty(activeModels)) {
            return null;
        }
        for (ActiveModel activeModel : activeModels) {
            if (TextUtils.equals(dataId, activeModel.getDataId())) {
                return activeModel;
            }
        }
        return null;
    }

    /**
     * Synchronized on the instance, so a rebuild and a concurrent cache read do not overlap. When
     * recommendations are off, or nothing is cached, it returns an empty result with install sort
     * set to false.
     */
    public ActiveModelResult loadModels(String pkg, boolean z) {
        synchronized (this) {
            if (!app.settings.ScoreThresholdProvider.isRecommendEnabled()) {
                Log.i(TAG, "nothing when close recommend");
                return new ActiveModelResult(new ArrayList(), new ArrayList(), 0, 0, false);
            }
            // A cache hit returns a new result around copies of both lists. Callers can therefore
            // reorder their lists without touching the cache, but the items themselves are shared.
            if (this.cachedResult != null && this.cachedResult.get() != null) {
                Log.i(TAG, "GameBox - hit cache!");
                ActiveModelResult activeModelResult = this.cachedResult.get();
                return new ActiveModelResult(new ArrayList(activeModelResult.getCardAdvertData()), new ArrayList(activeModelResult.getVelraZoAdData()), activeModelResult.getBannerTypeSize(), activeModelResult.getApplicationTypeSize(), activeModelResult.isInstallSort());
            }
            List<ActiveModel> activeModels = getCachedModels(pkg);
            if (CollectionUtils2.isEmpty(activeModels)) {
                return new ActiveModelResult(new ArrayList(), new ArrayList(), 0, 0, false);
            }
            Map<String, List<ActiveModel>> map = new LinkedHashMap<>();
            ArrayList<ActiveModel> casualGames = new ArrayList<>();
            ArrayList<ActiveModel> recommendGames = new ArrayList<>();
            // Casual games are tested first, then recommended games. ActiveNewModels are kept only
            // for templates 118112 and 118113, grouped by template and priority. Models of any
            // other kind are dropped.
            for (ActiveModel activeModel : activeModels) {
                if (activeModel instanceof VelraZoModel) {
                    casualGames.add(activeModel);
                } else if (activeModel instanceof GameRecommendModel) {
                    recommendGames.add(activeModel);
                } else if ((activeModel instanceof ActiveNewModel)) {
                    if (((ActiveNewModel) activeModel).getTemplate() != 118112 && ((ActiveNewModel) activeModel).getTemplate() != 118113) {
                        continue;
                    }
                    String key = getModelKey(activeModel);
                    if (!TextUtils.isEmpty(key)) {
                        if (!map.containsKey(key)) {
                            List<ActiveModel> group = new ArrayList<>();
                            group.add(activeModel);
                            map.put(key, group);
                        } else {
                            List<ActiveModel> list = map.get(key);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(activeModel);
                        }
                    }
                }
            }
            ArrayList<ActiveModel> bannerModels = new ArrayList<>();
            // LinkedHashMap keeps the groups in the order their first member appeared, so banners
            // follow the input order.
            for (Map.Entry<String, List<ActiveModel>> entry : map.entrySet()) {
                List<ActiveModel> value = entry.getValue();
                // Sorts ascending by times already shown and takes the head. If the least-shown
                // model is invalid, the group contributes no banner, even when other members are
                // valid.
                Collections.sort(value, new Comparator<ActiveModel>() {
                    public int compareShowTimes(ActiveModel activeModel, ActiveModel activeModel2) {
                        return activeModel.getHasShowTimes() - activeModel2.getHasShowTimes();
                    }

                    @Override
                    public int compare(ActiveModel activeModel, ActiveModel activeModel2) {
                        return compareShowTimes(activeModel, activeModel2);
                    }
                });
                if (value.get(0).isValid()) {
                    bannerModels.add(value.get(0));
                }
            }
            // Assign grid rows to the banners; the row after them is where the game list starts.
            int nextRow = 1;
            // With no banners, the game list starts at row 1.
            if (!CollectionUtils2.isEmpty(bannerModels)) {
                int column = 0;
                int row = 1;
                // Two-column layout, in which template 118112 affects how rows advance. Two 118113
                // banners: the first gets row 1, the second gets row 1 and moves the count to row
                // 2, so games start at row 2. Two 118112 banners: both get row 1, then the count
                // moves by 2, so games start at row 3. A single 118113 banner leaves the count at
                // 1.
                for (int index = 0; index < bannerModels.size(); index++) {
                    ActiveModel bannerModel = bannerModels.get(index);
                    bannerModel.setItemRow(row);
                    // This cast is sound because only ActiveNewModels reach the banner list.
                    boolean notLarge = ((ActiveNewModel) bannerModel).getTemplate() != 118112;
                    boolean previousLarge = index > 0 && ((ActiveNewModel) bannerModels.get(index - 1)).getTemplate() == 118112;
                    if (column == 1) {
                        if (previousLarge && !notLarge) {
                            row += 2;
                        } else {
                            if (previousLarge) {
                                column = (column + 1) % 2;
                            }
                            row++;
                        }
                    } else if (notLarge && previousLarge) {
                        row++;
                    }
                    column = (column + 1) % 2;
                }
                nextRow = row;
            }
            List<ActiveModel> gameModels = new ArrayList<>();
            int casualCount = casualGames.size();
            int recommendCount = recommendGames.size();
            boolean installSort = isInstallSort(casualGames);
            // The game list is built only when the debug flag is off, the device supports turbo
            // and the account is not a child account. Otherwise it stays empty, although the
            // counts and install flag below still come from the split lists.
            if (!DebugFlags.ENABLED && isSupportTurbo() && !AppInstallChecker.isChildAccount(Application.getInstance())) {
                gameModels = sortModels(Application.getInstance(), casualGames, recommendGames);
                for (ActiveModel gameModel : gameModels) {
                    // Each game takes its own row, numbered on from the row the banner layout
                    // ended at.
                    gameModel.setItemRow(nextRow);
                    nextRow++;
                }
            }
            return new ActiveModelResult(bannerModels, gameModels, casualCount, recommendCount, installSort);
        }
    }

    /**
     * Returns the template-118120 models in ascending priority. Collections.sort is stable, so
     * models with equal priority keep their cached order. When nothing is cached, it returns the
     * immutable empty list.
     */
    public List<ActiveNewModel> getSortedTemplateModels(String pkg) {
        List<ActiveModel> activeModels = getCachedModels(pkg);
        if (CollectionUtils2.isEmpty(activeModels)) {
            return Collections.emptyList();
        }
        ArrayList<ActiveNewModel> result = new ArrayList<>();
        Iterator<ActiveModel> listIterator = activeModels.iterator();
        while (listIterator.hasNext()) {
            ActiveModel next = listIterator.next();
            if (next instanceof ActiveNewModel) {
                ActiveNewModel activeNewModel = (ActiveNewModel) next;
                if (activeNewModel.getTemplate() == 118120) {
                    result.add(activeNewModel);
                }
            }
        }
        if (!CollectionUtils2.isEmpty(result)) {
            Collections.sort(result, new Comparator<ActiveNewModel>() {
                public int comparePriority(ActiveNewModel activeNewModel, ActiveNewModel activeNewModel2) {
                    return Integer.compare(activeNewModel.getPriority(), activeNewModel2.getPriority());
                }

                @Override
                public int compare(ActiveNewModel activeNewModel, ActiveNewModel activeNewModel2) {
                    return comparePriority(activeNewModel, activeNewModel2);
                }
            });
        }
        return result;
    }

    /**
     * When nothing is cached, it returns only the local function data and skips every extra added
     * below. Otherwise it turns supported models with templates 118111, 118114 or 118116 into
     * items in cached order, then appends the device-dependent items.
     */
    public List<FunctionItem> buildFunctionData(Context context, String pkg, int mode) {
        List<ActiveModel> activeModels = getCachedModels(pkg);
        Log.d(TAG, "getFunctionDataV2: " + activeModels);
        ArrayList functionItems = new ArrayList();
        if (CollectionUtils2.isEmpty(activeModels)) {
            functionItems.addAll(FunctionIds.getLocalFunctionData(context, pkg, mode));
            return functionItems;
        }
        int hotCount = 0;
        for (ActiveModel activeModel : activeModels) {
            if (activeModel instanceof ActiveNewModel) {
                ActiveNewModel activeNewModel = (ActiveNewModel) activeModel;
                int template = activeNewModel.getTemplate();
                if ((template == 118111 || template == 118114 || template == 118116) && activeNewModel.isSupportFunction(pkg)) {
                    int functionId = activeNewModel.getFunctionId();
                    String description = activeNewModel.getDescription();
                    int iconRes = FunctionIds.getIconRes(functionId);
                    ItemVisibility itemVisibility = isHotTemplate(activeNewModel) ? ItemVisibility.HOT : ItemVisibility.NORMAL;
                    FunctionItem functionItem;
                    // hotCount counts the HOT items added so far. For example, after one HOT item
                    // the filler is kept, and after zero or two it is skipped.
                    if (functionId == FunctionIds.FUNCTION_FILLER) {
                        // Only shown when the number of hot items so far is odd.
                        if (hotCount % 2 == 0) {
                            continue;
                        }
                        String title = activeModel.getTitle();
                        String imgUrl = activeModel.getImgUrl();
                        String browserUrl = activeModel.getBrowserUrl();
                        functionItem = new FunctionItem(itemVisibility, functionId, title, description, iconRes, imgUrl, browserUrl);
                    } else if (functionId == FunctionIds.FUNCTION_PERFORMANCE) {
                        // Reads the last item already added. If the performance item came first,
                        // the list is empty and there is no previous item.
                        FunctionItem previousItem = functionItems.isEmpty() ? null : (FunctionItem) functionItems.get(functionItems.size() - 1);
                        // A performance item directly after a filler is dropped. A kept
                        // performance item also carries the current turbo mode.
                        if (previousItem != null && previousItem.getFunctionId() == FunctionIds.FUNCTION_FILLER) {
                            continue;
                        }
                        String title2 = activeModel.getTitle();
                        String imgUrl2 = activeModel.getImgUrl();
                        String browserUrl2 = activeModel.getBrowserUrl();
                        functionItem = new FunctionItem(itemVisibility, functionId, title2, description, iconRes, imgUrl2, browserUrl2);
                        functionItem.setTurboMode(TurboUtils.getTurboMode());
                    } else if (functionId == FunctionIds.SHOULDER_KEY_ID) {
                        // The title and icon reflect the current shoulder-key state for this
                        // package and mode. When shoulder keys are enabled, the icon also depends
                        // on dark mode.
                        boolean zenneToEnabled = ShoulderKeySettings.getSettings(pkg, mode).isEnabled();
                        boolean darkMode = com.miui.common.utils.ThemeUtils.isDarkMode(Application.getInstance());
                        functionItem = new FunctionItem(itemVisibility, functionId, Application.getAppResources().getString(zenneToEnabled ? R.string.turbo_item_shoulder_opened : R.string.turbo_item_shoulder_disabled), description, zenneToEnabled ? darkMode ? R.drawable.open_gts_dark_control_panel : R.drawable.open_gts_light_control_panel : R.drawable.close_gts_control_panel, activeModel.getImgUrl(), activeModel.getBrowserUrl());
                    } else if (functionId == FunctionIds.FUNCTION_KEY_MAPPING || functionId == FunctionIds.FUNCTION_TOUCH_MAPPING || functionId == FunctionIds.FUNCTION_SECOND_SPACE) {
                        // These three functions are left out while shoulder keys are enabled for
                        // this package and mode.
                        if (ShoulderKeySettings.getSettings(pkg, mode).isEnabled()) {
                            continue;
                        }
                        functionItem = new FunctionItem(itemVisibility, functionId, activeModel.getTitle(), description, iconRes, activeModel.getImgUrl(), activeModel.getBrowserUrl());
                    } else if (activeNewModel.getFunctionId() == 10020200) {
                        ItemVisibility itemVisibility2 = isSpecialTemplate(activeModel) ? ItemVisibility.NORMAL : ItemVisibility.HOT;
                        int functionId2 = activeNewModel.getFunctionId();
                        String title3 = activeNewModel.getTitle();
                        String description2 = activeNewModel.getDescription();
                        int iconRes2 = FunctionIds.getIconRes(activeNewModel.getFunctionId());
                        String imgUrl3 = activeNewModel.getImgUrl();
                        String aiSearchUrl = activeNewModel.getAiSearchUrl();
                        functionItem = new FunctionItem(itemVisibility2, functionId2, title3, description2, iconRes2, imgUrl3, aiSearchUrl);
                    } else {
                        String title4 = activeModel.getTitle();
                        String imgUrl4 = activeModel.getImgUrl();
                        String browserUrl3 = activeModel.getBrowserUrl();
                        functionItem = new FunctionItem(itemVisibility, functionId, title4, description, iconRes, imgUrl4, browserUrl3);
                    }
                    // Counted only after the item is built, so skipped models never raise the
                    // count.
                    if (functionItem.getToolType() == ItemVisibility.HOT) {
                        hotCount++;
                    }
                    // Copies identity and prompt data from the model, such as the data id, mention
                    // type and red-point flag, so the item can be traced back to its model later.
                    functionItem.setDataId(activeNewModel.getDataId());
                    functionItem.setMentionType(activeNewModel.getMentionType());
                    functionItem.setBubbleTitle(activeNewModel.getBubbleTitle());
                    functionItem.setHasRedPointShow(activeNewModel.isHasRedPointShow());
                    functionItem.setDepApkData(activeNewModel.getDepApkData());
                    functionItems.add(functionItem);
                }
            }
        }
        // Depends on the shoulder-key state and on game center being available. With 4 items, the
        // second-space item goes in at index 3.
        if (GameSpaceUtils.isSupported(pkg, ShoulderKeySettings.getSettings(pkg, mode).isEnabled()) && GameCenterUtils.isAvailable(context)) {
            int size = functionItems.size();
            int secondSpaceId = FunctionIds.FUNCTION_SECOND_SPACE;
            // Inserted before the current last item, not at the end. If the list is empty, it is
            // inserted at index 0.
            functionItems.add(Math.max(size - 1, 0), new FunctionItem(secondSpaceId, context.getResources().getString(R.string.game_mode_settings_space), R.drawable.second_space));
        }
        // Needs both the game and the device to support gyro boost.
        if (GyroUtils.isGameSupportGyroBoost(pkg) && GyroUtils.isSupportGyroBoost()) {
            Log.d(TAG, "getFunctionDataV2: gyro boost support game = " + pkg);
            String title = Application.getAppResources().getString(R.string.turbo_item_gyroscope);
            functionItems.add(new FunctionItem(10020032, title, R.drawable.frame_perf_optimizer_panel));
        }
        // The icon reflects whether intelligent frame insertion is currently enabled.
        if (GameBoxVisionEnhanceUtils.isFrameInsertSupported()) {
            int frameInsertId = FunctionIds.FRAME_INSERT_ID;
            String title = context.getString(R.string.game_mode_frame_insert);
            functionItems.add(new FunctionItem(frameInsertId, title, GameBoxVisionEnhanceUtils.Status.getInstance().isIntelligentInsertionEnabled() ? R.drawable.gts_framerate_special_checked : R.drawable.gts_framerate_special_unchecked));
        }
        Log.d("ProtectEyeUtil", "getFunctionDataV2: 机型是否支持有游戏护眼 ：" + CustFeatureUtils.isGameEyeCareEnabled());
        // Needs eye care enabled on the device and support for this package.
        if (CustFeatureUtils.isGameEyeCareEnabled() && ProtectEyeManager.Companion.getInstance().isGameSupported(pkg)) {
            int eyeCareId = FunctionIds.EYE_PROTECT_ID;
            String string3 = context.getResources().getString(R.string.game_mode_overlay_game_eye_care_title);
            functionItems.add(new FunctionItem(eyeCareId, string3, R.drawable.game_eye_care));
        }
        // Receives the HOT count from the loop above together with the list, after all the extras
        // have been added.
        FunctionIds.addMoreToolsIfNeed(hotCount, functionItems);
        Log.i(TAG, "getFunctionDataV2: models = " + functionItems);
        StatTracker.reportFeatureInitialized("game_turbo", CollectionsKt.map(CollectionsKt.filter(functionItems, new ItemFilter()), new ItemMapper()));
        return functionItems;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads a boolean resource for the device. loadModels uses it to decide whether to build the
     * game list.
     */
    public boolean isSupportTurbo() {
        return Application.getInstance().getResources().getBoolean(R.bool.is_device_support_turbo);
    }

    /**
     * If a cached result still exists, loadModels returns copies of it instead of rebuilding, so a
     * full refresh needs clearCache first.
     */
    public void refreshCache(String str) {
        ActiveModelResult activeModelResult = loadModels(str, true);
        this.cachedResult = new SoftReference<>(activeModelResult);
        ready = true;
        ListenerRegistry.receive(this.listener);
    }

    /**
     * Resets the stored game-center title state: both flags go back to false and the title becomes
     * the empty string.
     */
    public void resetGameCenterTitle() {
        Log.i(TAG, "resetGameCenterTitleData");
        GameTitleStore.setTitleShown(false);
        GameTitleStore.setTitleClicked(false);
        GameTitleStore.setTitle("");
    }

    /**
     * Finds the first cached ActiveNewModel that has a non-empty mention type and matches the item
     * by link or by positive function id. It flags the model and the item and stops there. With no
     * match, or with nothing cached, nothing changes.
     */
    public void markRedPointShow(String str, FunctionItem functionItem) {
        if (functionItem == null) {
            return;
        }
        List<ActiveModel> activeModels = getCachedModels(str);
        if (CollectionUtils2.isEmpty(activeModels)) {
            return;
        }
        Iterator<ActiveModel> listIterator = activeModels.iterator();
        while (true) {
            if (!listIterator.hasNext()) {
                break;
            }
            ActiveModel next = listIterator.next();
            if ((isSameBrowserUrl(next, functionItem) || isSameFunction(next, functionItem)) && (next instanceof ActiveNewModel) && !TextUtils.isEmpty(((ActiveNewModel) next).getMentionType())) {
                next.setHasRedPointShow(true);
                functionItem.setHasRedPointShow(true);
                return;
            }
        }
    }
}
