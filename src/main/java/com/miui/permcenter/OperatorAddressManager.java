/*
 * Keeps DNS proxy operator domains and per-uid IP block rules in line with the operator of the
 * default data subscription. When supported, init registers a SIM-state receiver and a settings
 * observer and applies the rules at once; a separate app-ops listener updates one app's rule when
 * its op changes. applyOperatorRules always clears the operator addresses first, then re-adds the
 * domains for the current MNC and, when asked, rebuilds the rule of every non-system app. Both
 * tables are keyed by MNC and are used only when the MCC is 460.
 */
package com.miui.permcenter;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import app.cache2.AppInfoHelper;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.securitycenter.Application;

import com.android.internal.os.BackgroundThread;
import app.dns.DnsProxyCommand;
import app.dns.PrivacyInitializer;

import java.util.ArrayList;
import java.util.List;

import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;

public abstract class OperatorAddressManager {
    /**
     * Holds three domain lists, each shared by several MNCs: 0, 2, 7 and 20 use the first, 1, 6
     * and 9 the second, and 3, 5 and 11 the third. A key in this map is what decides whether an
     * operator is handled at all.
     */
    private static final SparseArray operatorDomainsByMnc;
    /**
     * Uses the same MNC keys as operatorDomainsByMnc, so a key that passes the domain check always
     * finds an address here.
     */
    private static final SparseArray operatorIpsByMnc;

    /**
     * The flag is passed on as updateMms: true also re-applies the MMS block rule of every app,
     * while false only refreshes the DNS domains.
     */
    static void refreshOperatorRules(boolean diffUpdate) {
        applyOperatorRules(diffUpdate);
    }

    public static void init(Context context) {
        // The first apply runs on the caller's thread; later refreshes come from the receiver and
        // the observer.
        if (AppOpsUtilsCompat.isSupportGetPhoneNumberOperator()) {
            registerSimStateReceiver(context);
            registerOperatorNumberObserver(context);
            applyOperatorRules(true);
        }
        // The listener is registered with no package filter and is independent of the
        // operator-number support check above.
        if (AppOpsUtilsCompat.isSupportManageMmsByBpf()) {
            ((AppOpsManager) context.getSystemService("appops")).startWatchingMode("MIUI:10004", null, new AppOpsChangeListener(context));
        }
    }

    private static void applyOperatorRules(boolean updateMms) {
        // Clearing happens before any check, so every early return below leaves the proxy with no
        // operator addresses, for example when there is no data SIM.
        DnsProxyCommand.clearOperatorAddress();
        SubscriptionInfo defaultDataSubscriptionInfo = SubscriptionManager.getDefault().getDefaultDataSubscriptionInfo();
        if (defaultDataSubscriptionInfo == null) {
            Log.i("OperatorAddressManager", "subscription info is null!");
            return;
        }
        int mcc = defaultDataSubscriptionInfo.getMcc();
        int mnc = defaultDataSubscriptionInfo.getMnc();
        StringBuilder sb = new StringBuilder();
        sb.append("current mcc:");
        sb.append(mcc);
        sb.append(" mnc:");
        sb.append(mnc);
        Log.i("OperatorAddressManager", sb.toString());
        // Example: MCC 460 with MNC 3 passes and uses the third domain list. MNC 4, or any other
        // MCC, logs and returns with the addresses cleared and the MMS rules untouched.
        if (mcc != 460 || operatorDomainsByMnc.indexOfKey(mnc) < 0) {
            Log.e("OperatorAddressManager", "invalid mcc network!");
            return;
        }
        // Domains are added only while PrivacyInitializer reports the operator-number feature as
        // on; the MMS rules below don't depend on it.
        if (PrivacyInitializer.isOperatorNumberEnabled()) {
            for (String domain : (List<String>) operatorDomainsByMnc.get(mnc)) {
                DnsProxyCommand.setOperatorAddress(domain);
            }
        }
        if (updateMms && AppOpsUtilsCompat.isSupportManageMmsByBpf()) {
            AppOpsManager appOpsManager = (AppOpsManager) Application.getInstance().getSystemService("appops");
            for (PackageInfo packageInfo : (List<PackageInfo>) AppInfoHelper.getInstance(Application.getInstance()).getInstalledPackages()) {
                // Only app uids that ActivityLauncher doesn't report as system apps get a rule,
                // and an op mode of 0 counts as allowed. The subscription already fetched is
                // passed in, so each call skips a new lookup.
                if (UserUtils.getAppId(packageInfo.applicationInfo.uid) >= 10000 && !ActivityLauncher.isSystemApp(packageInfo.applicationInfo)) {
                    updateMmsBlockRule(packageInfo.applicationInfo.uid, AppOpsManagerCompat.checkOpNoThrow(appOpsManager, 10004, packageInfo.applicationInfo.uid, packageInfo.packageName) == 0, defaultDataSubscriptionInfo);
                }
            }
        }
    }

    private static void registerSimStateReceiver(Context context) {
        String dataSubscriptionAction = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";
        String simStateAction = "android.intent.action.SIM_STATE_CHANGED";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(dataSubscriptionAction);
        intentFilter.addAction(simStateAction);
        // Both broadcasts and the settings observer run on the background thread handler, so those
        // refreshes run one at a time.
        ReceiverUtils.registerReceiver(context, new SimStateReceiver(), intentFilter, null, BackgroundThread.getHandler(), 2);
    }

