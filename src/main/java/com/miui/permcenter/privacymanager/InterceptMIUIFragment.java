/*
 * Confirmation screen for two permission keys, the OAID-close key and the close-optimization key,
 * each mapped in infoMap to title, list and description resources. bindViews looks up the views,
 * disables the confirm button and fills the screen from the permName argument; unknown keys finish
 * the activity. The list gets one inflated row per string, and the confirm button shows the
 * remaining countdown until onCountdownTick reports zero or less, when it is relabelled and
 * enabled. Confirming the optimization key also writes a system property before the base class
 * finishes with the result.
 */
package com.miui.permcenter.privacymanager;

import app.permission.PermissionCategory;

import com.miui.common.utils.DeviceWindowUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.permcenter.compact.SystemPropertiesCompat;

import java.util.HashMap;
import java.util.Map;
import com.miui.securitycenter.R;

public class InterceptMIUIFragment extends InterceptBaseFragment {
    /**
     * Shared across instances and filled once in the static block; initData checks containsKey
     * before any get.
     */
    private static final Map infoMap = new HashMap();
    private LinearLayout listLayout;
    private TextView titleView;
    private TextView descView;

    @Override
    public int getLayoutId() {
        return R.layout.intercept_miui_layout_id;
    }

    /**
     * Resource ids for one key: title string, list (a string array, or for the OAID key a single
     * string), and description.
     */
    public static class ItemResources {
        int arrayRes;
        int descRes;
        int titleRes;

        public ItemResources(int titleRes, int arrayRes, int descRes) {
            this.titleRes = titleRes;
            this.arrayRes = arrayRes;
            this.descRes = descRes;
        }
    }

