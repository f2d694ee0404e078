/*
 * Sends analytics events about app launches, app-management switches, tips, invisible mode,
 * privacy passwords and per-app permission states, all through AnalyticsUtil. Most public static
 * methods fill a plain map of string keys and hand it with an event name to trackAppManEvent or
 * trackEventV2. The tip-based events go through buildParams on the shared instance to add their
 * "tip" key. The status reports read installed packages, AppOps modes, notification listener
 * grants or secure settings at call time, so each call reflects the device state at that moment.
 * The only shared state is the two constant lookup maps built once in the static block.
 */
package app.onetrack.helper;

import kotlin.Result;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import com.miui.bubbles.services.NotificationAccessHelper;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.AccountUtils;
import com.miui.privacypassword.PrivacyPasswordManager;

import device.ids.OaidPermissionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.provider.ExtraNetwork;

/**
 * This static utility class reports analytics events, including certain permission and privacy settings.
 */
public final class OneTrackHelper {
	/**
	 * Single instance through which the static methods reach the private helpers buildParams,
	 * getSwitchKey and trackNotificationPermissionStatus.
	 */
	public static final OneTrackHelper instance = new OneTrackHelper();
	/**
	 * AppOps operation code mapped to the permission label that trackPermissionStatuses sends as
	 * "permission_type", one "status" event per entry.
	 */
	private static final Map permissionNames;
	/**
	 * Module label mapped to the Settings.Secure key that holds that module's privacy-password
	 * switch, read by trackPrivacyPasswordState with a default of 0.
	 */
	private static final Map privacyPasswordSwitches;

	static {
		// Kotlin mapOf with several pairs keeps insertion order, so the events come out in this
		// order.
		permissionNames = MapsKt.mapOf(
				TuplesKt.to(92, "所有文件访问权限"),
				TuplesKt.to(24, "显示在其他应用的上层"),
				TuplesKt.to(110, "媒体管理应用"),
				TuplesKt.to(23, "修改系统设置"),
				TuplesKt.to(67, "画中画"),
				TuplesKt.to(66, "安装未知应用"),
				TuplesKt.to(107, "闹钟和提醒"),
				TuplesKt.to(43, "使用情况访问权限"),
				TuplesKt.to(10037, "虚拟身份管理"),
				TuplesKt.to(71, "WLAN控制"),
				TuplesKt.to(61, "开启屏幕"),
				TuplesKt.to(133, "全屏通知")
		);

		// Only the file-explorer key comes from PrivacyPasswordManager; the other keys are literal
		// setting names.
		privacyPasswordSwitches = MapsKt.mapOf(
				TuplesKt.to("私密相册", "privacy_password_module_com.miui.gallery"),
				TuplesKt.to("私密文件", PrivacyPasswordManager.Companion.getFILE_EXPLORER_MODULE_KEY()),
				TuplesKt.to("私密笔记", "privacy_password_module_com.miui.notes"),
				TuplesKt.to("私密短信", "privacy_password_module_com.android.mms"),
				TuplesKt.to("应用锁", "privacy_password_module_application_lock"),
				TuplesKt.to("小爱记忆", "privacy_password_module_com.miui.voiceassist")
		);
	}

	/**
	 * Private so that instance stays the only object.
	 */
	private OneTrackHelper() {
	}

	/**
	 * Puts "tip" first and then copies extraParams over it, so an extra "tip" entry replaces the
	 * given tip. For example, tip "A" with extras {tip=B, x=1} yields {tip=B, x=1}. A null or
	 * empty extraParams gives a map holding only the tip.
	 */
	@NotNull
	private final Map buildParams(@NotNull String tip, @Nullable Map extraParams) {
		Map params = new HashMap();
		params.put("tip", tip);

		if (extraParams != null && !extraParams.isEmpty()) {
			params.putAll(extraParams);
		}

		return params;
	}

