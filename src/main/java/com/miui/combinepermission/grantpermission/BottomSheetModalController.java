/*
 * Shows a modal bottom sheet where the user reviews and confirms runtime permissions for one
 * package and user, then returns per-permission results to the hosting activity. createBottomSheet
 * adds PermissionPreferenceFragment, which shows the permission list, before it inflates and binds
 * the sheet layout, and it wires the behavior's mode and layout listeners. The fragment reports
 * scroll position and padding changes back through a listener, which relabels the buttons and
 * adjusts the bottom bar. Clicks on the confirm button either scroll the list, or write the chosen
 * modes through PermissionPolicy (outside CTA mode), set the activity result and dismiss.
 * Dismissing the sheet always finishes the activity, so the result must be set before dismiss is
 * called.
 */
package com.miui.combinepermission.grantpermission;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.dns.PermissionGroupHelper;

import reflect.ReflectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.miui.combinepermission.FullLinearLayout;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ActivityLauncher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AppCompatActivity;
import miuix.bottomsheet.BottomSheetBehavior;
import miuix.bottomsheet.ModalBottomSheet;

import permission.policy.PermissionPolicy;
import com.miui.securitycenter.R;

/**
 * Serves as the click listener for both confirm buttons, the close view and the default-deny
 * summary, and onClick tells them apart by view id.
 */
public class BottomSheetModalController implements View.OnClickListener {
    private AppCompatActivity activity;
    private ModalBottomSheet bottomSheet = null;
    private Button primaryButton = null;
    private Button secondaryButton = null;
    /**
     * Null until showPermissionFragment runs, and possibly reused from the fragment manager by its
     * tag, so its checked states can outlive this controller.
     */
    private PermissionPreferenceFragment preferenceFragment = null;
    private String packageName;
    private int userId;
    private boolean fromCta;
    /**
     * Looked up once at construction and passed to every permission mode write in onClick.
     */
    private PackageInfo packageInfo = null;
    /**
     * Controls whether the default-deny container is shown, and is passed to the fragment.
     */
    private boolean defaultDeny = false;
    private String summary;
    private String[] permissions;
    private FullLinearLayout sheetLayout = null;
    private RelativeLayout contentContainer = null;
    private RelativeLayout bottomLayout = null;
    /**
     * The last mode reported by the behavior's mode listener, starting at 0, and read by
     * updateLayoutMargins to choose between the landscape and portrait arrangements.
     */
    private int mode = 0;
    /**
     * One-shot latch, so the full-height switch in applyFullHeightMode is posted at most once.
     */
    private boolean fullHeightApplied = false;
    /**
     * Raw maps handed to the fragment unchanged; onClick reads groupedPermissions as a permission
     * id (Long) mapped to a List of permission name strings.
     */
    LinkedHashMap permissionTypes;
    LinkedHashMap groupedPermissions;
    LinkedHashMap permissionDescriptions;

    public BottomSheetModalController(AppCompatActivity activity, String packageName, int userId, String summary, String[] permissions, LinkedHashMap groupedPermissions, LinkedHashMap permissionTypes, LinkedHashMap permissionDescriptions, boolean fromCta) {
        this.activity = activity;
        this.packageName = packageName;
        this.userId = userId;
        this.summary = summary;
        this.permissions = permissions;
        this.groupedPermissions = groupedPermissions;
        this.permissionTypes = permissionTypes;
        this.permissionDescriptions = permissionDescriptions;
        this.fromCta = fromCta;
        // Both lookups happen in the constructor, so later views and writes see the values from
        // creation time.
        this.packageInfo = PermissionPolicy.INSTANCE.getPackageInfoForUser(activity, packageName, userId);
        this.defaultDeny = PermissionPolicy.INSTANCE.isDefaultDenyEnabled(this.activity);
        Log.d("BottomSheetModalController", "BottomSheetModalController mPackageName " + this.packageName + " mUserId " + this.userId + " mFromCTA " + this.fromCta + " mDefaultDeny " + this.defaultDeny);
    }

