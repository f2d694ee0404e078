/*
 * System-alert dialog with a message, an extra line, a checkbox and a fixed set of risk tip rows.
 * Callers reveal rows through showRiskItems with numeric item codes. That call also records the
 * warning type, which click handlers can read back from the dialog. Setting the message or the
 * extra text also makes that view visible.
 */
package antivirus.ui;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;

import miuix.appcompat.app.AlertDialog;

class WarningDialog extends AlertDialog {
    private CheckBox checkBox;
    private View contentView;
    private TextView messageView;
    private TextView extraView;
    /**
     * Type given to showRiskItems; stays 0 if that was never called.
     */
    private int warningType;

    public WarningDialog(Context context) {
        // On one device, matched by Build.DEVICE, the context is first wrapped in the dialog
        // theme. The choice sits inline because nothing can run before the super call.
        super("cetus".equals(Build.DEVICE) ? new ContextThemeWrapper(context, R.style.charger_battery_receiver_builder_theme) : context, R.style.charger_battery_receiver_builder_theme);
        // Uses the dialog's own context so inflated views pick up any wrapped theme.
        LayoutInflater layoutInflater =
            (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.warning_dialog_content_view, null);
        this.setView(contentView);
        checkBox = contentView.findViewById(R.id.skip_install_risk_confirm_check);
        messageView = contentView.findViewById(R.id.message);
        extraView = contentView.findViewById(R.id.extra_message);
        Window window = this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(true);
    }

    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public int getWarningType() {
        return warningType;
    }

    public void setCheckBoxVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space.
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Each code reveals one row by view id: 2 source, 3 signature, 4 auto, 5 password, 6
     * development, whose text is loaded localized here. Unknown codes are skipped and rows are
     * never hidden again, so repeated calls add up. For example, [3, 6, 9] shows the signature and
     * development rows and ignores 9.
     */
    public void showRiskItems(int type, ArrayList<Integer> itemList) {
        warningType = type;
        for (int i = 0; i < itemList.size(); i++) {
            int item = itemList.get(i);
            switch (item) {
                case 2:
                    View srcView = contentView.findViewById(R.id.risk_item_source_tips);
                    srcView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    View sigView = contentView.findViewById(R.id.risk_item_sign_tips);
                    sigView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    View autoView = contentView.findViewById(R.id.risk_item_auto_tips);
                    autoView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    View passwordView = contentView.findViewById(R.id.risk_item_password_tips);
                    passwordView.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    TextView devTipsView = contentView.findViewById(R.id.risk_item_dev_tips);
                    devTipsView.setText(ActivityUtils.getLocalizedString(this.getContext(), R.string.warning_dialog_dev_tips_view_text));
                    devTipsView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public void setExtraText(String text) {
        extraView.setText(text);
        extraView.setVisibility(View.VISIBLE);
    }
}
