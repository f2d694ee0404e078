/*
 * Alert dialog that inflates a title, a message and a checkbox, and shows them as a system alert
 * window, which lets handlers holding only an application context display it. Callers set the
 * texts after construction and read the checkbox when a button is clicked.
 */
package antivirus.ui;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class CheckboxMessageDialog extends AlertDialog {

    private View contentView;
    private CheckBox checkBox;
    private TextView messageView;
    private TextView titleView;

    public CheckboxMessageDialog(Context context) {
        super(context, R.style.charger_battery_receiver_builder_theme);
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because setView attaches it; the lookups below depend on
        // this layout's ids.
        contentView = layoutInflater.inflate(R.layout.checkbox_message_dialog_content_view, null);
        setView(contentView);
        titleView = contentView.findViewById(R.id.dialog_title);
        messageView = contentView.findViewById(R.id.message);
        checkBox = contentView.findViewById(R.id.skip_install_risk_confirm_check);
        final Window dialogWindow = getWindow();
        // System alert type is needed because the handlers pass an application context, which has
        // no activity window token.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Passing the flag as both value and mask sets only that bit and leaves the other window
        // flags unchanged.
        dialogWindow.setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(true);
    }

    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public void setCheckBoxText(int resId) {
        checkBox.setText(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(Spanned spanned) {
        messageView.setText(spanned);
    }

    /**
     * Without this, clickable spans in the message are drawn but do not respond to taps.
     */
    public void enableLinkMovement() {
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
