/*
 * Hosts a fixed set of traffic and package setting fragments, including the front page, in one
 * activity. The activity is addressed by the generic preference action or by mapped external
 * actions. The static start helpers build intents through getIntent carrying the fragment class
 * name, its arguments and a title label. checkAction then accepts the action, and resolveAction
 * launches a mapped fragment only if sActionSet also lists it. onCreate posts a one-shot idle
 * handler for activation tracking, Back and Up presses go through interceptPkgGuide first, and
 * lifecycle callbacks are forwarded to ActivityLifecycleDispatcher.
 */
package com.miui.networkassistant.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.ui.BaseUniversalFragmentActivity;
import com.miui.networkassistant.ui.fragment.DailyCardSettingFragment;
import com.miui.networkassistant.ui.fragment.FrontPageFragment;
import com.miui.networkassistant.ui.fragment.InternationalRoamingSettingFragment;
import com.miui.networkassistant.ui.fragment.InternationalSettingFragment;
import com.miui.networkassistant.ui.fragment.NewInstalledPreSettingFragment;
import com.miui.networkassistant.ui.fragment.OperatorSettingFragment;
import com.miui.networkassistant.ui.fragment.PackageSettingFragment;
import com.miui.networkassistant.ui.fragment.PackageSettingGuideFragment;
import com.miui.networkassistant.ui.fragment.SettingFragment;
import com.miui.networkassistant.ui.fragment.SpecialTrafficSettingsFragment;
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

