/*
 * Shows a warning page for a dangerous-permission request: a list of affected items, a tip row
 * with a checkbox, and a confirm button that counts down before it can be pressed. The base
 * fragment drives the countdown through onCountdownTick and routes button clicks. The confirm
 * button is enabled only once the count has reached zero and the checkbox is ticked, tracked in
 * hasNoItems and allowEnable. allowEnable survives recreation through the host
 * InterceptBaseActivity: it is read in onCreate and handed back in onSaveInstanceState. Layout is
 * tuned for large screens, dark mode and multi-window, where the list height is computed from the
 * display size.
 */
package com.miui.permcenter.privacymanager;

import safety.monitor.PrivacyListAdapter;

import app.permission.PermissionCategory;

import reflect.ReflectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.appmanager.utils.WindowModeUtils;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ThemeUtils;
import com.miui.permcenter.privacymanager.model.InterceptBaseActivity;
import com.miui.securitycenter.R;

/**
 * The fragment of intercepting dangerous-permission request.
 */
public class InterceptPermissionFragment extends InterceptBaseFragment {
    private PrivacyListAdapter adapter;
    private View container;
    private LinearLayout layout;
    private TextView tipText;
    private CheckBox checkBox;
    private RecyclerView recyclerView;
    /**
     * Key under which allowEnable is read from the host activity's saved state in onCreate.
     */
    private final String allowEnableKey = "KEY_ALLOW_ENABLE";
    /**
     * Mirrors the checkbox; it starts false, so the confirm button stays disabled until the user
     * ticks the box.
     */
    private boolean allowEnable = false;
    /**
     * Set true once no countdown steps remain; from then on the checkbox alone decides whether
     * confirm is enabled.
     */
    private boolean hasNoItems;
    /**
     * Substring that isFullscreen looks for in Configuration.toString().
     */
    private final String fullscreenMarker = "mWindowingMode=fullscreen";
    private final String logTag = "InterceptPermissionFragment";

