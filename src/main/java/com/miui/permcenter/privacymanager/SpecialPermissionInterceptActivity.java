/*
 * Decides whether a special-permission request needs the intercept page. Listed packages and
 * trusted installers or packages pass straight through with RESULT_OK, an unknown permission name
 * just closes the activity, and every other request gets an intercept fragment chosen by
 * permission category.
 */
package com.miui.permcenter.privacymanager;

import app.permission.PermissionCategory;

import security.Security;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.utils.AppListUtils;
import com.miui.permcenter.privacymanager.model.InterceptBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Intercepts special permission requests; packages on the per-permission list
 * are let through directly, the others are shown an intercept page.
 */
public class SpecialPermissionInterceptActivity extends InterceptBaseActivity {
    /**
     * Keyed by the permission index from PermissionCategory.indexOfKey; each list holds the
     * package names that skip the page for that index.
     */
    private static final Map<Integer, List> interceptPackages = new HashMap<>();

    static {
        List installPkgs = new ArrayList<>();
        installPkgs.add("com.google.android.apps.nbu.files");
        installPkgs.add("com.google.android.apps.wellbeing");
        installPkgs.add("com.google.android.gms");
        installPkgs.add("com.android.vending");
        interceptPackages.put(2, installPkgs);

        List installUnknownPkgs = new ArrayList<>();
        installUnknownPkgs.add("com.mi.car.padapp");
        interceptPackages.put(1, installUnknownPkgs);
    }

    @Override
    protected void init() {
        int permIndex = PermissionCategory.indexOfKey(getIntent().getStringExtra("permName"));
        // Unknown permission names finish without setting any result.
        if (permIndex == -1) {
            finish();
            return;
        }
        String pkgName = getIntent().getStringExtra("pkgName");
        // Here intercept true means the request is passed through, not shown.
        boolean intercept = false;
        List whitePkgs = interceptPackages.get(permIndex);
        if (whitePkgs != null && whitePkgs.contains(pkgName)) {
            intercept = true;
        }
        // Index 1 also passes packages that Security.isTrustedInstaller accepts.
        if (!intercept && permIndex == 1) {
            boolean isWhiteListed = Security.isTrustedInstaller(pkgName);
            // 如果这个app在白名单中
            if (isWhiteListed) {
                android.util.Log.d("SpecialPermissionIntercept", "skip intercept install_unknown from " + pkgName);
                intercept = true;
            }
        }
        if (intercept) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Index 2 also passes packages that AppListUtils.isTrustedPackage accepts; an empty
        // package name skips this check.
        if (permIndex == 2 && !TextUtils.isEmpty(pkgName)
                && AppListUtils.isTrustedPackage(SpecialPermissionInterceptActivity.this, pkgName)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        InterceptBaseFragment fragment;

        // Categories above five get InterceptMIUIFragment; both fragments read permName from the
        // same intent.
        if (PermissionCategory.isAboveFive(permIndex)) {
            fragment = InterceptMIUIFragment.newInstance(getIntent());
        } else {
            fragment = InterceptPermissionFragment.newInstance(getIntent());
        }
        fragmentTransaction.replace(android.R.id.content, fragment);

        // Commits even if the activity state was already saved, at the cost that the change can be
        // lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