    /**
     * Runs on every layout change of the sheet view. Once the behavior reports full-height mode,
     * it switches sheetLayout to exactly mode and sets the latch. If the reflective read throws,
     * the error is logged and the latch stays false, so the next layout tries again.
     */
    private void applyFullHeightMode(BottomSheetBehavior behavior) {
        try {
            // The behavior does not expose this flag, so it is read reflectively
            boolean fullHeightMode = ((Boolean) ReflectionUtils.getFieldValue(behavior, "fullHeightMode", Boolean.TYPE)).booleanValue();
            Log.d("BottomSheetModalController", "fullHeightMode " + fullHeightMode);
            if (!this.fullHeightApplied && fullHeightMode) {
                // Posted rather than applied directly, because this runs inside a layout callback
                // and the new measure mode takes effect on a following pass.
                this.sheetLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetModalController.this.sheetLayout.setExactlyMode(true);
                        BottomSheetModalController.this.sheetLayout.requestLayout();
                    }
                });
                this.fullHeightApplied = true;
            }
        } catch (Exception e) {
            Log.e("BottomSheetModalController", "fullHeightModeChangeLayoutUpdate", e);
        }
    }

    /**
     * Guards against finishing twice, since both dismiss and the sheet's dismiss listener can
     * reach here.
     */
    private static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Reuses a fragment already registered under the tag, for example after activity recreation,
     * and otherwise builds a new one from the constructor arguments. The listener is attached on
     * every call, so a reused fragment reports to this controller.
     */
    private void showPermissionFragment() {
        this.preferenceFragment = (PermissionPreferenceFragment) ((FragmentActivity) this.activity).getSupportFragmentManager().findFragmentByTag("PermissionPreferenceFragment");
        if (this.preferenceFragment == null) {
            this.preferenceFragment = PermissionPreferenceFragment.newInstance(this.userId, this.packageName, this.permissions, this.groupedPermissions, this.permissionTypes, this.permissionDescriptions, this.fromCta, this.defaultDeny);
        }
        this.preferenceFragment.setListener(new PermissionPreferenceFragment.ScrollListener() {
            @Override
            public void onLastItemVisible() {
                if (BottomSheetModalController.this.primaryButton != null) {
                    Log.d("BottomSheetModalController", "showConfirmButton");
                    ((TextView) BottomSheetModalController.this.primaryButton).setText(R.string.accept);
                    ((TextView) BottomSheetModalController.this.secondaryButton).setText(R.string.accept);
                }
            }

            @Override
            public void onLastItemHidden() {
                if (BottomSheetModalController.this.primaryButton != null) {
                    Log.d("BottomSheetModalController", "showMoreButton");
                    ((TextView) BottomSheetModalController.this.primaryButton).setText(R.string.more);
                    ((TextView) BottomSheetModalController.this.secondaryButton).setText(R.string.more);
                }
            }

            // Copies the fragment's side padding onto the bottom bar and keeps its top and bottom
            // padding, so the buttons line up with the list. This dereferences bottomLayout, which
            // bindViews sets.
            @Override
            public void onExtraPaddingChanged(int padding) {
                BottomSheetModalController.this.bottomLayout.setPadding(padding, BottomSheetModalController.this.bottomLayout.getPaddingTop(), padding, BottomSheetModalController.this.bottomLayout.getPaddingBottom());
                BottomSheetModalController.this.updateButtonWidth(padding);
            }
        });
        ((FragmentActivity) this.activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.preferenceFragment, "PermissionPreferenceFragment").commit();
    }

    /**
     * Looks up and configures every view the other methods use. Until it runs,
     * updateLayoutMargins, updateButtonWidth and the mode listener would find null views.
     */
    private void bindViews(View view) {
        this.sheetLayout = (FullLinearLayout) view.findViewById(R.id.bottom_sheet_layout);
        this.contentContainer = (RelativeLayout) view.findViewById(R.id.content_container);
        this.primaryButton = (Button) view.findViewById(R.id.primary_button);
        this.secondaryButton = (Button) view.findViewById(R.id.secondary_button);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        this.primaryButton.setOnClickListener(this);
        this.secondaryButton.setOnClickListener(this);
        // Sizes the buttons and applies margins straight away. Because showPermissionFragment has
        // already run, updateLayoutMargins can also push the bottom padding into the fragment.
        updateButtonWidth(0);
        updateLayoutMargins(this.activity.getResources().getConfiguration());
        final View closeView = view.findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);
        // Announces the close view as a Button and reuses its own content description, so
        // accessibility services treat it as a button.
        ViewCompat.setAccessibilityDelegate(closeView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(closeView.getContentDescription());
            }
        });
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // Left null when the package is not found, and setImageDrawable(null) then shows no icon.
        Drawable appIcon = null;
        try {
            appIcon = this.activity.getPackageManager().getApplicationIcon(this.packageName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        iconView.setImageDrawable(appIcon);
        String title = this.activity.getResources().getString(R.string.app_may_access);
        CharSequence packageLabel = ActivityLauncher.getAppLabel(this.activity, this.packageName);
        // The title resource is a format string that receives the app label.
        String titleText = String.format(title, packageLabel);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(titleText);
        // In CTA mode a fixed install-confirmation line replaces the title and icon.
        if (this.fromCta) {
            String ctaText = activity.getResources().getString(R.string.cta_confirm_install);
            TextView ctaTextView = (TextView) view.findViewById(R.id.cta_title);
            ctaTextView.setText(ctaText);
            ctaTextView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        // The summary shows only when it is non-empty and the sheet is not in CTA mode. An empty
        // or null summary hides the view.
        if (!TextUtils.isEmpty(summary) && !this.fromCta) {
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        ViewGroup defaultDenyContainer = (ViewGroup) view.findViewById(R.id.default_deny_container);
        // The default-deny shortcut appears only outside CTA mode and only when default deny is
        // enabled. Tapping its summary reaches onClick.
        if (this.fromCta || !this.defaultDeny) {
            defaultDenyContainer.setVisibility(View.GONE);
        } else {
            defaultDenyContainer.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.default_deny_summary)).setOnClickListener(this);
        }
    }

    /**
     * Builds the result intent as two parallel arrays, names and actions, in the order of
     * permissions. Each action starts at 1, is replaced by the fragment's state for that
     * permission's id, and outside CTA mode is finally replaced by the live state from
     * checkPermissionState. For example, with permissions [a, b], fragment states {id(a)=2} and
     * fromCta true, the results are [2, 1].
     */
    private void setResult2(int result) {
        Log.d("TAG", "setResultIfNeeded " + result);
        Intent intent = new Intent();
        // An empty map when no fragment exists, so every permission keeps the value 1 unless the
        // live check overrides it.
        HashMap<Long, Integer> states = new HashMap<>();
        if (this.preferenceFragment != null) {
            states = this.preferenceFragment.getPermissionStates();
        }
        int[] permissionResults = new int[this.permissions.length];
        for (int i = 0; i < this.permissions.length; ++i) {
            String permission = this.permissions[i];
            int action = 1;
            long permissionId = PermissionPolicy.INSTANCE.getPermissionId(this.activity, permission);
            if (states.containsKey(Long.valueOf(permissionId))) {
                action = states.get(Long.valueOf(permissionId));
            }
            if (!this.fromCta) {
                action = PermissionPolicy.INSTANCE.checkPermissionState(this.activity, permission, this.packageName, this.userId);
            }
            permissionResults[i] = action;
            Log.d("BottomSheetModalController", "setResultIfNeeded permission " + permission + " action " + action);
        }
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", this.permissions);
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS", permissionResults);
        this.activity.setResult(result, intent);
    }

    /**
     * Creates the sheet, registers its dismiss handling, adds the fragment, then inflates and
     * binds the content. The fragment has to exist before bindViews so the bottom padding reaches
     * it.
     */
    public ModalBottomSheet createBottomSheet() {
        bottomSheet = new ModalBottomSheet(this.activity);
        // Any dismissal of the sheet finishes the activity through this listener, and that
        // includes a dismiss started by finishWithResult.
        bottomSheet.L(new ModalBottomSheet.k_2() {
            @Override
            public void onDismiss() {
                BottomSheetModalController.finishActivity(BottomSheetModalController.this.activity);
            }
        });
        showPermissionFragment();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.activity_permissions_layout, null);
        bindViews(view);
        bottomSheet.K(view);
        BottomSheetBehavior behavior = bottomSheet.B();
        // The behavior is configured to be draggable but not hideable, with the skip-collapse and
        // force-full-height flags both cleared.
        behavior.setState(3);
        behavior.setModeConfig(0);
        behavior.setForceFullHeight(false);
        behavior.setSkipCollapsed(false);
        behavior.setHideable(false);
        behavior.setDraggable(true);
        // Reacts to mode changes by storing the mode first, because updateLayoutMargins reads it.
        // Mode 1 gives the bottom bar the top-margin dimension and puts sheetLayout into exactly
        // mode, while any other mode uses the bottom-margin dimension and turns exactly mode off.
        behavior.setOnModeChangeListener(new BottomSheetBehavior.l_2() {
            @Override
            public void a(int newMode, View view) {
                Log.d("BottomSheetModalController", "mode " + newMode);
                BottomSheetModalController.this.mode = newMode;
                Configuration configuration = ((Context) BottomSheetModalController.this.activity).getResources().getConfiguration();
                BottomSheetModalController.this.updateLayoutMargins(configuration);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) BottomSheetModalController.this.bottomLayout.getLayoutParams();
                if (newMode == 1) {
                    params.topMargin = ((Context) BottomSheetModalController.this.activity).getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_margin_top);
                    BottomSheetModalController.this.sheetLayout.setExactlyMode(true);
                    BottomSheetModalController.this.sheetLayout.requestLayout();
                } else {
                    params.topMargin = ((Context) BottomSheetModalController.this.activity).getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_margin_bottom);
                    BottomSheetModalController.this.sheetLayout.setExactlyMode(false);
                    BottomSheetModalController.this.sheetLayout.requestLayout();
                }
                BottomSheetModalController.this.bottomLayout.setLayoutParams(params);
            }
        });

        // Each layout pass checks again whether full-height mode has been reached, and the latch
        // in applyFullHeightMode keeps further passes from reapplying it.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d("BottomSheetModalController", "onLayoutChange");
                BottomSheetModalController.this.applyFullHeightMode(behavior);
            }
        });
        return bottomSheet;
    }

    /**
     * Finishes the activity directly when no sheet has been created. Otherwise the sheet's dismiss
     * listener finishes it.
     */
    public void dismiss() {
        if (bottomSheet != null) {
            bottomSheet.w();
        } else {
            finishActivity(this.activity);
        }
    }

    /**
     * Only margins, visibility and padding are refreshed here. Button widths are updated when the
     * fragment reports a padding change.
     */
    public void onConfigurationChanged(Configuration config) {
        updateLayoutMargins(config);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pressing a confirm button while its label still reads "more" only advances the list. A
        // later press commits the choices.
        if (id == R.id.primary_button || id == R.id.secondary_button) {
            // While the button still reads "more", the first press only scrolls the list to the end
            if (this.primaryButton != null && ((TextView) this.primaryButton).getText().equals(((Context) this.activity).getResources().getString(R.string.more))) {
                ((TextView) this.primaryButton).setText(R.string.accept);
                ((TextView) this.secondaryButton).setText(R.string.accept);
                // Both buttons receive the event because either of them may be the visible one.
                this.primaryButton.sendAccessibilityEvent(32768);
                this.secondaryButton.sendAccessibilityEvent(32768);
                this.preferenceFragment.scrollToBottom();
            } else if (this.preferenceFragment != null) {
                // States are keyed by permission or group id and hold the value the user picked in
                // the list.
                HashMap<Long, Integer> permissionStates = this.preferenceFragment.getPermissionStates();
                if (!this.fromCta) {
                    for (Map.Entry<Long, Integer> entry : permissionStates.entrySet()) {
                        int permissionState = entry.getValue();
                        long permissionId = entry.getKey();
                        Log.d("BottomSheetModalController", "confirm !mFromCTA " + permissionId + " " + permissionState);
                        List permissionsList = (List) this.groupedPermissions.get(Long.valueOf(permissionId));
                        // Ids listed in permGroupNames are written once as a group media mode. Any
                        // other id writes the same state to every permission name in its
                        // groupedPermissions list.
                        if (PermissionGroupHelper.permGroupNames.containsKey(permissionId)) {
                            PermissionPolicy.INSTANCE.setMediaPermissionMode(this.activity, this.packageInfo, permissionId, this.userId, permissionState, false);
                        } else {
                            Iterator permissionIterator = permissionsList.iterator();
                            while (permissionIterator.hasNext()) {
                                String permission = (String) permissionIterator.next();
                                PermissionPolicy.INSTANCE.setPermissionMode(this.activity, this.packageInfo, permission, permissionId, this.userId, permissionState, false);
                            }
                        }
                    }
                }
                // In CTA mode nothing is written here, so the caller gets the choices only through
                // the result arrays built by setResult2.
                this.finishWithResult(-1);
            }
        } else if (v.getId() == R.id.btn_close) {
            // In CTA mode, closing dismisses without setting any result. Outside CTA mode, closing
            // reports result 0 together with the current permission states.
            if (this.fromCta) {
                this.dismiss();
            } else {
                this.finishWithResult(0);
            }
        } else if (v.getId() == R.id.default_deny_summary) {
            // Resets the list to its default values, and the user still has to confirm afterwards.
            if (this.preferenceFragment != null) {
                this.preferenceFragment.applyDefaultValues();
            }
        }
    }

    /**
     * The result has to be set before dismiss, because dismiss leads to the activity finishing.
     */
    public void finishWithResult(int result) {
        this.setResult2(result);
        this.dismiss();
    }

    /**
     * The primary button sits in a LinearLayout and the secondary button in a RelativeLayout, as
     * their layout param types show. A full-width layout stretches both to match the parent (-1),
     * and any other layout gives both the fixed content-width dimension.
     */
    public void updateButtonWidth(int padding) {
        if (DisplayUtils.isFullWidthLayout(this.activity)) {
            LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) this.primaryButton.getLayoutParams();
            primaryParams.width = -1;
            this.primaryButton.setLayoutParams(primaryParams);
            RelativeLayout.LayoutParams secondaryParams = (RelativeLayout.LayoutParams) this.secondaryButton.getLayoutParams();
            secondaryParams.width = -1;
            this.secondaryButton.setLayoutParams(secondaryParams);
        } else {
            LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) this.primaryButton.getLayoutParams();
            primaryParams.width = this.activity.getResources().getDimensionPixelOffset(R.dimen.full_screen_button_content_width);
            this.primaryButton.setLayoutParams(primaryParams);
            RelativeLayout.LayoutParams secondaryParams = (RelativeLayout.LayoutParams) this.secondaryButton.getLayoutParams();
            secondaryParams.width = ((Context) this.activity).getResources().getDimensionPixelOffset(R.dimen.full_screen_button_content_width);
            this.secondaryButton.setLayoutParams(secondaryParams);
        }
    }

    /**
     * In mode 0 the layout follows the orientation. Landscape (2) uses the list margin, shows only
     * the secondary button and raises the bottom padding to the large button height. Portrait (1)
     * uses the start/end padding and shows only the primary button. Any other orientation leaves
     * margins and visibility unchanged. In every non-zero mode the portrait arrangement applies.
     */
    public void updateLayoutMargins(Configuration configuration) {
        int orientation = configuration.orientation;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.contentContainer.getLayoutParams();
        int extraPadding = ((Context) this.activity).getResources().getDimensionPixelSize(R.dimen.bottom_sheet_margin_bottom);
        if (this.mode == 0) {
            if (orientation == 2) {
                params.leftMargin = ((Context) this.activity).getResources().getDimensionPixelOffset(R.dimen.permission_list_margin);
                params.rightMargin = ((Context) this.activity).getResources().getDimensionPixelOffset(R.dimen.permission_list_margin);
                this.primaryButton.setVisibility(View.GONE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                extraPadding = ((Context) this.activity).getResources().getDimensionPixelSize(R.dimen.bottom_sheet_button_height_large);
            } else if (orientation == 1) {
                params.leftMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_padding_start_end);
                params.rightMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_padding_start_end);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.GONE);
            }
        } else {
            params.leftMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_padding_start_end);
            params.rightMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_padding_start_end);
            this.primaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setVisibility(View.GONE);
        }
        // The fragment gets this padding so its last items can scroll clear of the bottom bar.
        // With no fragment, only the margins change.
        if (this.preferenceFragment != null) {
            this.preferenceFragment.setBottomPadding(extraPadding);
        }
        this.contentContainer.setLayoutParams(params);
        this.contentContainer.requestLayout();
    }
}
