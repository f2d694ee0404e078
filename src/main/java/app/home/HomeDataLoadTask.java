/*
 * Loads card data for two screens and hands it to fragments on the main thread. run does the
 * loading on whichever thread calls it. On tablets only the home request runs; elsewhere the
 * phone-manager request runs first, and the home request runs only if that produced a result. Each
 * loader sends a versioned query, stores the returned version and init flag, and then refreshes or
 * deletes a file cache. Results travel as HomeDataResult objects in messages 1001 (home) and 1002
 * (phone manager) to handleMessage, which reaches the fragments through weak references.
 */
package app.home;

import app.debug.DataConfigStore;
import app.device.PackageEnabledStateUtils;
import app.device.PreferenceStore;
import app.settings.ScoreThresholdProvider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.norlania.PhoneManagerFragment;
import com.miui.securityscan.MainFragment;

import home.cards.HomeCardData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import miui.os.Build;

import org.json.JSONObject;

public class HomeDataLoadTask implements Runnable, Handler.Callback {
    private static final String TAG = "HomePageAndPmDataTask";
    private final Context context;
    /**
     * Bound to the main looper with this object as its callback, so handleMessage runs on the main
     * thread no matter which thread called run.
     */
    private final Handler handler;
    /**
     * Weak references keep this task from holding the fragments alive; every use calls get() again
     * and handles null.
     */
    private final WeakReference homeFragmentRef;
    private final WeakReference phoneFragmentRef;

    public HomeDataLoadTask(Context context, MainFragment mainFragment, PhoneManagerFragment phoneManagerFragment) {
        this.handler = new Handler(Looper.getMainLooper(), this);
        // Keeps the application context, so the task does not hold on to the context that was
        // passed in.
        this.context = context.getApplicationContext();
        this.homeFragmentRef = new WeakReference(mainFragment);
        this.phoneFragmentRef = new WeakReference(phoneManagerFragment);
    }

    /**
     * Returns a result trimmed to the fragment's top count, or null when the query is empty,
     * parsing yields nothing, or anything throws. Store and cache writes made before an exception
     * are kept.
     */
    private HomeDataResult loadHomeData() {
        HomeCardData homeCardData;
        int bottomCount;
        int topCount = 1;
        HomeDataResult homeDataResult = null;
        try {
            DataConfigStore dataConfigStore = DataConfigStore.getInstance(this.context, "data_config");
            boolean initSuccess = dataConfigStore.getBoolean("initSucess", false);
            HashMap hashMap = new HashMap();
            hashMap.put("dataVersion", dataConfigStore.getString("dataVersionHomePage", ""));
            // Each request carries init=1 until a response reports init state 1; that flag is then
            // stored, and later requests leave init out.
            if (!initSuccess) {
                hashMap.put("init", "1");
            }
            // The returned string is parsed as JSON below and also written verbatim to the cache
            // file; an empty string means there is no data.
            String homePageDataRequestParam = HomeCardData.buildQuery(hashMap);
            if (!TextUtils.isEmpty(homePageDataRequestParam)) {
                MainFragment homeFragment = (MainFragment) this.homeFragmentRef.get();
                if (homeFragment != null) {
                    topCount = homeFragment.getTopCount();
                    bottomCount = homeFragment.getBottomCount();
                } else {
                    bottomCount = 1;
                    topCount = 1;
                }
                homeCardData = HomeCardData.parseHome(new JSONObject(homePageDataRequestParam), 1, topCount, bottomCount);
                if (homeCardData != null) {
                    if (homeCardData.getVersion() != null) {
                        dataConfigStore.putString("dataVersionHomePage", homeCardData.getVersion());
                    }
                    if (homeCardData.getInitState() == 1) {
                        dataConfigStore.putBoolean("initSucess", true);
                    }
                    // A clear-cache response deletes the cache file and nulls the static in-memory
                    // list together, so the two stay in step.
                    if (homeCardData.isClearCache()) {
                        PreferenceStore.deleteFile(this.context, "securityscan_homelist_cache");
                        MainFragment.cachedHomeList = null;
                    } else {
                        ArrayList cardsLimited = homeCardData.getCardsLimited(topCount);
                        // The cache is overwritten only when the response has cards within the
                        // limit and a top or bottom card, so an empty response keeps the earlier
                        // cache.
                        if (cardsLimited != null && !cardsLimited.isEmpty() && (homeCardData.hasTopCard() || homeCardData.hasBottomCard())) {
                            PreferenceStore.writeFile(this.context, "securityscan_homelist_cache", homePageDataRequestParam);
                            MainFragment.cachedHomeList = HomeCardData.toCachedList(cardsLimited);
                        }
                    }
                }
            } else {
                homeCardData = null;
            }
            if (homeCardData != null) {
                // The result is trimmed with the same topCount used for the cached list.
                homeDataResult = new HomeDataResult(homeCardData, topCount);
            }
        } catch (Exception e) {
            Log.e(TAG, "load homepage data ", e);
        }
        // Sits after the try block, so package state is synced even when loading threw or returned
        // nothing.
        syncPackageEnabled();
        return homeDataResult;
    }