public class UniversalPreferenceActivity extends BaseUniversalFragmentActivity {
    /**
     * Intent actions this activity answers to, mapped to fragment class names. The front page
     * action is the only one that opens FrontPageFragment, while the status bar and settings
     * actions share SettingFragment.
     */
    private static HashMap<String, String> sActionMap;
    /**
     * Allow-list checked by resolveAction. Names such as DailyCardSettingFragment are listed but
     * have no action in sActionMap.
     */
    private static HashSet<String> sActionSet = new HashSet<>(
            new ArrayList<String>() {
                {
                    add(PackageSettingFragment.class.getName());
                    add(PackageSettingGuideFragment.class.getName());
                    add(OperatorSettingFragment.class.getName());
                    add(SettingFragment.class.getName());
                    add(NewInstalledPreSettingFragment.class.getName());
                    add(DailyCardSettingFragment.class.getName());
                    add(TemplateSettingFragment.class.getName());
                    add(InternationalRoamingSettingFragment.class.getName());
                    add(SpecialTrafficSettingsFragment.class.getName());
                    add(TrafficLimitSettingFragment.class.getName());
                    add(InternationalSettingFragment.class.getName());
                    add(FrontPageFragment.class.getName());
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
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_LIMIT_SETTING", TrafficLimitSettingFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_SET_PACKAGE_GUIDE", PackageSettingGuideFragment.class.getName());
        sActionMap.put("miui.intent.action.NETWORKASSISTANT_TRAFFIC_REMINDER_FRONT_PAGE", FrontPageFragment.class.getName());

    }

    /**
     * Packs fragment_name, and the caller's bundle under fragment_arg, into an intent with the
     * generic preference action, limited to the caller's own package.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> className, Bundle bundle) {
        Intent intent = new Intent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_PREFERENCE_ACTIVITY");
        intent.setPackage(context.getPackageName());
        Bundle intenBundle = new Bundle();
        intenBundle.putString("fragment_name", className.getName());
        intenBundle.putBundle("fragment_arg", bundle);
        intent.putExtras(intenBundle);
        // -1 marks no title; only a positive id read below is looked up as a string.
        int titleResId = -1;
        // A fragment may declare a static TITLE_FILED holding its title string resource.
        try {
            // getInt(null) reads the field statically. Fragments lacking it throw
            // NoSuchFieldException, which is just printed, and still get an intent with an empty
            // label.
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
        if (titleResId > 0) {
            title = context.getString(titleResId);
        }
        intent.putExtra(":miui:starting_window_label", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activation tracking is deferred until the UI thread goes idle rather than done during
        // creation.
        postOnIdleUiThread(new UniversalPreferenceIdleHandler(this));
    }

    @Override
    protected boolean checkAction(String action) {
        // Besides mapped actions, only the generic action set by getIntent passes; a null action
        // passes neither test.
        return sActionMap.containsKey(action) || TextUtils.equals(action, "miui.intent.action.NETWORKASSISTANT_UNIVERSAL_PREFERENCE_ACTIVITY");
    }

    @Override
    protected boolean resolveAction(String action, Bundle extras) {
        // The generic preference action is not a key of sActionMap, so it yields null here and
        // false from this method.
        String fragmentName = action == null ? null : sActionMap.get(action);
        // For example, an external intent with the limit-setting action and plain extras has no
        // fragment_arg, so those extras are passed to TrafficLimitSettingFragment unchanged.
        Bundle fragmentArg = extras == null ? null : extras.getBundle("fragment_arg");
        if (fragmentArg == null) {
            fragmentArg = extras;
        }
        // Launching requires the mapped name to appear in sActionSet too; returning true marks the
        // action as handled.
        if (fragmentName != null && sActionSet.contains(fragmentName)) {
            launchFragment(fragmentName, fragmentArg);
            return true;
        }
        return false;
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }
    
    @Override
    public void onActivityCreate(Bundle bundle) {
        // This and the following lifecycle hooks each forward to ActivityLifecycleDispatcher with
        // this activity.
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only when interceptPkgGuide acted on it.
        if(keyCode == KeyEvent.KEYCODE_BACK && interceptPkgGuide()){
            return  true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar is intercepted the same way as Back.
        if(item.getItemId() == android.R.id.home && interceptPkgGuide()){
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected PreferenceFragment getCurrentPreferenceFragment(){
        // Null when the content container holds no fragment, or holds one that is not a
        // PreferenceFragment.
        Fragment currentFragment =getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(currentFragment instanceof  PreferenceFragment){
            return (PreferenceFragment) currentFragment;
        }
        return null;
    }

    /**
     * Decides whether Back or Up is taken over. A showing PackageSettingGuideFragment always wins
     * and is told whether TO_BUSINESS_HALL was set. Otherwise, with that flag set, the business
     * hall for the SIM slot in sim_slot_num_tag (default 0) is started and a custom transition
     * applied. finishAffinity then closes this activity and the ones below it sharing its
     * affinity. Returns false when neither case applies.
     */
    private boolean interceptPkgGuide(){
        boolean toBusiness = getIntent() !=null && getIntent().getBooleanExtra("TO_BUSINESS_HALL",false);
        PreferenceFragment fragment = getCurrentPreferenceFragment();
        if(fragment != null && fragment instanceof PackageSettingGuideFragment){
            ((PackageSettingGuideFragment)fragment).interceptBack(toBusiness);
            return true;
        }
        if(toBusiness){
            startActivity(VirtualSimUtil.getBusinessHall(getIntent().getIntExtra("sim_slot_num_tag", 0)));
            overridePendingTransition(2130772107, 2130772110);
            finishAffinity();
            return true;
        }
        return false;
    }

    /**
     * Returns false so that, as the result of an IdleHandler's queueIdle, the handler is dropped
     * after one call.
     */
    public static boolean trackActivation(UniversalPreferenceActivity activity) {
        AnalyticsHelper.trackActiveNetworkAssistant(activity.getApplicationContext());
        return false;
    }


    public static void startWithFragment(Activity activity, Class<? extends Fragment> className) {
        startWithFragment(activity, className, null);
    }

    public static void startWithFragment(Activity activity, Class<? extends Fragment> className, Bundle bundle) {
        activity.startActivity(getIntent(activity, className, bundle));
    }

    public static void startWithFragmentForResult(Activity activity, Class<? extends Fragment> className, Bundle bundle, int requestCode) {
        activity.startActivityForResult(getIntent(activity, className, bundle), requestCode);
    }
    
    /**
     * The fragment must be attached, since its host activity supplies the context for getIntent;
     * the result returns to the fragment.
     */
    public static void startWithFragmentForResult(Fragment fragment, Class<? extends Fragment> className, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), className, bundle), requestCode);
    }
}
