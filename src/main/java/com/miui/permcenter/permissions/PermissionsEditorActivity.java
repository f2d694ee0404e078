/*
 * Hosts the permission editor for the package named in the "extra_pkgname" intent extra, picks a
 * fragment for it, and manages a bottom bar that exists only outside international builds.
 * onCreate chooses the layout and container, then adds SystemPermissionsEditorFragment for
 * packages WebPageLauncher reports as system. It adds NewPermissionsEditorFragment when required
 * permissions are adapted or the app is not a system app, and finishes in any other case.
 * Fragments later call setBottomBarVisible, and applyBottomInsets moves the bar up by the
 * navigation-bar inset.
 */
package com.miui.permcenter.permissions;

import androidx.core.graphics.Insets;
import app.permission.ui2.PermissionsEditorInsetsListener;
import app.dns.WebPageLauncher;

import reflect.ReflectMethodInvoker;

import com.miui.common.utils.AppListUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.permission.RequiredPermissionsUtil;

import miui.os.Build;
import com.miui.securitycenter.R;

public class PermissionsEditorActivity extends BaseActivity {

    /**
     * Registers an insets listener for the bar; floating-theme windows skip this and keep the
     * layout margin.
     */
    private void setupBottomInsets(View bottomBar) {
        if (!isFloatingTheme) {
            // Captured before any insets are applied and handed to the listener as the base
            // margin; the cast requires the bar to sit in a LinearLayout.
            int bottomMargin =
                    ((android.widget.LinearLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin;
            ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new PermissionsEditorInsetsListener(bottomBar, bottomMargin));
        }
    }

    /**
     * Sets the bar's bottom margin to bottomPadding plus the bottom navigation-bar inset and
     * returns the insets unconsumed. For example, a padding of 16 and a 48 px navigation bar give
     * 64; the v argument is not read.
     */
    public static WindowInsetsCompat applyBottomInsets(View bottomBar, int bottomPadding,
                                                             View v, WindowInsetsCompat insets) {
        Insets typeInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        android.widget.LinearLayout.LayoutParams lp =
                (android.widget.LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        lp.bottomMargin = bottomPadding + typeInsets.bottom;
        bottomBar.setLayoutParams(lp);
        return insets;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without an intent there is no package to edit, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        setNeedHorizontalPadding(false);
        int targetId;
        if (!Build.IS_INTERNATIONAL_BUILD) {
            setContentView(R.layout.app_discription_and_permissions_view);
            View bottomBar = findViewById(R.id.bottom_bar);
            // On tablets the bar's top margin is replaced by a dimension resource, while start,
            // end and bottom margins are kept.
            if (bottomBar != null && Build.IS_TABLET) {
                ViewGroup.LayoutParams bottomBarLp = bottomBar.getLayoutParams();
                if (bottomBarLp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) bottomBarLp;
                    marginLp.setMargins(marginLp.getMarginStart(),
                            getResources().getDimensionPixelSize(R.dimen.bottom_notice_anim_view_icon_offset_max),
                            marginLp.getMarginEnd(), marginLp.bottomMargin);
                    bottomBar.setLayoutParams(marginLp);
                }
            }
            targetId = R.id.content_layout;
            setupBottomInsets(bottomBar);
        } else {
            // International builds use no bottom-bar layout, so the fragment goes straight into
            // the window content.
            targetId = android.R.id.content;
        }
        String pkgName = getIntent().getStringExtra("extra_pkgname");
        if (TextUtils.isEmpty(pkgName)) {
            finish();
            return;
        }

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a duplicate.
        if (bundle == null) {
            if (WebPageLauncher.isSystemPackage(pkgName, getApplicationContext())) {
                getSupportFragmentManager().beginTransaction()
                        .add(targetId, new SystemPermissionsEditorFragment()).commit();
            } else {
                try {
                    PackageInfo packageInfo = this.getPackageManager().getPackageInfo(pkgName, 128);
                    boolean isSystemApp = AppListUtils.isSystemApp(packageInfo.applicationInfo);
                    // A system app with no adapted required permissions gets no editor, and the
                    // activity closes.
                    if (RequiredPermissionsUtil.isAdaptedRequiredPermissionsIncludeShared(super.mAppContext, packageInfo) || !isSystemApp) {
                        getSupportFragmentManager().beginTransaction()
                                .add(targetId, new NewPermissionsEditorFragment()).commit();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                    e.printStackTrace();
                }
            }
        }

    }

    public void setBottomBarVisible(boolean bVisible) {
        // International builds use a layout without the bar, so there is nothing to toggle.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        View bottomBar = findViewById(R.id.bottom_bar);
        if (bottomBar != null) {
            bottomBar.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calls the input method manager's windowDismissed through reflection with this window's
        // token, after super.onDestroy has run.
        ReflectMethodInvoker.invoke("PermissionsEditorActivity", inputMethodManager, "windowDismissed", new Class[]{IBinder.class}, getWindow().getDecorView().getWindowToken());
    }

}
