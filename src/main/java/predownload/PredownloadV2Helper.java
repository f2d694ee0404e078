/*
 * Thin layer over the SdkEnvironment singleton for game pre-download. Most methods check their
 * arguments and forward a context, package name or flag to that singleton. requestPredownloadList
 * initializes the SDK and queries its local game list. The answer comes back through
 * PredownloadResultAdapter into mergePackageLists, which joins it with the caller's items and
 * calls the caller's callback. onPackageChanged filters package-change broadcasts before reporting
 * the package, and startPredownload runs only when network access is allowed in the privacy
 * settings.
 */
package predownload;

import app.predownload2.GameItem;
import app.download.model.PreDownloadNotice;
import app.predownload.SdkEnvironment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.common.utils.PrivacySettingsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PredownloadV2Helper {
    /**
     * INSTANCE and instance refer to the same single object.
     */
    public static final PredownloadV2Helper INSTANCE = new PredownloadV2Helper();
    public static final PredownloadV2Helper instance = INSTANCE;

    private PredownloadV2Helper() {}

    /**
     * Public entry used by PredownloadResultAdapter, because mergePackageLists is private.
     */
    public static Unit dispatchMergedList(List gameItems, Function1 onResult, List notices) {
        return mergePackageLists(gameItems, onResult, notices);
    }

    // Appends every notice whose package is not yet in the list, then hands the result on
    private static final Unit mergePackageLists(List gameItems, Function1 onResult, List notices) {
        // A null on either side returns without calling onResult, so the caller receives no result
        // at all.
        if (notices == null) {
            return Unit.INSTANCE;
        }
        if (gameItems == null) {
            return Unit.INSTANCE;
        }
        // Items from gameItems keep their order and always come first; duplicates within gameItems itself
        // are not removed.
        Set seen = new HashSet();
        List merged = new ArrayList();
        // Elements are cast to GameItem, so a list holding another type throws ClassCastException
        // here.
        for (GameItem item : (List<GameItem>) gameItems) {
            seen.add(item.packageName);
            merged.add(item);
        }
        // seen is also updated for each added notice, so repeated notices are added once. For
        // example, items [a] with notices [a, b, b] give [a, b].
        for (PreDownloadNotice notice : (List<PreDownloadNotice>) notices) {
            if (!seen.contains(notice.getPackageName())) {
                String pkg = notice.getPackageName();
                String name = notice.getShowName();
                // The notice's button status becomes the third GameItem constructor argument.
                boolean hasSub = notice.getBtnStatus();
                merged.add(new GameItem(pkg, name, hasSub));
                seen.add(notice.getPackageName());
            }
        }
        // onResult receives a new list built here; neither input list is changed.
        onResult.invoke(merged);
        return Unit.INSTANCE;
    }

    public final void startPredownload() {
        // Without network permission, the call returns silently and no daily job is triggered.
        if (!PrivacySettingsUtils.isAllowConnectNetwork()) {
            return;
        }
        SdkEnvironment.Companion.getInstance().dailyJobTrigger();
    }

    public final void onPackageChanged(Intent intent) {
        // The package name comes from the data URI's scheme-specific part, so a missing URI or
        // part means there is nothing to report.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        Intrinsics.checkNotNull(data);
        if (data.getSchemeSpecificPart() == null) {
            return;
        }
        // REPLACING is true when an add or remove broadcast is part of an app update.
        boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        String action = intent.getAction();
        StringBuilder builder = new StringBuilder().append("onReceive: ").append(action);
        StringBuilder message = builder.append("replacing: ").append(replacing);
        Log.d("PredownloadV2Helper", message.toString());
        // && binds tighter than ||. ADDED and REMOVED count only when they are not part of an
        // update, and REPLACED always counts, so an update is reported once through REPLACED
        // instead of also through its remove and add broadcasts.
        if(Intrinsics.areEqual("android.intent.action.PACKAGE_ADDED", intent.getAction())
                && !replacing
                || Intrinsics.areEqual("android.intent.action.PACKAGE_REMOVED", intent.getAction())
                && !replacing
                || Intrinsics.areEqual("android.intent.action.PACKAGE_REPLACED", intent.getAction())) {
            Uri changedData = intent.getData();
            Intrinsics.checkNotNull(changedData);
            String pkgName = changedData.getSchemeSpecificPart();
            SdkEnvironment.Companion.getInstance().onPkgChange(pkgName);
        }
    }

    public final void triggerPredownload(Context context, boolean force) {
        // Passes the current network permission to the SDK as a boolean.
        SdkEnvironment.Companion.getInstance().initTrackAndLog(context, PrivacySettingsUtils.isAllowConnectNetwork());
    }

    public final void showDialogForPackage(Context context, String pkgName, Function0 showDialog) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pkgName, "packageName");
        Intrinsics.checkNotNullParameter(showDialog, "showDialog");
        // Whether and when showDialog runs is decided by SdkEnvironment.onGameEnter.
        SdkEnvironment.Companion.getInstance().onGameEnter(context, pkgName, showDialog);
    }

    public final void requestPredownloadList(Context context, List list, Function1 callback) {
        Intrinsics.checkNotNullParameter(callback, "onResult");
        SdkEnvironment.Companion companion = SdkEnvironment.Companion;
        // init runs before every query. A null list makes mergePackageLists return without calling
        // callback.
        companion.getInstance().init(context);
        companion.getInstance().queryLocalGameList(new PredownloadResultAdapter(list, callback));
    }

    /**
     * This method and the two below forward the package and flag unchanged to different
     * SdkEnvironment setters; the meaning of each flag is defined there.
     */
    public final void enablePredownload(String pkgName, boolean enable) {
        Intrinsics.checkNotNullParameter(pkgName, "packageName");
        SdkEnvironment.Companion.getInstance().setGameNotShow(pkgName, enable);
    }

    public final void disablePredownload(String pkgName, boolean disable) {
        Intrinsics.checkNotNullParameter(pkgName, "packageName");
        SdkEnvironment.Companion.getInstance().updateGameStatus(pkgName, disable);
    }

    public final void pausePredownload(String pkgName, boolean pause) {
        Intrinsics.checkNotNullParameter(pkgName, "packageName");
        SdkEnvironment.Companion.getInstance().setGameSwitch(pkgName, pause);
    }
}
