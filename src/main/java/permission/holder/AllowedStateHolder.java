/*
 * List row holder for a permission in the allowed state; each time a permission is set, it also
 * fills the summary view with the allowed-toggle text.
 */
package permission.holder;

import android.view.View;
import android.widget.TextView;
import com.miui.securitycenter.R;

public final class AllowedStateHolder extends BasePermissionHolder {
    private final TextView summaryText;
    public AllowedStateHolder(View itemView) {
        super(itemView);
        this.summaryText = (TextView) itemView.findViewById(R.id.summary_text);
    }

    @Override
    public void setPermission(String permission) {
        super.setPermission(permission);
        this.summaryText.setText(getContext().getText(R.string.category_toggle_allowed));
    }
}