    /**
     * Follows the same flow as loadHomeData, but with its own store keys and cache file and a
     * fixed parse argument of 5. The result uses HomeDataResult's default limit of 3. It does not
     * sync package state.
     */
    private HomeDataResult loadNorlaNiaData() {
        HomeCardData homeCardData;
        HomeDataResult homeDataResult = null;
        try {
            DataConfigStore dataConfigStore = DataConfigStore.getInstance(this.context, "data_config");
            boolean initSuccess = dataConfigStore.getBoolean("initSucess_norlaNia", false);
            HashMap hashMap = new HashMap();
            hashMap.put("dataVersion", dataConfigStore.getString("dataVersion_norlaNia", ""));
            if (!initSuccess) {
                hashMap.put("init", "1");
            }
            String norlaNiaRequestParam = HomeCardData.buildNorlaNiaQuery(hashMap);
            if (!TextUtils.isEmpty(norlaNiaRequestParam)) {
                HomeCardData parseNorlaNia = HomeCardData.parseNorlaNia(new JSONObject(norlaNiaRequestParam), 5);
                if (parseNorlaNia != null) {
                    if (parseNorlaNia.getVersion() != null) {
                        dataConfigStore.putString("dataVersion_norlaNia", parseNorlaNia.getVersion());
                    }
                    if (parseNorlaNia.getInitState() == 1) {
                        dataConfigStore.putBoolean("initSucess_norlaNia", true);
                    }
                    if (parseNorlaNia.isClearCache()) {
                        PreferenceStore.deleteFile(this.context, "norlania_data_cache");
                    } else {
                        ArrayList cards = parseNorlaNia.getCards();
                        // The cache is written when there are cards and either a top or a bottom
                        // card; both branches write the same request string.
                        if (cards != null && !cards.isEmpty()) {
                            if (parseNorlaNia.hasTopCard()) {
                                PreferenceStore.writeFile(this.context, "norlania_data_cache", norlaNiaRequestParam);
                            } else if (parseNorlaNia.hasBottomCard()) {
                                PreferenceStore.writeFile(this.context, "norlania_data_cache", norlaNiaRequestParam);
                            }
                        }
                    }
                }
                homeCardData = parseNorlaNia;
            } else {
                homeCardData = null;
            }
            if (homeCardData != null) {
                homeDataResult = new HomeDataResult(homeCardData);
            }
        } catch (Exception e) {
            Log.e(TAG, "load phone manage data error", e);
        }
        return homeDataResult;
    }

    /**
     * When the provider is enabled, sets this package's enabled state to the opposite of the
     * pending flag (true ^ pending), writing only when the state differs, and then sets pending to
     * true. Example: with pending false the package is enabled; pending is then true, so a second
     * call with nothing resetting the flag would disable it.
     */
    private void syncPackageEnabled() {
        if (this.context == null) {
            return;
        }
        if (ScoreThresholdProvider.isEnabled()) {
            boolean isStarted = PackageEnabledStateUtils.isPackageEnabled(this.context, this.context.getPackageName());
            boolean shouldStart = true ^ ScoreThresholdProvider.isPending();
            if (isStarted != shouldStart) {
                PackageEnabledStateUtils.setPackageEnabled(this.context, this.context.getPackageName(), shouldStart);
            }
            ScoreThresholdProvider.setPending(true);
        }
    }