    private void initData() {
        String[] stringArray;
        // Arguments come from newInstance; permName is also stored in the base field that
        // finishWithResult reads.
        String permName = getArguments().getString("permName");
        this.permName = permName;
        // Keys not in infoMap end the activity before any view is filled, so the gets below never
        // return null.
        if (!infoMap.containsKey(permName)) {
            getActivity().finish();
            return;
        }
        // Only keys starting with "miui" get the mapped title and description here; others keep
        // the layout's text unless a later branch sets it.
        if (this.permName.startsWith("miui")) {
            Map map = infoMap;
            this.titleView.setText(((ItemResources) map.get(this.permName)).titleRes);
            this.descView.setText(((ItemResources) map.get(this.permName)).descRes);
        }
        // The OAID key hides its title but keeps its space (INVISIBLE, not GONE), on large screens
        // forcing the title height to a dimension, and reads arrayRes as one string, giving a
        // one-row list.
        if (PermissionCategory.getOaidCloseKey().equals(this.permName)) {
            this.titleView.setVisibility(View.INVISIBLE);
            if (DeviceWindowUtils.isLargeScreen()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
                layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.intercept_miui_data);
                this.titleView.setLayoutParams(layoutParams);
            }
            this.descView.setText(((ItemResources) infoMap.get(this.permName)).descRes);
            stringArray = new String[]{getString(((ItemResources) infoMap.get(this.permName)).arrayRes)};
        } else {
            stringArray = getResources().getStringArray(((ItemResources) infoMap.get(this.permName)).arrayRes);
        }
        LayoutInflater from = LayoutInflater.from(getContext());
        for (String item : stringArray) {
            View itemView = from.inflate(R.layout.intercept_miui_data, this.listLayout, false);
            TextView contentView = (TextView) itemView.findViewById(R.id.content);
            // With a single row the bullet is removed and the text's left margin zeroed; the
            // params are rebuilt as ConstraintLayout.LayoutParams so the margin can be set.
            if (stringArray.length == 1) {
                itemView.findViewById(R.id.bullet).setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(layoutParams);
                params.leftMargin = 0;
                contentView.setLayoutParams(params);
            }
            contentView.setText(item);
            this.listLayout.addView(itemView);
        }
        // Starts the countdown and reads the current count: on first display it is 5 unless
        // restored, giving the countdown label with 5, while a restored count of 0 or less enables
        // confirm at once.
        int remainingSteps = getRemainingSteps();
        if (remainingSteps > 0) {
            this.confirmButton.setText(getString(R.string.intercept_miui_countdown_tick_text_2, new Object[]{Integer.valueOf(remainingSteps)}));
            return;
        }
        this.confirmButton.setText(R.string.intercept_miui_countdown_tick_text);
        this.confirmButton.setEnabled(true);
    }

    /**
     * Copies pkgName, permName and permDesc extras into the arguments; a null intent yields an
     * empty bundle, and initData then finishes the activity since a null permName is not in
     * infoMap.
     */
    public static InterceptMIUIFragment newInstance(Intent intent) {
        InterceptMIUIFragment interceptMIUIFragment = new InterceptMIUIFragment();
        Bundle bundle = new Bundle();
        if (intent != null) {
            bundle.putString("pkgName", intent.getStringExtra("pkgName"));
            bundle.putString("permName", intent.getStringExtra("permName"));
            bundle.putString("permDesc", intent.getStringExtra("permDesc"));
        }
        interceptMIUIFragment.setArguments(bundle);
        return interceptMIUIFragment;
    }

    @Override
    public void finishWithResult(boolean confirmed) {
        // Confirming the close-optimization request writes "false" (the negation of confirmed=true) to
        // persist.sys.miui_optimization before finishing; cancelling writes nothing.
        if (PermissionCategory.getCloseOptimizationKey().equals(this.permName) && confirmed) {
            SystemPropertiesCompat.set("persist.sys.miui_optimization", Boolean.valueOf(!confirmed).toString());
        }
        super.finishWithResult(confirmed);
    }

    @Override
    public void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        this.descView = (TextView) view.findViewById(R.id.desc);
        this.confirmButton = (Button) view.findViewById(R.id.confirm);
        this.cancelButton = (Button) view.findViewById(R.id.cancel);
        // Confirm starts disabled and is enabled only once the count is zero or less, either in
        // initData or onCountdownTick.
        this.confirmButton.setEnabled(false);
        // initData runs after the lookups above because it writes into these views.
        initData();
    }

    @Override
    public void onCountdownTick(int remainingSteps) {
        // Zero and the final -1 tick both land here, relabelling and enabling the button; positive
        // counts show the count, e.g. 3 formats the countdown string with 3.
        if (remainingSteps <= 0) {
            this.confirmButton.setText(R.string.intercept_miui_countdown_tick_text);
            this.confirmButton.setEnabled(true);
            return;
        }
        this.confirmButton.setText(getString(R.string.intercept_miui_countdown_tick_text_2, new Object[]{Integer.valueOf(remainingSteps)}));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Gives title, list and description the same start and end margin after a configuration
        // change; each view is null-checked since this can run before bindViews.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.intercept_miui_dimension_pixel_size);
        View view = this.titleView;
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginStart(dimensionPixelSize);
            layoutParams.setMarginEnd(dimensionPixelSize);
        }
        View view2 = this.listLayout;
        if (view2 != null) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            layoutParams2.setMarginStart(dimensionPixelSize);
            layoutParams2.setMarginEnd(dimensionPixelSize);
        }
        View view3 = this.descView;
        if (view3 != null) {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
            layoutParams3.setMarginStart(dimensionPixelSize);
            layoutParams3.setMarginEnd(dimensionPixelSize);
        }
    }

    static {
        // Both entries come from PermissionCategory, so these are the only keys the fragment
        // accepts.
        infoMap.put(PermissionCategory.getOaidCloseKey(), PermissionCategory.getInterceptDefault());
        infoMap.put(PermissionCategory.getCloseOptimizationKey(), PermissionCategory.getInterceptOptimization());
    }
}