	/**
	 * Reports a launch of another app under the "other_app_launch" ref. When packageInfo is null,
	 * only ref and related_package_name are sent and nothing is logged. Otherwise package and
	 * version details plus an item type and name chosen by eventType are added.
	 */
	public static final void trackOtherAppLaunch(@Nullable PackageInfo packageInfo, @NotNull String relatedPkgName, @NotNull String eventType) {
		Intrinsics.checkNotNullParameter(relatedPkgName, "relatedPkgName");
		Intrinsics.checkNotNullParameter(eventType, "event");
		Map params = new HashMap();
		params.put("ref", "other_app_launch");
		params.put("related_package_name", relatedPkgName);
		if (packageInfo != null) {
			String packageName = packageInfo.packageName;
			Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
			String appVersionName = packageInfo.versionName;
			// versionCode is the int field, turned into text for the event.
			String appVersionCode = String.valueOf(packageInfo.versionCode);
			String itemType;
			String itemName;

			// Only "expose" and "click" have their own item names; any other event falls back to
			// the null placeholders but is still sent.
			if (Intrinsics.areEqual(eventType, "expose")) {
				itemType = "toast";
				itemName = "forbid_launch_toast";
			} else if (Intrinsics.areEqual(eventType, "click")) {
				itemType = "button";
				itemName = "forbid_launch_toast_permit_btn";
			} else {
				itemType = "nullType";
				itemName = "nullName";
			}

			params.put("package_name", packageName);
			// A null versionName is sent as an empty string, while the debug log below prints it
			// as "null".
			params.put("version_name", appVersionName == null ? "" : appVersionName);
			params.put("version_code", appVersionCode);
			params.put("item_type", itemType);
			params.put("item_name", itemName);
			StringBuilder b = new StringBuilder();
			b.append("packageName:{");
			b.append(packageName);
			b.append("},versionName:{");
			b.append(appVersionName);
			b.append("},versionCode:{");
			b.append(appVersionCode);
			b.append("},relatedPkgName:{");
			b.append(relatedPkgName);
			b.append("},itemType:{");
			b.append(itemType);
			b.append("},itemName:{");
			b.append(itemName);
			b.append("},");
			Log.d("OneTrackHelper", b.toString());
		}

		// Sent whether or not packageInfo was given, under eventType as the event name.
		AnalyticsUtil.trackAppManEvent(eventType, params);
	}

	/**
	 * Reports app-management actions for one package. Does nothing when packageName is null or
	 * empty, and any exception while building or sending is logged rather than thrown.
	 */
	public static final void trackAppManSetEvent(@NotNull String event, @NotNull String activityName, @Nullable String packageName, @Nullable Integer permissionOpCode, @Nullable Boolean permissionEnabled) {
		// Holds the "ref" key used when the params are filled.
		String code = "ref";
		String itemName;
		Intrinsics.checkNotNullParameter(event, "event");
		Intrinsics.checkNotNullParameter(activityName, "activityName");

		if (packageName != null && packageName.length() != 0) {
			try {
				Map params  = new HashMap();
				String ref;
				String itemType;

				// The activity name picks the ref and item. Only on the management page does the
				// item name depend on the op code, and there "view" is reported as a page while
				// every other event counts as a switch.
				if (Intrinsics.areEqual(activityName, "ApplicationsDetailsActivity")) {
					ref = "app_info";
					itemType = "button";
					itemName = "app_manage_setting_btn";
				} else if (Intrinsics.areEqual(activityName, "ApplicationManagementActivity")) {
					ref = "app_manage_setting";

					if (Intrinsics.areEqual(event, "view")) {
						itemType = "page";
					} else {
						itemType = "switch";
					}
					itemName = instance.getSwitchKey(permissionOpCode);
				} else {
					ref = "nullRef";
					itemType = "nullType";
					itemName = "nullName";
				}

				params.put(code, ref);
				params.put("item_type", itemType);
				params.put("item_name", itemName);
				params.put("package_name", packageName);

				// switch_action is added only when the caller passes a state, so view events can
				// leave it out.
				if (permissionEnabled != null) {
					String switchAction;
					if (permissionEnabled) {
						switchAction = "on";
					} else {
						switchAction = "off";
					}
					params.put("switch_action", switchAction);
				}
				AnalyticsUtil.trackAppManEvent(event, params);
			} catch (Exception e) {
				Log.e("OneTrackHelper", "trackAppManSetEvent: ", e);
			}
		}
	}

