/*
 * Queries and drives app downloads through the system app store. The status checks (downloadable,
 * downloading, updatable) answer false unless the package name is non-empty and the installed
 * store version is at least 1914651. startAppDownload chooses among three paths by store version:
 * a download-key request, a one-shot call to a bound AppDownloadService, or a started
 * AppDownloadInstallService. Other helpers query the store's content provider and open a
 * float-card link. Methods that use AppContextHolder.getContext need AppContextHolder.init to have
 * run first.
 */
package com.miui.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.AppListUtils;
import com.xiaomi.market.IAppDownloadManager;

import app.common.IoUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class PackageStatusQuery {
    public static boolean isDownloadable(String pkName) {
        if (!isMarketVersionSupported(pkName)) {
            return false;
        }
        // A missing provider instance yields false instead of throwing.
        com.market.sdk.DownloadInfoProvider infoProvider = com.market.sdk.DownloadInfoProvider.getInstance();
        if (infoProvider == null) {
            return false;
        }
        return infoProvider.a().b(pkName);
    }

    /**
     * Returns nothing, so the caller cannot tell whether the request was made or silently dropped
     * for lack of a provider.
     */
    private static void requestDownload(String downloadKey) {
        com.market.sdk.DownloadInfoProvider infoProvider = com.market.sdk.DownloadInfoProvider.getInstance();
        if (infoProvider == null) {
            return;
        }
        infoProvider.a().c(downloadKey);
    }

    /**
     * Opens the app store's floating card that the ad's card data names (a store link), over the
     * current screen. Does nothing when the data is empty or no store can open it.
     */
    public static void openFloatCard(String floatCardData) {
        if (TextUtils.isEmpty(floatCardData)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(floatCardData));
            // Limiting the intent to the store package means that if the store is absent,
            // startActivity throws, and the catch below logs it.
            intent.setPackage("com.xiaomi.market");
            // NEW_TASK is required because the intent is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("MarketManagerCompat", "openFloatCard error : " + e);
        }
    }

    public static boolean isDirectDownloadSupported(Context context) {
        Cursor cursor = null;
        try {
            // Support is inferred only from whether the provider answers: a non-null cursor means
            // supported, and a null cursor or any exception means unsupported.
            cursor = context.getContentResolver().query(Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider"), null, null, null, null);
            return cursor != null;
        } catch (Exception e) {
            Log.e("MarketManagerCompat", "isSupportDirectDownload error : " + e);
            return false;
        } finally {
            // Closes the cursor after a successful query and after a failed one.
            IoUtils.closeQuietly(cursor);
        }
    }

    public static boolean isDownloading(String pkName) {
        if (!isMarketVersionSupported(pkName)) {
            return false;
        }
        com.market.sdk.DownloadInfoProvider infoProvider = com.market.sdk.DownloadInfoProvider.getInstance();
        if (infoProvider == null) {
            return false;
        }
        return infoProvider.a().f(pkName);
    }

    /**
     * The package list goes out under "packageNames", and the result is read back from the same
     * key. The result is null when the provider returns no bundle or anything throws; a null pkgs
     * list also throws at the log line and ends in the catch.
     */
    public static ArrayList queryDownloadProgress(Context context, ArrayList<String> pkgs) {
        try {
            Bundle extras = new Bundle();
            extras.putStringArrayList("packageNames", pkgs);
            Uri uri = Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider/status");
            Bundle bundle = context.getContentResolver().call(uri, "queryDownloadStatus", (String) null, extras);
            if (bundle != null) {
                return bundle.getParcelableArrayList("packageNames");
            }
            Log.i("MarketManagerCompat", "query direct download result is null!  pkgs = " + pkgs.toString());
            return null;
        } catch (Exception e) {
            Log.e("MarketManagerCompat", "queryDirectDownloadProgress fail : " + e);
            return null;
        }
    }

    public static boolean isUpdatable(String pkName) {
        if (!isMarketVersionSupported(pkName)) {
            return false;
        }
        com.market.sdk.DownloadInfoProvider infoProvider = com.market.sdk.DownloadInfoProvider.getInstance();
        if (infoProvider == null) {
            return false;
        }
        return infoProvider.a().g(pkName);
    }

    public static void initMarketSdk(Context context) {
        com.market.sdk.utils.MarketSdkInitializer.init(context);
    }

    /**
     * With a store version of 1914700 and a non-empty key, only the key request is sent. With
     * 1914700 and an empty key, the bound-service path runs, as it does for 1914200. A version of
     * 1914000 takes the old started-service path.
     */
    public static void startAppDownload(Context context, String packageName, String ref, String passbackInfo, String appId, String appSignature, String sign, String apkChannel, String downloadKey) {
        int marketVersionCode = AppListUtils.getVersionCode(context, "com.xiaomi.market");
        Log.d("MarketManagerCompat", "marketVersionCode :" + marketVersionCode);
        if (marketVersionCode >= 1914651 && !TextUtils.isEmpty(downloadKey)) {
            requestDownload(downloadKey);
            return;
        }
        if (marketVersionCode >= 1914111) {
            startAppDownloadNew(context, packageName, ref, passbackInfo, appId, appSignature, sign, apkChannel);
        } else {
            startAppDownloadOld(context, packageName, ref, passbackInfo, apkChannel);
        }
    }

    /**
     * Binds with flag 1 (BIND_AUTO_CREATE). The parameters are final so the anonymous connection
     * can capture them.
     */
    private static void startAppDownloadNew(final Context context, final String packageName, final String ref, final String passbackInfo, final String appId, final String appSignature, final String sign, final String apkChannel) {
        Intent intent = new Intent("com.xiaomi.market.service.AppDownloadService");
        intent.setPackage("com.xiaomi.market");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    IAppDownloadManager manager = IAppDownloadManager.Stub.asInterface(iBinder);
                    Bundle extras = new Bundle();
                    extras.putString("packageName", packageName);
                    extras.putString("ref", ref);
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(apkChannel)) {
                        jsonObject.put("ext_apkChannel", apkChannel);
                    }
                    // ext_apkChannel is added only when non-empty. ext_passback is always put,
                    // though a null passback removes the key under JSONObject.put semantics.
                    jsonObject.put("ext_passback", passbackInfo);
                    extras.putString("extra_query_params", jsonObject.toString());
                    extras.putString("senderPackageName", context.getPackageName());
                    extras.putBoolean("show_cta", true);
                    extras.putString("appClientId", appId);
                    extras.putString("appSignature", appSignature);
                    // The sign argument is sent under the key "nonce".
                    extras.putString("nonce", sign);
                    manager.N2(extras);
                } catch (Exception e) {
                    Log.e("MarketManagerCompat", "startAppDownloadNew exception", e);
                } finally {
                    // Unbinding in finally releases the connection after the single request, even
                    // when building or sending the bundle throws. That is why
                    // onServiceDisconnected has nothing to clean up.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, 1);
    }

    private static void startAppDownloadOld(Context context, String packageName, String ref, String passbackInfo, String apkChannel) {
        try {
            Intent intent = new Intent("com.xiaomi.market.service.AppDownloadInstallService");
            intent.setPackage("com.xiaomi.market");
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(apkChannel)) {
                jsonObject.put("ext_apkChannel", apkChannel);
            }
            jsonObject.put("ext_passback", passbackInfo);
            intent.putExtra("extra_query_params", jsonObject.toString());
            intent.putExtra("packageName", packageName);
            intent.putExtra("ref", ref);
            // Here show_cta travels as the string "true", while the bound path puts a boolean.
            intent.putExtra("show_cta", "true");
            intent.putExtra("senderPackageName", context.getPackageName());
            // This path sends the request by starting the service. Any exception from building or
            // starting it is logged and not rethrown.
            context.startService(intent);
        } catch (Exception e) {
            Log.e("MarketManagerCompat", "startAppDownloadOld exception", e);
        }
    }

    public static abstract class StatusCode {
        public static int DEFAULT_CODE = 3001;
    }

    /**
     * The package name is only checked for emptiness. The store-version threshold is the same one
     * startAppDownload uses for the download-key path.
     */
    private static boolean isMarketVersionSupported(String pkName) {
        if (TextUtils.isEmpty(pkName)) {
            return false;
        }
        int marketVersionCode = AppListUtils.getVersionCode(AppContextHolder.getContext(), "com.xiaomi.market");
        return marketVersionCode >= 1914651;
    }
}
