/*
 * Shows three rows of apps holding special access and opens the matching system settings screen
 * when a row is tapped. Each onResume runs a PermissionRiskLoadTask, and its callback receives a
 * list of counts. The callback shows a row only when its count is positive and writes that count
 * as plural text. Row and count views are bound in onInflateView, so a result that arrives before
 * inflation is dropped by a null check. Taps on all rows go through one shared listener, which
 * picks the target by view id.
 */
package com.miui.permcenter.detection;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.permcenter.detection.task.PermissionRiskLoadTask;

import app.task.BlurDataSource;

import app.risk.PluralTextHelper;

import java.util.List;

import miuix.appcompat.app.Fragment;
import com.miui.securitycenter.R;

public class DangerousPermissionsAppFragment extends Fragment {
    /**
     * Holds the three tappable rows at indexes 0 to 2, in the same order as the counts in the
     * loaded list. updateCounts shows or hides the rows through this array.
     */
    private final View[] itemViews = new View[3];
    private TextView firstCountView;
    private TextView secondCountView;
    private TextView thirdCountView;

    /**
     * Shared by all three rows. The tapped view's id decides which settings screen opens, and any
     * other id does nothing.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            int id = v.getId();
            if (id != R.id.device_admin_item) {
                if (id != R.id.notification_item) {
                    if (id == R.id.usage_state_item) {
                        intent.setAction("android.settings.USAGE_ACCESS_SETTINGS");
                        DangerousPermissionsAppFragment.this.startActivity(intent);
                    }
                } else {
                    DangerousPermissionsAppFragment.this.startNotificationListenerSettings();
                }
            } else {
                // The device admin screen is reached by explicit component, so a launch failure of
                // any kind is caught and only printed.
                try {
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
                    DangerousPermissionsAppFragment.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the task's result. The list is read at indexes 0, 1 and 2, so it must hold at least
     * three entries or List.get throws.
     */
    private BlurDataSource.DataCallback<List<Integer>> loadCallback = new BlurDataSource.DataCallback<List<Integer>>() {
        @Override
        public void onResult(List<Integer> models) {
            updateCounts(models);
        }

        public void updateCounts(List<Integer> model) {
            // All three count views must be bound; before onInflateView runs they are null and the
            // result is ignored. Example: counts [2, 0, null] show the first row with quantity 2
            // and hide the other two rows.
            if (DangerousPermissionsAppFragment.this.firstCountView != null && DangerousPermissionsAppFragment.this.secondCountView != null && DangerousPermissionsAppFragment.this.thirdCountView != null) {
                // Item 0 is the device admin row with its count, 1 the notification row, 2 the
                // usage row.
                if (model.get(0) == null || model.get(0).intValue() <= 0) {
                    DangerousPermissionsAppFragment.this.itemViews[0].setVisibility(View.GONE);
                } else {
                    DangerousPermissionsAppFragment.this.itemViews[0].setVisibility(View.VISIBLE);
                    PluralTextHelper.setQuantityText(DangerousPermissionsAppFragment.this.firstCountView, R.plurals.dangerous_permissions_app_item_summary, model.get(0).intValue());
                }
                if (model.get(1) == null || model.get(1).intValue() <= 0) {
                    DangerousPermissionsAppFragment.this.itemViews[1].setVisibility(View.GONE);
                } else {
                    DangerousPermissionsAppFragment.this.itemViews[1].setVisibility(View.VISIBLE);
                    PluralTextHelper.setQuantityText(DangerousPermissionsAppFragment.this.secondCountView, R.plurals.dangerous_permissions_app_item_summary, model.get(1).intValue());
                }
                if (model.get(2) == null || model.get(2).intValue() <= 0) {
                    DangerousPermissionsAppFragment.this.itemViews[2].setVisibility(View.GONE);
                } else {
                    DangerousPermissionsAppFragment.this.itemViews[2].setVisibility(View.VISIBLE);
                    PluralTextHelper.setQuantityText(DangerousPermissionsAppFragment.this.thirdCountView, R.plurals.dangerous_permissions_app_item_summary, model.get(2).intValue());
                }
            }
        }

    };

    /**
     * The count views are bound in the order of the item views, so each row shows its own count.
     */
    private void initViews(final View rootView) {
        this.firstCountView = (TextView) rootView.findViewById(R.id.device_admin_count);
        this.secondCountView = (TextView) rootView.findViewById(R.id.notification_count);
        this.thirdCountView = (TextView) rootView.findViewById(R.id.usage_state_count);
        this.itemViews[0] = rootView.findViewById(R.id.device_admin_item);
        this.itemViews[1] = rootView.findViewById(R.id.notification_item);
        this.itemViews[2] = rootView.findViewById(R.id.usage_state_item);
        this.itemViews[0].setOnClickListener(this.itemClickListener);
        this.itemViews[1].setOnClickListener(this.itemClickListener);
        this.itemViews[2].setOnClickListener(this.itemClickListener);
        // The title bar gets horizontal padding only when the host is a BaseActivity; with any
        // other host it stays unpadded.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setViewHorizontalPadding(rootView.findViewById(R.id.titlebar));
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dangerous_permissions_app_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    public static Fragment newInstance() {
        return new DangerousPermissionsAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight);
    }

    /**
     * Starts a fresh load on each call. The result comes back through loadCallback, which redraws
     * the rows.
     */
    public void getData() {
        new PermissionRiskLoadTask(getContext(), this.loadCallback).execute(new Void[0]);
    }

    /**
     * Tries the public notification-listener settings action first. If no activity handles it,
     * falls back to an explicit settings component and uses the show_fragment extra to name the
     * page to open. Returns false only when the fallback launch also throws, and the click
     * listener ignores the return value.
     */
    private boolean startNotificationListenerSettings() {
        boolean showFragment = true;
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
                showFragment = false;
            }
        }
        return showFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts after the user comes back from a settings
        // screen opened here.
        getData();
    }
}