	/**
	 * Maps four op codes to switch item names, and anything else, null included, to "-". For
	 * example, 10048 gives "prevent_wrong_install_switch".
	 */
	private String getSwitchKey(@Nullable Integer permissionOpCode) {
		String itemName;
		if (permissionOpCode != null && permissionOpCode == 10050) {
			itemName = "hidden_id_switch";
		} else if (permissionOpCode != null && permissionOpCode == 10047) {
			itemName = "isolated_storage_switch";
		} else if (permissionOpCode != null && permissionOpCode == 10048) {
			itemName = "prevent_wrong_install_switch";
		} else if (permissionOpCode != null && permissionOpCode == 10049) {
			itemName = "palm_rejection_switch";
		} else {
			itemName = "-";
		}
		return itemName;
	}

	/**
	 * Sends the caller's list as the "switch_action_list" value under the fixed safe_space_status
	 * ref, with no copying or checks on its contents.
	 */
	public static final void trackSafeSpaceStatus(@NotNull String event, @NotNull List statusList) {
		Intrinsics.checkNotNullParameter(event, "event");
		Intrinsics.checkNotNullParameter(statusList, "map");
		Map params = new HashMap();
		params.put("ref", "safe_space_status");
		params.put("item_type", "switch");
		params.put("switch_action_list", statusList);
		AnalyticsUtil.trackAppManEvent(event, params);
	}

	/**
	 * Sends a "click" event whose params are the tip plus any extras, merged as buildParams does.
	 */
	public static final void trackClick(@NotNull String tip, @Nullable Map extraParams) {
		Intrinsics.checkNotNullParameter(tip, "tip");
		AnalyticsUtil.trackEventV2("click", instance.buildParams(tip, extraParams));
	}

	/**
	 * Only the four tips listed send anything; any other tip returns without an event. The first
	 * and third send "expose" and the second and fourth send "click", each with the package under
	 * "app_package".
	 */
	public static final void trackTipExposure(@NotNull String tip, @NotNull String packageName) {
		// Key under which the matched tip is stored.
		String code = "tip";
		Intrinsics.checkNotNullParameter(tip, "tip");
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		Map params = new HashMap();

		switch (tip) {
			case "1127.1.0.1.41270":
				params.put("app_package", packageName);
				params.put(code, "1127.1.0.1.41270");
				AnalyticsUtil.trackEventV2("expose", params);
				break;

			case "1127.1.0.1.41271":
				params.put("app_package", packageName);
				params.put(code, "1127.1.0.1.41271");
				AnalyticsUtil.trackEventV2("click", params);
				break;

			case "1127.1.0.1.41272":
				params.put("app_package", packageName);
				params.put(code, "1127.1.0.1.41272");
				AnalyticsUtil.trackEventV2("expose", params);
				break;

			case "1127.1.0.1.41273":
				params.put("app_package", packageName);
				params.put(code, "1127.1.0.1.41273");
				AnalyticsUtil.trackEventV2("click", params);
				break;
		}
	}

	/**
	 * Same as trackExposeTipWithParams with no extras, so the params hold only the tip.
	 */
	public static final void trackExposeTip(@NotNull String tip) {
		Intrinsics.checkNotNullParameter(tip, "tip");
		trackExposeTipWithParams(tip, null);
	}

	public static final void trackExposeTipWithParams(@NotNull String tip, @Nullable Map extraParams) {
		Intrinsics.checkNotNullParameter(tip, "tip");
		AnalyticsUtil.trackEventV2("expose", instance.buildParams(tip, extraParams));
	}

	/**
	 * The try and catch mirror Kotlin runCatching. Any Throwable from the send is kept as a
	 * failure result and then only logged, so callers never see it.
	 */
	public static final void trackInvisibleModeNotificationClick() {
		Object result;

		try {
			Result.Companion resultCompanion = Result.Companion;
			AnalyticsUtil.trackEventV2("click", MapsKt.mapOf(TuplesKt.to("tip", "1127.1.0.1.47780")));
			result = Unit.INSTANCE;
		} catch (Throwable error) {
			Result.Companion resultCompanion = Result.Companion;
			result = ResultKt.createFailure(error);
		}

		// A failure result carries the caught throwable, and a success carries Unit, which yields
		// null here.
		Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
		if (error != null) {
			StringBuilder b = new StringBuilder();
			b.append("trackInvisibleModeNotificationClickEvent: ");
			b.append(error);
			Log.e("OneTrackHelper", b.toString());
		}
	}