    private static void registerOperatorNumberObserver(Context context) {
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("mi_lab_operator_get_number_enable"), false, new ContentObserver(BackgroundThread.getHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Passing false re-applies the DNS domains when the setting changes, without
                // touching the MMS rules.
                OperatorAddressManager.refreshOperatorRules(false);
            }
        });
    }

    /**
     * Allows or blocks one uid through the security service: allowed clears its rule, and blocked
     * passes the operator's address with port "80". A null subInfo falls back to the default data
     * subscription. It does nothing when MMS management isn't supported, when there is no
     * subscription, or when the operator fails the same MCC/MNC check.
     */
    static void updateMmsBlockRule(int uid, boolean isAllow, SubscriptionInfo subInfo) {
        if (AppOpsUtilsCompat.isSupportManageMmsByBpf()) {
            SubscriptionInfo dataSubs;
            if (subInfo != null) {
                dataSubs = subInfo;
            } else {
                dataSubs = SubscriptionManager.getDefault().getDefaultDataSubscriptionInfo();
            }
            if (dataSubs == null) {
                Log.i("OperatorAddressManager", "subscription info is null!");
                return;
            }
            int mcc = dataSubs.getMcc();
            int mnc = dataSubs.getMnc();
            if (mcc != 460 || operatorDomainsByMnc.indexOfKey(mnc) < 0) {
                Log.e("OperatorAddressManager", "invalid mcc network!");
                return;
            }
            String ip = (String) operatorIpsByMnc.get(mnc);
            miui.security.SecurityManager securityManager = (miui.security.SecurityManager) Application.getInstance().getSystemService("security");
            if (isAllow) {
                securityManager.updateIpBlockUidRule(uid, "clear", null);
            } else {
                securityManager.updateIpBlockUidRule(uid, ip, "80");
            }
        }
    }

    private static class AppOpsChangeListener implements AppOpsManager.OnOpChangedListener {
        private final AppOpsManager appOps;
        private final Context context;

        public AppOpsChangeListener(Context context) {
            this.context = context;
            this.appOps = (AppOpsManager) context.getSystemService("appops");
        }

        /**
         * Reacts only to the op name "MIUI:10004". It resolves the package to a uid and checks the
         * op mode again; a package that can't be found is only logged.
         */
        public void onOpChanged(String op, String packageName) {
            if ("MIUI:10004".equals(op)) {
                ApplicationInfo appInfo;
                try {
                    appInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("OperatorAddressManager", "package not found!", e);
                    return;
                }
                // A null subscription makes updateMmsBlockRule look up the default data
                // subscription itself.
                OperatorAddressManager.updateMmsBlockRule(appInfo.uid, AppOpsManagerCompat.checkOpNoThrow(this.appOps, 10004, appInfo.uid, packageName) == 0, null);
            }
        }
    }

    private static class SimStateReceiver extends BroadcastReceiver {
        private SimStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions lead to a full refresh that includes the MMS rules, whatever
            // the intent contains.
            OperatorAddressManager.refreshOperatorRules(true);
        }
    }

    static {
        // The lists are shared by reference between MNCs, so changing one list changes it for
        // every MNC that maps to it.
        SparseArray sparseArray = new SparseArray();
        operatorDomainsByMnc = sparseArray;
        SparseArray sparseArray2 = new SparseArray();
        operatorIpsByMnc = sparseArray2;
        ArrayList arrayList = new ArrayList();
        arrayList.add("config.cmpassport.com");
        arrayList.add("onekey.cmpassport.com");
        arrayList.add("www.cmpassport.com");
        arrayList.add("rcs.cmpassport.com");
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add("opencloud.wostore.cn");
        arrayList2.add("auth.wosms.cn");
        arrayList2.add("enrichgw.10010.com");
        arrayList2.add("id6.me");
        ArrayList arrayList3 = new ArrayList();
        arrayList3.add("id6.me");
        arrayList3.add("open.e.189.cn");
        sparseArray.put(0, arrayList);
        sparseArray.put(2, arrayList);
        sparseArray.put(7, arrayList);
        sparseArray.put(20, arrayList);
        sparseArray.put(1, arrayList2);
        sparseArray.put(6, arrayList2);
        sparseArray.put(9, arrayList2);
        sparseArray.put(3, arrayList3);
        sparseArray.put(5, arrayList3);
        sparseArray.put(11, arrayList3);
        sparseArray2.put(0, "10.0.0.172");
        sparseArray2.put(2, "10.0.0.172");
        sparseArray2.put(7, "10.0.0.172");
        sparseArray2.put(20, "10.0.0.172");
        sparseArray2.put(1, "10.0.0.172");
        sparseArray2.put(6, "10.0.0.172");
        sparseArray2.put(9, "10.0.0.172");
        // MNCs 3, 5 and 11 use the second address, and all other keys use the first.
        sparseArray2.put(3, "10.0.0.200");
        sparseArray2.put(5, "10.0.0.200");
        sparseArray2.put(11, "10.0.0.200");
    }
}
