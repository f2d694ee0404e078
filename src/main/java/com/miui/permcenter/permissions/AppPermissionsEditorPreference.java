/*
 * Draws one permission row: a title, an optional arrow, and a status icon whose accessibility
 * description comes from the mode, lock and enabled state held by the base class. Callers set
 * label, package, group, op mode and flags through setters, and the new values show on the next
 * bind, which refresh requests. During binding, the op mode and a group id feed a security-access
 * lookup. Its result can swap the icon for a shared variant in modes 1 and 2.
 */
package com.miui.permcenter.permissions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import security.access.SafeAccessRepository;
import app.permission.ui2.SecurityAccessProvider;

public class AppPermissionsEditorPreference extends AppBasePermsEditorPreference {
    private String label;
    private PermissionGroupInfo permissionGroup;
    private String packageName;
    private int opMode;
    /**
     * Starts visible; setIconVisible can hide the icon on later binds.
     */
    private Boolean iconVisible = true;
    private boolean showExtraIcon;

    public AppPermissionsEditorPreference(Context context) {
        this(context, null);
    }

    public AppPermissionsEditorPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.app_permissions_editor_preference_layout_resource);
    }

    public PermissionGroupInfo getPermissionGroup() {
        return this.permissionGroup;
    }

    /**
     * Rebinds the row so values changed through the plain setters, which do not notify, reach the
     * views.
     */
    public void refresh() {
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(this.label);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.perm_icon);
        imageView.setVisibility(this.iconVisible ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.permission_apps_editor_arrow_icon).setVisibility(this.showExtraIcon ? View.VISIBLE : View.GONE);
        // The op mode is used only for the access lookup; the icon is chosen from the base class's
        // mode field.
        int mode = this.opMode;
        // 999 is passed on as mode 0
        if (mode == 999) {
            mode = 0;
        }
        boolean accessUsed = false;
        // The lookup runs only when the DEBUG flag is on and a package is set; otherwise
        // accessUsed stays false and the plain icons are used.
        if (SafeAccessRepository.DEBUG && this.packageName != null) {
            // without a group, read-contacts is looked up with id 8
            int id = this.permissionGroup != null ? this.permissionGroup.getId() : this.permId == PermissionManager.PERM_ID_READCONTACT ? 8 : -1;
            accessUsed = SecurityAccessProvider.INSTANCE.isSecurityAccessUsed(imageView.getContext().getContentResolver(), this.packageName, mode, id);
        }
        int descriptionRes;
        // A locked row always gets the lock icon and its description, whatever the mode.
        if (this.locked) {
            imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id_2);
            descriptionRes = R.string.app_permissions_editor_preference_description_res;
        } else {
            descriptionRes = 0;
            // Worked case: mode 2, not the clipboard id, accessUsed false and enabled true gives
            // icon res_id_3 and description res_5; the same row with accessUsed true gives the
            // shared icon and description res_8.
            switch (this.mode) {
                case 1:
                    // In mode 1, a reported access use replaces both the enabled and disabled
                    // icons.
                    if (!accessUsed) {
                        if (this.enabled) {
                            imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_5);
                        } else {
                            imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_6);
                        }
                        descriptionRes = R.string.app_permissions_editor_preference_description_res_6;
                        break;
                    }
                    imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id);
                    descriptionRes = R.string.app_permissions_editor_preference_description_res_8;
                    break;
                case 2:
                    // The clipboard permission in mode 2 always gets the shared icon with its own
                    // description, and the access check is skipped.
                    if (this.permId != PermissionManager.PERM_ID_READ_CLIPBOARD) {
                        if (accessUsed) {
                            imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id);
                            descriptionRes = R.string.app_permissions_editor_preference_description_res_8;
                            break;
                        }
                        if (this.enabled) {
                            imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id_3);
                        } else {
                            imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_4);
                        }
                        descriptionRes = R.string.app_permissions_editor_preference_description_res_5;
                        break;
                    }
                    imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id);
                    descriptionRes = R.string.app_permissions_editor_preference_description_res_2;
                    break;
                case 3:
                    if (this.enabled) {
                        imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource);
                    } else {
                        imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_2);
                    }
                    descriptionRes = R.string.app_permissions_editor_preference_description_res_3;
                    break;
                case 6:
                    if (this.enabled) {
                        imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id_5);
                    } else {
                        imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_3);
                    }
                    descriptionRes = R.string.app_permissions_editor_preference_description_res_4;
                    break;
                // Mode 7 has a single icon, with no enabled or disabled variant.
                case 7:
                    imageView.setImageResource(R.drawable.permission_apps_editor_icon_res_id);
                    descriptionRes = R.string.app_permissions_editor_preference_description_res_7;
                    break;
                // Unlisted modes, including 0, get a generic icon and leave descriptionRes at 0,
                // so no description is set below.
                default:
                    imageView.setImageResource(R.drawable.app_permissions_editor_preference_bind_view_holder_image_resource_7);
                    break;
            }
        }
        // A zero resource id means no description was chosen, so setContentDescription is not
        // called.
        if (descriptionRes != 0) {
            imageView.setContentDescription(getContext().getString(descriptionRes));
        }
    }

    public void setIconVisible(Boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    /** Shows the arrow telling that the row opens the app's permission detail page. */
    public void setShowExtraIcon(boolean showExtraIcon) {
        this.showExtraIcon = showExtraIcon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermissionGroup(PermissionGroupInfo permissionGroupInfo) {
        this.permissionGroup = permissionGroupInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }
}