	/**
	 * Sends an "expose" event with the caller's ref and a fixed tip, logging and swallowing any
	 * failure the same way as the click event.
	 */
	public static final void trackInvisibleModePageEnter(@NotNull String ref) {
		Intrinsics.checkNotNullParameter(ref, "ref");
		Object obj;

		try {
			Result.Companion resultCompanion = Result.Companion;
			Map entry = MapsKt.mapOf(
					TuplesKt.to("ref", ref),
					TuplesKt.to("tip", "1127.1.0.1.47778")
			);

			AnalyticsUtil.trackEventV2("expose", entry);
			obj = Unit.INSTANCE;
		} catch (Throwable error) {
			Result.Companion resultCompanion = Result.Companion;
			obj = ResultKt.createFailure(error);
		}

		Throwable failure = (obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null);
		if (failure != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("trackInvisibleModePageEnterEvent: ");
			builder.append(failure);
			Log.e("OneTrackHelper", builder.toString());
		}
	}

	/**
	 * Sends a "daily_report" event with the given status and ref. Errors are logged, never thrown.
	 */
	public static final void trackInvisibleModeDailyReport(@NotNull String status, @NotNull String ref) {
		Intrinsics.checkNotNullParameter(status, "status");
		Intrinsics.checkNotNullParameter(ref, "ref");
		Object obj;

		try {
			Result.Companion resultCompanion = Result.Companion;
			Map entry = MapsKt.mapOf(
					TuplesKt.to("status", status),
					TuplesKt.to("ref", ref),
					TuplesKt.to("tip", "1127.0.0.0.47777")
			);

			AnalyticsUtil.trackEventV2("daily_report", entry);
			obj = Unit.INSTANCE;
		} catch (Throwable error) {
			Result.Companion resultCompanion = Result.Companion;
			obj = ResultKt.createFailure(error);
		}

		Throwable error = (obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null);
		if (error != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("trackInvisibleModeDailyReportEvent: ");
			builder.append(error);
			Log.e("OneTrackHelper", builder.toString());
		}
	}

	/**
	 * Sends one "data_recovery" event listing every installed package with its network
	 * permissions. Returns without sending when the package list is empty.
	 */
	public static final void trackDataRecovery(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		List installedPacages = (List)  context.getPackageManager().getInstalledPackages(64);
		Intrinsics.checkNotNullExpressionValue(installedPacages, "getInstalledPackages(...)");

		if (installedPacages.isEmpty()) {
			return;
		}

		List appList = new ArrayList();

		for (Object packageInfo : (List)installedPacages) {
			Map appMap = new HashMap();

			// The three checks report restriction, so each value is negated below. true in the map
			// means the app may use that network, and the two cellular checks differ only in the
			// slot argument 0 or 1.
			boolean isWifiRestricted = ExtraNetwork.isWifiRestrict(context, ((PackageInfo) packageInfo).packageName);
			boolean isCellularDataMainRestricted = ExtraNetwork.isMobileRestrict(context, ((PackageInfo) packageInfo).packageName, 0);
			boolean isCellularDataOtherRestricted = ExtraNetwork.isMobileRestrict(context, ((PackageInfo) packageInfo).packageName, 1);

			appMap.put("app_name", ActivityLauncher.getAppName(context, ((PackageInfo) packageInfo).packageName));
			appMap.put("app_package", ((PackageInfo) packageInfo).packageName);
			appMap.put("数据卡1", !isCellularDataMainRestricted);
			appMap.put("数据卡2", !isCellularDataOtherRestricted);
			appMap.put("wifi", !isWifiRestricted);
			appList.add(appMap);
		}

		HashMap params = new HashMap();
		params.put("app_list", appList);
		// buildParams adds only the tip here, and it has no "app_list" key, so the list stays.
		params.putAll(instance.buildParams("1127.31.1.1.28342", null));


		AnalyticsUtil.trackEventV2("data_recovery", params);
	}