    /**
     * Both known codes return true, so those messages count as handled even when nothing is shown;
     * any other code returns false.
     */
    public boolean handleMessage(Message message) {
        ArrayList items;
        boolean handled = false;
        MainFragment mainFragment;
        switch (message.what) {
            case 1001:
                HomeDataResult homeDataResult = (HomeDataResult) message.obj;
                // Home data is applied only when the item list is non-empty and there is at least
                // one top or bottom card.
                if (homeDataResult != null && (items = homeDataResult.getItems()) != null && !items.isEmpty() && (homeDataResult.isHasTop() || homeDataResult.isHasBottom())) {
                    mainFragment = (MainFragment) this.homeFragmentRef.get();
                    if (mainFragment != null) {
                        mainFragment.layoutFlag = homeDataResult.getData().getLayoutFlag();
                        // Special data, or the first load before loading is done, is shown at once
                        // and clears pendingData; otherwise the data is parked in pendingData.
                        if (homeDataResult.isSpecial() || (mainFragment.firstLoad && !mainFragment.loadDone)) {
                            mainFragment.pendingData = null;
                            mainFragment.showCards(items);
                        } else {
                            mainFragment.pendingData = homeDataResult.getData();
                        }
                    }
                    handled = true;
                }
                // When nothing usable arrived and the fragment is still alive, any earlier parked
                // data is cleared.
                mainFragment = (MainFragment) this.homeFragmentRef.get();
                if (handled || mainFragment == null) {
                    return true;
                }
                mainFragment.pendingData = null;
                return true;
            case 1002:
                HomeDataResult homeDataResult2 = (HomeDataResult) message.obj;
                PhoneManagerFragment phoneManagerFragment = (PhoneManagerFragment) this.phoneFragmentRef.get();
                // Cards reach the phone-manager fragment only when there is a top or bottom card
                // and the list is non-empty.
                if (homeDataResult2 != null && (homeDataResult2.isHasTop() || homeDataResult2.isHasBottom())) {
                    ArrayList items2 = homeDataResult2.getItems();
                    if (items2 != null && !items2.isEmpty() && phoneManagerFragment != null) {
                        phoneManagerFragment.onCardDataLoaded(items2);
                    }
                }
                if (phoneManagerFragment == null) {
                    return true;
                }
                // returnToMain is called whenever the fragment is alive, whether or not cards were
                // delivered, including for a null result.
                phoneManagerFragment.returnToMain();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void run() {
        HomeDataResult homeDataResult = null;
        HomeDataResult homeDataResult2;
        // On tablets only the home data is loaded, and message 1002 is never sent.
        if (Build.IS_TABLET) {
            HomeDataResult loadHomeData = loadHomeData();
            Handler handler = this.handler;
            // The data-disabled check runs after loading, so store and cache updates still happen;
            // only the delivered result becomes null.
            if (!DeviceWindowUtils.isDataDisabled()) {
                homeDataResult = loadHomeData;
            }
            Message homeMessage = handler.obtainMessage(1001);
            homeMessage.obj = homeDataResult;
            homeMessage.sendToTarget();
            return;
        }
        HomeDataResult loadNorlaNiaData = loadNorlaNiaData();
        // Home data is requested only after a non-null phone-manager result. When that result is
        // null, loadHomeData and its package sync are skipped, and both messages carry null.
        if (loadNorlaNiaData != null) {
            homeDataResult2 = loadHomeData();
        } else {
            homeDataResult2 = null;
        }
        HomeDataResult phoneDataResult = loadNorlaNiaData;
        if (DeviceWindowUtils.isDataDisabled()) {
            phoneDataResult = null;
            homeDataResult2 = null;
        }
        // 1001 is sent before 1002 on the same handler, so the main thread handles the home data
        // first.
        Message homeMessage2 = this.handler.obtainMessage(1001);
        homeMessage2.obj = homeDataResult2;
        homeMessage2.sendToTarget();
        Message phoneMessage = this.handler.obtainMessage(1002);
        phoneMessage.obj = phoneDataResult;
        phoneMessage.sendToTarget();
    }
}