    /**
     * Keeps allowEnable in step with the checkbox. Before the countdown ends the button stays
     * disabled whatever the box says; onCountdownTick applies the box state when the count reaches
     * zero.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            allowEnable = isChecked;
            if (hasNoItems) {
                confirmButton.setEnabled(isChecked);
            }
        }
    };

    /**
     * Sizes the list so that, in multi-window, it fills what the display leaves after the action
     * bar, container, tip and confirm button; outside multi-window the height is set to 0.
     */
    private void resetRecyclerViewHeight(final boolean inMultiWindow) {
        int windowingMode = getWindowingMode(getResources().getConfiguration());
        Log.d("TAG", "resetRecyclerViewHeight: " + windowingMode);
        // Values 1 and 5 are the modes named inline. A failed reflective read also yields 1, so
        // the height is then left untouched.
        if (windowingMode == 1/* WINDOWING_MODE_FULLSCREEN */ || windowingMode == 5/* WINDOWING_MODE_FREEFORM */) {
            return;
        }

        // Posted so the views have been measured before their heights are subtracted; the activity
        // check skips the update if the host is finishing or destroyed by the time it runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
                    int height = 0;
                    if (inMultiWindow) {
                        // Example: a 2000 px display, a 150 px action bar, and measured container
                        // 300, tip 100 and button 120 give 2000 - 150 - 300 - 100 - 120 = 1330 px.
                        height = computeAvailableHeight(container, tipText, confirmButton);
                    }
                    recyclerViewLayoutParams.height = height;

                    recyclerView.setLayoutParams(recyclerViewLayoutParams);
                }

            }
        });
    }

    /**
     * Applies size-dependent spacing: on large screens it sets list padding, button margins and,
     * when a configuration is given, the checkbox row gravity. On every screen it sets the cancel
     * background for dark or light mode and the tip's bottom padding.
     */
    private void updateLayoutForConfiguration(Configuration configuration) {
        if (DeviceUtils.isLargeScreen()) {
            Log.e("TAG", "onConfigurationChanged2: ");
            int contentPadding = getResources().getDimensionPixelSize(R.dimen.intercept_padding_l);
            int margin_end = getResources().
                    getDimensionPixelSize(R.dimen.intercept_margin_s);
            if (recyclerView != null) {
                recyclerView.setPaddingRelative(contentPadding,
                        recyclerView.getPaddingTop(), contentPadding, recyclerView.getPaddingBottom());
            }
            if (confirmButton != null) {
                // The casts assume both buttons sit directly in a ConstraintLayout; any other
                // parent would throw a ClassCastException here.
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) confirmButton.getLayoutParams();
                layoutParams.setMarginEnd(margin_end);
                confirmButton.setLayoutParams(layoutParams);
            }
            if (cancelButton != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) cancelButton.getLayoutParams();
                layoutParams.setMarginStart(margin_end);
                cancelButton.setLayoutParams(layoutParams);
            }
            // Null when called from bindViews, so gravity is only changed on a real configuration
            // change: centred in fullscreen, start-aligned otherwise.
            if (configuration != null) {
                if (isFullscreen(configuration)) {
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    layout.setGravity(Gravity.START);
                }
            }

        }
        if (cancelButton != null) {
            if (ThemeUtils.isDarkMode(getContext())) {
                cancelButton.setBackgroundResource(R.drawable.intercept_button_cancel_night);
            } else {
                cancelButton.setBackgroundResource(R.drawable.intercept_button_cancel);
            }
            if (tipText != null) {
                int paddingBottom = getResources()
                        .getDimensionPixelSize(R.dimen.intercept_checkbox_margin_bottom);
                tipText.setPadding(tipText.getPaddingLeft(), tipText.getPaddingTop(),
                        tipText.getPaddingRight(), paddingBottom);
            }
        }
    }

    /**
     * Reads the windowConfiguration field and calls its getWindowingMode through reflection; any
     * failure is logged and the default 1 is returned.
     */
    private int getWindowingMode(Configuration configuration) {
        int windowingMode = 1;
        try {
            Object windowConfiguration = ReflectionUtils.getField(configuration, "windowConfiguration");
            windowingMode = (int) ReflectionUtils.callMethod(windowConfiguration, int.class, "getWindowingMode",
                    null);
        } catch (Exception e) {
            Log.e("TAG", "onConfigurationChanged ex: ", e);
        }
        return windowingMode;
    }

    @Override
    protected int getDefaultStepCount() {
        return 10;
    }

    /**
     * Fills the tip, the accessibility behaviour of the checkbox row and the item list, then puts
     * the confirm button in its countdown or final state.
     */
    private void initData() {
        Bundle bundle = getArguments();
        // newInstance always sets arguments, but permName is null when the fragment was built from
        // a null intent.
        permName = bundle.getString("permName");
        int permIndex = PermissionCategory.indexOfKey(permName);
        tipText.setText(getString(R.string.activity_tip));
        // Presents the whole row to accessibility services as one checkbox that carries the box's
        // state and the tip text; the box itself is hidden from them in bindViews.
        ViewCompat.setAccessibilityDelegate(layout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(checkBox.isEnabled());
                info.setClassName(CheckBox.class.getName());
                info.setChecked(checkBox.isChecked());
                info.setContentDescription(tipText.getText());

            }
        });

        // The title string depends on whether the permission is of type four, and both variants
        // take the category label as their argument.
        adapter.setItems(PermissionCategory.getItemsByType(permIndex),
                getString(PermissionCategory.isTypeFour(permIndex)
                        ? R.string.access_to_sensitive_permissions :
                        R.string.sensitive_permissions_prompt,
                        PermissionCategory.getLabelByType(permIndex, getContext())));

        final int count = super.getRemainingSteps();
        // With steps left the button shows the countdown; with none left it moves straight to its
        // final state and is enabled only if allowEnable was restored as true.
        if (count > 0) {
            ((TextView) confirmButton).setText(getString(R.string.button_count_down, count));
        } else {
            ((TextView) confirmButton).setText(R.string.allow);
            hasNoItems = true;
            if (allowEnable) {
                confirmButton.setEnabled(true);
                // Re-sends hover-enter only while the button holds accessibility focus, so
                // services report its new enabled state.
                if (confirmButton.isAccessibilityFocused()) {
                    confirmButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        }
    }

    @Override
    public void finishWithResult(boolean allow) {
        int permIndex = PermissionCategory.indexOfKey(permName);
        boolean typeFour = PermissionCategory.isTypeFour(permIndex);
        if (typeFour && allow) {
            Settings.Global.putInt(getActivity().getContentResolver(),
                    Settings.Global.ADB_ENABLED,
                    allow ? 1 : 0);
        }
        super.finishWithResult(allow);
    }

    /**
     * Copies only permName from the intent into the arguments; with a null intent the bundle stays
     * empty.
     */
    public static InterceptPermissionFragment newInstance(Intent intent) {
        InterceptPermissionFragment fragment = new InterceptPermissionFragment();
        Bundle bundle = new Bundle();
        if (intent != null) {
            String permName = intent.getStringExtra("permName");
            bundle.putString("permName", permName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_intercept;
    }

    @Override
    public void bindViews(View view) {
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recycler_view);
        tipText = view.findViewById(R.id.tipText);
        confirmButton = view.findViewById(R.id.buttonCountdown);
        cancelButton = view.findViewById(R.id.buttonCancel);
        layout = view.findViewById(R.id.layoutCheckbox);
        checkBox = view.findViewById(R.id.checkboxAllowEnable);
        // Restores the saved checkbox state; the box is kept out of accessibility because the
        // row's delegate speaks for it.
        checkBox.setChecked(allowEnable);
        checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Starts disabled; initData or onCountdownTick enable it later.
        confirmButton.setEnabled(false);

        adapter = new PrivacyListAdapter();
        recyclerView.setAdapter(adapter);
        // isInMultiWindowMode needs API 24, which SDK_INT > M guarantees.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && getActivity().isInMultiWindowMode()) {
            resetRecyclerViewHeight(true);
        }
        // Runs after the adapter is attached because initData fills that adapter.
        initData();

        updateLayoutForConfiguration(null);

    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        checkBox.setOnCheckedChangeListener(checkedListener);
        layout.setOnClickListener(clickListener);
    }

    @Override
    public void onCountdownTick(final int secondsUntilFinished) {
        if (secondsUntilFinished <= 0) {
            ((TextView) confirmButton).setText(R.string.allow);
            hasNoItems = true;
            if (checkBox.isChecked()) {
                confirmButton.setEnabled(true);
                if (confirmButton.isAccessibilityFocused()) {
                    confirmButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        } else {
            ((TextView) confirmButton).setText(getString(R.string.button_count_down,
                    secondsUntilFinished));
        }
    }

    @Override
    public void onOtherClick(int id) {
        if (id == R.id.layoutCheckbox) {
            // setChecked fires checkedListener, which updates allowEnable and the button state.
            checkBox.setChecked(!allowEnable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutForConfiguration(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof InterceptBaseActivity) {
            Bundle bundle = ((InterceptBaseActivity) activity).getSavedState();
            if (bundle != null) {
                allowEnable = bundle.getBoolean(allowEnableKey, false);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        // recyclerView is null until bindViews has run, so an early change is ignored.
        super.onMultiWindowModeChanged(inMultiWindow);
        if (recyclerView != null) {
            resetRecyclerViewHeight(inMultiWindow);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Activity activity = getActivity();
        if (activity instanceof InterceptBaseActivity) {
            ((InterceptBaseActivity) activity).setAllowEnable(allowEnable);
        }
    }

    /**
     * Returns true only when the configuration text contains the fullscreen marker; a null
     * configuration or a toString failure gives false.
     */
    public boolean isFullscreen(Configuration configuration) {
        boolean isfull = false;
        if (configuration != null) {
            try {
                isfull = configuration.toString().contains(fullscreenMarker);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }
        return isfull;
    }

    /**
     * Display height from the default display's metrics, minus the action bar dimension, minus
     * each given view's measured height; it returns 0 when the fragment has no context.
     */
    private int computeAvailableHeight(View... removedViews) {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display =
                ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        int height = dm.heightPixels
                - getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_bar_default_height_material)/* action_bar_height*/;
        for (View view : removedViews) {
            height -= view.getMeasuredHeight();
        }
        return height;
    }
}