	/**
	 * Sends one "status" event with the notification-listener state of each given package, reusing
	 * the tip of the per-op events in trackPermissionStatuses.
	 */
	private final void trackNotificationPermissionStatus(Context context, List packageInfos) {
		HashMap params = new HashMap();
		params.put("permission_type", "设备和应用通知");
		ArrayList appList = new ArrayList();
		// The list goes into params before it is filled; the map holds the same list object, so
		// the filled list is what gets sent.
		params.put("app_list", appList);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);

		for (Object packageInfo : packageInfos) {
			Map appMap  = new HashMap();
			appMap.put("app_name", ActivityLauncher.getAppLabel(context, ((PackageInfo) packageInfo).applicationInfo));
			appMap.put("app_package", ((PackageInfo) packageInfo).packageName);

			// Below that API level every package is reported as "0" without looking at its
			// services.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
				appMap.put("permission_state", "0");
				appList.add(appMap);
			} else {
				boolean listenerEnabled = false;

				// services is null when the caller's package query did not return service info,
				// and then the state stays "0".
				if (((PackageInfo) packageInfo).services != null) {
					ArrayList serviceInfo = new ArrayList();
					ServiceInfo[] serviceInfos = ((PackageInfo) packageInfo).services;

					for (ServiceInfo info : serviceInfos) {
						if (Intrinsics.areEqual(info.permission, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
							serviceInfo.add(info);
						}
					}

					// A package counts as granted if any one of its listener services has access,
					// so the loop stops at the first granted component.
					if (!serviceInfo.isEmpty()) {
						Iterator it2 = serviceInfo.iterator();

						while (it2.hasNext()) {

							ServiceInfo info = (ServiceInfo) it2.next();
							if (NotificationAccessHelper.isListenerAccessGranted(notificationManager, new ComponentName(info.packageName, info.name))) {
								listenerEnabled = true;
								break;
							}
						}
					}
				}
				appMap.put( "permission_state", (listenerEnabled ? "1" : "0") );
				appList.add(appMap);
			}
		}

