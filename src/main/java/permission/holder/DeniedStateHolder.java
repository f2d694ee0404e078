/*
 * List row holder for a permission in the denied state; setting a permission also writes the
 * disabled-toggle text into the hint view as a plain string rather than styled text.
 */
package permission.holder;

import android.view.View;
import android.widget.TextView;
import com.miui.securitycenter.R;

public final class DeniedStateHolder extends BasePermissionHolder {
    private final TextView summaryText;
    public DeniedStateHolder(View itemView) {
        super(itemView);
        this.summaryText = (TextView) itemView.findViewById(R.id.hint_text);
    }

    @Override
    public void setPermission(String permission) {
        super.setPermission(permission);
        this.summaryText.setText(getContext().getString(R.string.category_toggle_disabled));
    }
}
