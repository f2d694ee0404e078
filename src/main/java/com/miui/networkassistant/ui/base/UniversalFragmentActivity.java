/*
 * Hosts one of a fixed set of network-assistant fragments in a single activity. The fragment is
 * chosen either by a mapped intent action or by an intent built with getIntent. The static
 * startWithFragment helpers pack the fragment class name, its arguments and a title label into an
 * intent aimed at this app's own package. On launch, checkAction accepts the action, and
 * resolveAction turns a mapped action into a fragment name that must also appear in sActionSet
 * before launchFragment runs. onCreate queues a one-shot idle task that records activation, Back
 * and Up presses first pass through interceptPkgGuide, and lifecycle callbacks are forwarded to
 * ActivityLifecycleDispatcher.
 */
package com.miui.networkassistant.ui.base;

import FeatureFlags.DeviceTierUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.ui.BaseUniversalFragmentActivity;
import com.miui.networkassistant.ui.bill.TcSmsBillReportFragment;
import com.miui.networkassistant.ui.bill.TemplateSettingBillFragment;
import com.miui.networkassistant.ui.fragment.BgNetworkAppListFragment;
import com.miui.networkassistant.ui.fragment.DailyCardSettingFragment;
import com.miui.networkassistant.ui.fragment.DataUsageIgnoreAppListFragment;
import com.miui.networkassistant.ui.fragment.InternationalRoamingSettingFragment;
import com.miui.networkassistant.ui.fragment.InternationalSettingFragment;
import com.miui.networkassistant.ui.fragment.LockScreenTrafficFragment;
import com.miui.networkassistant.ui.fragment.NewInstalledPreSettingFragment;
import com.miui.networkassistant.ui.fragment.OperatorSettingFragment;
import com.miui.networkassistant.ui.fragment.PackageSettingFragment;
import com.miui.networkassistant.ui.fragment.PackageSettingGuideFragment;
import com.miui.networkassistant.ui.fragment.RoamingWhiteListFragment;
import com.miui.networkassistant.ui.fragment.SettingFragment;
import com.miui.networkassistant.ui.fragment.ShowAppDetailFragment;
import com.miui.networkassistant.ui.fragment.ShowMiServiceAppDetailFragment;
import com.miui.networkassistant.ui.fragment.SpecialTrafficSettingsFragment;
import com.miui.networkassistant.ui.fragment.SystemAppFirewallFragment;
import com.miui.networkassistant.ui.fragment.TcSmsReportFragment;
import com.miui.networkassistant.ui.fragment.TemplateSettingFragment;
import com.miui.networkassistant.ui.fragment.TrafficLimitSettingFragment;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.VirtualSimUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import miuix.autodensity.AutoDensityHelper;
import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class UniversalFragmentActivity extends BaseUniversalFragmentActivity {
    /**
     * Maps each supported external intent action to the class name of the fragment it opens,
     * filled once in the static block below. Several actions may share one fragment; for example,
     * both the status bar action and the settings action open SettingFragment.
     */
    private static HashMap<String, String> sActionMap;
    /**
     * Allow-list of fragment class names that resolveAction may launch: a name from sActionMap is
     * launched only if it is also here. It lists more names than sActionMap maps to; for example,
     * LockScreenTrafficFragment has no action.
     */
    private static HashSet<String> sActionSet = new HashSet<>(
            new ArrayList<String>() {
                {
                    add(PackageSettingFragment.class.getName());
                    add(PackageSettingGuideFragment.class.getName());
                    add(OperatorSettingFragment.class.getName());
                    add(SettingFragment.class.getName());
                    add(InternationalSettingFragment.class.getName());
                    add(TcSmsReportFragment.class.getName());
                    add(TcSmsBillReportFragment.class.getName());
                    add(ShowAppDetailFragment.class.getName());
                    add(BgNetworkAppListFragment.class.getName());
                    add(TrafficLimitSettingFragment.class.getName());
                    add(DataUsageIgnoreAppListFragment.class.getName());
                    add(SpecialTrafficSettingsFragment.class.getName());
                    add(NewInstalledPreSettingFragment.class.getName());
                    add(RoamingWhiteListFragment.class.getName());
                    add(SystemAppFirewallFragment.class.getName());
                    add(InternationalRoamingSettingFragment.class.getName());
                    add(LockScreenTrafficFragment.class.getName());
                    add(DailyCardSettingFragment.class.getName());
                    add(TemplateSettingFragment.class.getName());
                    add(TemplateSettingBillFragment.class.getName());
                    add(ShowMiServiceAppDetailFragment.class.getName());
                }
            });

    static {
        sActionMap = new HashMap<>();
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_MONTH_PACKAGE_SETTING", PackageSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_AUTO_TRAFFIC_CORRECTION_SETTING", OperatorSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_STATUS_BAR_SETTING", SettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_SETTINGS", SettingFragment.class.getName());
        sActionMap.put("miui.intent.action.oversea.NETWORKASSISTANT_SETTINGS", InternationalSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_OPERATOR_SETTING", OperatorSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_SMS_REPORT", TcSmsReportFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_APP_DETAIL", ShowAppDetailFragment.class.getName());
        sActionMap.put("miui.intent.action.BG_NETWORK_CONTROL", BgNetworkAppListFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_LIMIT_SETTING", TrafficLimitSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_SET_PACKAGE_GUIDE", PackageSettingGuideFragment.class.getName());
    }

    /**
     * Builds the intent that opens className inside this activity. It uses the generic action and
     * the caller's package, so only components of that package can resolve it. The class name goes
     * under fragment_name, and the caller's bundle is nested under fragment_arg, which is null
     * when none was given.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> className, Bundle bundle) {
        Intent intent = new Intent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_FRAGMENT_ACTIVITY");
        intent.setPackage(context.getPackageName());
        Bundle intenBundle = new Bundle();
        intenBundle.putString("fragment_name", className.getName());
        intenBundle.putBundle("fragment_arg", bundle);
        intent.putExtras(intenBundle);
        // Stays -1 when the fragment declares no title field, which leaves the label empty below.
        int titleResId = -1;
        // A fragment may declare a static TITLE_FILED holding its title string resource.
        try {
            // Read as a static int via getInt(null). A missing field throws NoSuchFieldException,
            // which is only printed, so fragments without a title still get an intent.
            Field titleFiled = className.getDeclaredField("TITLE_FILED");
            if (titleFiled != null) {
                titleFiled.setAccessible(true);
                titleResId = titleFiled.getInt(null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        String title = "";
        // Only positive values are treated as resource ids; for example, the default -1 or a field
        // holding 0 both yield an empty label instead of a resource lookup.
        if (titleResId > 0) {
            title = context.getString(titleResId);
        }
        // The label extra is always added, as an empty string when no title was found.
        intent.putExtra(":miui:starting_window_label", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defers activation tracking to an idle moment on the UI thread instead of running it
        // during creation.
        postOnIdleUiThread(new UniversalFragmentIdleHandler(this));
        // The window background depends on which fragment the intent names. Only these two
        // fragments change it; any other name keeps the default.
        if (ShowMiServiceAppDetailFragment.class.getName().equals(getIntent().getStringExtra("fragment_name"))) {
            getWindow().setBackgroundDrawableResource(R.color.game_mode_settings_decor_view_background_color);
        } else if (SystemAppFirewallFragment.class.getName().equals(getIntent().getStringExtra("fragment_name"))) {
            // The firewall fragment gets its color only when the device tier is 1 or higher; lower
            // tiers keep the default background.
            if (DeviceTierUtils.getDeviceTier() >= 1) {
                Window window = getWindow();
                int color = getResources().getColor(R.color.bill_balance_inquiry_background_color_res_id);
                window.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }

    @Override
    protected boolean checkAction(String action) {
        return sActionMap.containsKey(action) || TextUtils.equals(action, "miui.intent.action.NETWORKASSISTANT_UNIVERSAL_FRAGMENT_ACTIVITY");
    }

    @Override
    protected boolean resolveAction(String action, Bundle extras) {
        // Only mapped actions yield a name here. The generic action has no entry in sActionMap, so
        // for it fragmentName is null and this method returns false.
        String fragmentName = action == null ? null : sActionMap.get(action);
        // Arguments come from the nested fragment_arg bundle when present. Otherwise the whole
        // extras bundle is passed on, for example when an external caller put its options directly
        // in the intent.
        Bundle fragmentArg = extras == null ? null : extras.getBundle("fragment_arg");
        if (fragmentArg == null) {
            fragmentArg = extras;
        }
        // A name must be both mapped and present in sActionSet before it is launched; true tells
        // the caller the action was handled.
        if (fragmentName != null && sActionSet.contains(fragmentName)) {
            launchFragment(fragmentName, fragmentArg);
            return true;
        }
        return false;
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        // Uses the auto-density default base width computed for this activity.
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        // This and the other lifecycle hooks each forward unchanged to ActivityLifecycleDispatcher
        // with this activity.
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    protected PreferenceFragment getCurrentPreferenceFragment(){
        // The hosted fragment is looked up in the content container; null is returned when none is
        // there or it is not a PreferenceFragment.
        Fragment currentFragment =getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(currentFragment instanceof  PreferenceFragment){
            return (PreferenceFragment) currentFragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when interceptPkgGuide handled it; otherwise normal back handling
        // proceeds.
        if(keyCode == KeyEvent.KEYCODE_BACK && interceptPkgGuide()){
            return  true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up button goes through the same interception as Back.
        if(item.getItemId() == android.R.id.home && interceptPkgGuide()){
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when it took over a Back or Up press. A showing package guide fragment takes
     * precedence and receives the TO_BUSINESS_HALL flag itself. Only without that fragment, and
     * with the flag set, does this activity open the business hall for the SIM slot in
     * sim_slot_num_tag (slot 0 if absent). finishAffinity then closes this activity and the
     * activities below it in the task that share its affinity.
     */
    private boolean interceptPkgGuide(){
        // False when the activity has no intent or the extra is missing.
        boolean toBusiness = getIntent() !=null && getIntent().getBooleanExtra("TO_BUSINESS_HALL",false);
        PreferenceFragment fragment = getCurrentPreferenceFragment();
        if(fragment != null && fragment instanceof PackageSettingGuideFragment){
            ((PackageSettingGuideFragment)fragment).interceptBack(toBusiness);
            return true;
        }
        if(toBusiness){
            startActivity(VirtualSimUtil.getBusinessHall(getIntent().getIntExtra("sim_slot_num_tag",0)));
            overridePendingTransition(2130772107, 2130772110);
            finishAffinity();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    /**
     * Records the network assistant as active and returns false. As the result of an IdleHandler's
     * queueIdle, false removes the handler, so tracking runs once per posted handler.
     */
    public static boolean trackActivation(UniversalFragmentActivity activity) {
        AnalyticsHelper.trackActiveNetworkAssistant(activity.getApplicationContext());
        return false;
    }

    public static void startWithFragment(Activity activity, Class<? extends Fragment> className) {
        // Convenience overload that passes no fragment arguments, leaving fragment_arg null.
        startWithFragment(activity, className, null);
    }

    public static void startWithFragment(Activity activity, Class<? extends Fragment> className, Bundle bundle) {
        activity.startActivity(getIntent(activity, className, bundle));
    }

    /**
     * Same intent as startWithFragment, but the result comes back to activity under requestCode.
     */
    public static void startWithFragmentForResult(Activity activity, Class<? extends Fragment> className, Bundle bundle, int requestCode) {
        activity.startActivityForResult(getIntent(activity, className, bundle), requestCode);
    }

    /**
     * The fragment must be attached, since its host activity supplies the package name for
     * getIntent; the result is delivered to the fragment itself.
     */
    public static void startWithFragmentForResult(Fragment fragment, Class<? extends Fragment> className, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), className, bundle), requestCode);
    }
}