		params.putAll(buildParams("1127.32.0.1.32471", null));
		AnalyticsUtil.trackEventV2("status", params);
	}

	/**
	 * Sends one "status" event with the global app-tracking switch and, for each installed package
	 * whose applicationInfo flags have bit 4 set, the mode of op 10038.
	 */
	public static final void trackAppPermissionStatus(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(AppOpsManager.class);

		List packageInfos = (List) context.getPackageManager().getInstalledPackages(4228);
		Intrinsics.checkNotNullExpressionValue(packageInfos, "getInstalledPackages(...)");

		Iterable installedApps = (Iterable) packageInfos;
		ArrayList installedAppArray = new ArrayList();

		for (Object pkgInfo : installedApps) {
			ApplicationInfo applicationInfo = ((PackageInfo)pkgInfo).applicationInfo;
			Intrinsics.checkNotNull(applicationInfo);
			// Only packages with this flag bit are reported; the rest are skipped before any
			// AppOps lookup.
			if ((applicationInfo.flags & 4) != 0) {
				installedAppArray.add(pkgInfo);
			}
		}

		HashMap params = new HashMap();

		String mainSwitchStatus;

		if (OaidPermissionUtils.INSTANCE.isAppTrackAllowed(context)) {
			mainSwitchStatus = "开";
		} else {
			mainSwitchStatus = "关";
		}
		params.put("main_switch_status", mainSwitchStatus);

		ArrayList appList = new ArrayList();

		Iterator iterator = installedAppArray.iterator();
		while (iterator.hasNext()) {
			PackageInfo pgkInfo = (PackageInfo) iterator.next();
			ApplicationInfo applicationInfo = ((PackageInfo) pgkInfo).applicationInfo;
			Intrinsics.checkNotNull(applicationInfo);

			int appOpStatus = 0;
			// Mode 0 becomes state 1, mode 1 becomes state 0, and any other mode becomes state 2.
			// For example, a returned mode of 3 is sent as "2".
			int checkStatus = AppOpsManagerCompat.checkOpNoThrow(
					(AppOpsManager) appOpsManager, 10038, applicationInfo.uid, pgkInfo.packageName);

			if (checkStatus != 0) {
				if (checkStatus != 1) {
					appOpStatus = 2;
				}
			} else {
				appOpStatus = 1;
			}

			Map appMap = new HashMap();
			appMap.put("app_package", pgkInfo.packageName);
			appMap.put("state", String.valueOf(appOpStatus));
			appList.add(appMap);
		}

		params.put("app_status", appList);
		params.putAll(instance.buildParams("1127.36.0.1.35765", null));
		AnalyticsUtil.trackEventV2("status", params);
	}

	/**
	 * Sends a "weekly_report" event with the privacy-password switches as one ordered map inside a
	 * one-element list. A null context returns inside the try before any result is set, so nothing
	 * is sent or logged. Errors are caught and logged.
	 */
	public static final void trackPrivacyPasswordState(@Nullable Context context) {
		Object result;

		try {
			Result.Companion resultCompanion = Result.Companion;
			if (context == null) {
				return;
			}

			Map params = new HashMap();
			List switchStatusList = new ArrayList();
			// LinkedHashMap keeps the order: password switch, account binding, then the modules in
			// privacyPasswordSwitches order.
			Map switchStatusMap  = new LinkedHashMap();

			PrivacyPasswordManager mgr = PrivacyPasswordManager.Companion.getInstance(context);
			boolean switchedIsOn = mgr.isNewPrivacyPasswordOpen();
			switchStatusMap.put("隐私密码", Integer.valueOf(switchedIsOn ? 1 : 0));
			boolean accountMd5Status;

			// Binding counts as 1 only when a bound account hash exists, an account is logged in
			// and its hash equals the bound one. For example, a logged-out user with a stored hash
			// gets 0.
			if (mgr.getBoundXiaomiAccountMd5() == null || (!AccountUtils.isLoggedIn(context) || !TextUtils.equals(mgr.getBoundXiaomiAccountMd5(), AccountUtils.getAccountMd5(context)))) {
				accountMd5Status = false;
			} else  {
				accountMd5Status = true;
			}

			switchStatusMap.put("绑定小米账号", Integer.valueOf(accountMd5Status ? 1 : 0));
			Set entrySet = privacyPasswordSwitches.entrySet();
			Iterator entryIterator = entrySet.iterator();
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				Map module = switchStatusMap;
				String key = (String) entry.getKey();
				String settingKey = (String) entry.getValue();
				// A missing setting reads as 0, so modules never set up are reported as off.
				int result1 = Settings.Secure.getInt(context.getContentResolver(), settingKey, 0);
				module.put(key, Integer.valueOf(result1));
			}
			switchStatusList.add(switchStatusMap);
			params.put("switch_status", switchStatusList);
			AnalyticsUtil.trackEventV2("weekly_report", params);
			result = Unit.INSTANCE;
		} catch (Throwable error) {
			Result.Companion resultCompanion = Result.Companion;
			result = ResultKt.createFailure(error);
		}

		Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
		if (error != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("trackPrivacyPasswordStateEvent: ");
			builder.append(error);
			Log.e("OneTrackHelper", builder.toString());
		}
	}

	/**
	 * Filters the installed packages, then sends one "status" event per entry in permissionNames,
	 * twelve in all, and finally one for notification listeners over the same filtered packages.
	 */
	public static final void trackPermissionStatuses(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(AppOpsManager.class);

		List packages =  (List) context.getPackageManager().getInstalledPackages(4228);
		Intrinsics.checkNotNullExpressionValue(packages, "getInstalledPackages(...)");

		Iterable installedApps = (Iterable) packages;
		ArrayList installedAppArray = new ArrayList();

		for (Object info : installedApps) {

			boolean isAppSystem = false;
			// System apps of chip or platform vendors are left out
			boolean isVendorPackage = true;

			String pkgName =  ((PackageInfo)info).packageName;
			Intrinsics.checkNotNullExpressionValue(pkgName, "packageName");

			// The four substring checks are case-sensitive and need dots on both sides.
			// "com.google.x" matches, but a name merely starting with "google." does not.
			if (!StringsKt.contains(pkgName, ".qualcomm.", false)) {
				pkgName = ((PackageInfo)info).packageName;
				Intrinsics.checkNotNullExpressionValue(pkgName, "packageName");
				if (!StringsKt.contains(pkgName, ".google.", false)) {
					pkgName = ((PackageInfo)info).packageName;
					Intrinsics.checkNotNullExpressionValue(pkgName, "packageName");
					if (!StringsKt.contains(pkgName, ".qti.", false)) {
						pkgName = ((PackageInfo)info).packageName;
						Intrinsics.checkNotNullExpressionValue(pkgName, "packageName");
						if (!StringsKt.contains(pkgName, ".mediatek.", false)) {
							isVendorPackage = false;
						}
					}
				}
			}

			// A vendor package is dropped only when its flags also have bit 1 set. Vendor packages
			// without that bit stay eligible.
			if (isVendorPackage) {
				ApplicationInfo vendorAppInfo = ((PackageInfo)info).applicationInfo;
				Intrinsics.checkNotNull(vendorAppInfo);
				if ((vendorAppInfo.flags & 1) > 0) {
					isAppSystem = true;
				}
			}

			ApplicationInfo applicationInfo = ((PackageInfo)info).applicationInfo;
			Intrinsics.checkNotNull(applicationInfo);

			// A package is kept only with a uid of at least 10000, flag bit 4 set and not being a
			// dropped vendor system app. For example, "com.qualcomm.foo" with bit 1 set is dropped
			// even if it passes the other two checks.
			if (applicationInfo.uid >= 10000) {
				applicationInfo = ((PackageInfo)info).applicationInfo;
				Intrinsics.checkNotNull(applicationInfo);
				if ((applicationInfo.flags & 4) != 0 && (!isAppSystem)) {
					installedAppArray.add(info);
				}
			}
		}

		// Each permission gets its own params and list, so each event carries only that op's
		// states for all the filtered packages.
		Iterator permissionOpIter = permissionNames.entrySet().iterator();

		while(permissionOpIter.hasNext()) {
			Map.Entry permissionOp = (Map.Entry) permissionOpIter.next();
			Map params = new HashMap();
			Object permissionType = permissionOp.getValue();
			params.put("permission_type", permissionType);
			ArrayList appList = new ArrayList();
			params.put("app_list", appList);

			Iterator iterator = installedAppArray.iterator();
			while (iterator.hasNext()) {
				int opStatus;

				PackageInfo packageInfo = (PackageInfo) iterator.next();
				int opCode = ((Number) permissionOp.getKey()).intValue();
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				Intrinsics.checkNotNull(applicationInfo);

				int permissionStatus = AppOpsManagerCompat.checkOpNoThrow(
						appOpsManager, opCode, applicationInfo.uid, packageInfo.packageName);

				Map appMap = new HashMap();
				appMap.put("app_name", ActivityLauncher.getAppLabel(context, packageInfo.applicationInfo));
				appMap.put("app_package", packageInfo.packageName);

				// Only mode 0 is reported as "1"; every other mode, including errors that
				// checkOpNoThrow returns as modes, is reported as "0".
				if (permissionStatus == 0) {
					opStatus = 1;
				} else {
					opStatus = 0;
				}

				appMap.put("permission_state", String.valueOf(opStatus));
				appList.add(appMap);
			}

			params.putAll(instance.buildParams("1127.32.0.1.32471", null));
			AnalyticsUtil.trackEventV2("status", params);
		}

		// Runs after the per-op events and needs the service info from the same package query, or
		// every state comes out "0".
		instance.trackNotificationPermissionStatus(context, installedAppArray);
	}

	/**
	 * Instance method, reached through instance, that sends "reset_success" with only the given
	 * tip.
	 */
	public final void trackResetSuccess(@NotNull String tip) {
		Intrinsics.checkNotNullParameter(tip, "tip");
		AnalyticsUtil.trackEventV2("reset_success", buildParams(tip, null));
	}
}
