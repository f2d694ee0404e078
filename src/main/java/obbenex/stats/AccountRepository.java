/*
 * Static helpers that query AccountManager, the resources or the package manager afresh on each
 * call and return a new list or map; nothing is cached. The target map parses the resource array,
 * the enabled list filters the saved monitored list down to packages the package manager can find,
 * and the cards describe every installed non-system app.
 */
package obbenex.stats;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.antivirus.accessibility.AntiFraudAppList;
import app.antivirus.accessibility.AppStatusTypes;
import app.scan.result.AppResultCard;
import app.scan.result.BaseResultCard;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only lookups for the payment-safety screens: the device accounts, the payment apps that
 * can be monitored (R.array.antivirus_monitored_targets, "app:target,target" entries), the
 * monitored apps still installed, and result cards of the installed third-party apps.
 */
public final class AccountRepository {
    /**
     * No instances: every member is static.
     */
    private AccountRepository() {
    }

    public static List<Account> getAccounts(Context context) {
        // Returns a fixed-size list backed by the returned array, so add or remove throws
        // UnsupportedOperationException. It is empty when no account of that type exists.
        return Arrays.asList(AccountManager.get(context).getAccountsByType("com.xiaomi"));
    }

    /** Each monitorable app with the packages guarded while it is monitored. */
    public static Map<String, List<String>> getMonitoredTargetMap(Context context) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String entry : context.getResources().getStringArray(R.array.antivirus_monitored_targets)) {
            // A limit of 2 splits at the first colon only. For example, "a:b,c" gives app "a" with
            // targets [b, c], and an entry with no colon maps its app to an empty list.
            String[] parts = entry.split(":", 2);
            // "a:" gives [""] because splitting an empty string yields one empty element. If an
            // app appears twice, the later targets replace the earlier ones, while the app keeps
            // its first position in the LinkedHashMap.
            map.put(parts[0], parts.length > 1 ? Arrays.asList(parts[1].split(",")) : Collections.<String>emptyList());
        }
        return map;
    }

    public static List<String> getMonitoredTargetPkgs(Context context) {
        // A new list of the apps in resource order, so the caller may change it without touching
        // the map.
        return new ArrayList<>(getMonitoredTargetMap(context).keySet());
    }

    /** The monitored apps that are installed, in the saved order. */
    public static List<String> getMonitorEnableApps(Context context) {
        List<String> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : AntiFraudAppList.getMonitoredPkgList(context)) {
            try {
                // Used only as an existence check. NameNotFoundException means the package is not
                // installed, so it is skipped while the saved order of the others is kept.
                pm.getPackageInfo(pkg, 0);
                apps.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /** A result card for each installed third-party app. */
    public static List<BaseResultCard> getAppCards(Context context) {
        List<BaseResultCard> cards = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // FLAG_SYSTEM is also set on updated system apps, so they are skipped as well.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppResultCard card = new AppResultCard();
            card.setPackageName(info.packageName);
            // String.valueOf ensures a text value even if the loaded label is null.
            card.setAppName(String.valueOf(info.loadLabel(pm)));
            // The summary carries the path of the app's APK.
            card.setSummary(info.sourceDir);
            card.setCategory(AppStatusTypes.RiskLevel.INSTALLED_APP);
            cards.add(card);
        }
        return cards;
    }
}
