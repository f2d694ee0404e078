/*
 * Shows a non-cancelable dialog where the user types a phone number; on OK, the number goes to
 * PhoneNumInputDialogListener with a caller-chosen action flag. A buildInputDialog overload stores
 * the hint, action and country, then calls showDialog. onBuild inflates the input view, onShow
 * takes the OK button and disables it, and the show listener attaches a TextWatcher that
 * re-enables it as the text changes. The country value picks the rule: 0 routes the watcher and
 * onClick through isNormalNum. Any other value uses a digit pattern to enable OK while typing and
 * needs exactly 11 characters to deliver the number.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.common.base.ui.BaseDialog;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.IDPhoneNumberUtil;
import com.miui.securitycenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import flags.DebugFlags;
import miuix.appcompat.app.AlertDialog;

public class PhoneNumInputDialog extends BaseDialog {
    /**
     * Handed back unchanged to the listener with the number; the two-argument buildInputDialog
     * sets it to 0.
     */
    private int mActionFlag;
    /**
     * Stays -1 unless the five-argument buildInputDialog sets it; 0 turns on isNormalNum in the
     * watcher and in onClick.
     */
    private int country = -1;
    private String mHint;
    /**
     * Warning text that starts hidden and is hidden again by a valid entry in the watcher; only
     * handleEditorAction makes it visible.
     */
    private TextView mCheckTextView;
    private EditText mInpuText;
    private PhoneNumInputDialogListener mInputDialogListener;
    private TextWatcher mInputWatcher;
    /**
     * Set in onShow; the watcher and handleEditorAction use it without a null check.
     */
    private Button mOkButton;
    private Pattern mPattern;
    private TextView mTextView;

    public interface PhoneNumInputDialogListener {
        void onNumUpdated(String str, int i);
    }

    public PhoneNumInputDialog(Activity activity, PhoneNumInputDialogListener listener) {
        super(activity);
        // Matches digits with at most one dot after them, e.g. "0812", "12.5" or "12."; an empty
        // string or a leading "+" fails.
        this.mPattern = Pattern.compile("^\\d+\\.?\\d*$");
        this.mInputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Deleting a leading dot edits the Editable, which fires afterTextChanged again
                // for the shortened text; this call goes on checking the earlier str.
                if (str.indexOf(".") == 0) {
                    s.delete(0, 1);
                }
                Matcher matcher = PhoneNumInputDialog.this.mPattern.matcher(str);
                if (!matcher.find()) {
                    PhoneNumInputDialog.this.mOkButton.setEnabled(false);
                } else {
                    PhoneNumInputDialog.this.mOkButton.setEnabled(true);
                }
                // For country 0 the pattern result above is only provisional and isNormalNum
                // decides, so "+628123456789" gets OK enabled even though "+" fails the pattern.
                if (PhoneNumInputDialog.this.country != 0) {
                    return;
                }
                if (PhoneNumInputDialog.this.isNormalNum(str)) {
                    PhoneNumInputDialog.this.mOkButton.setEnabled(true);
                    PhoneNumInputDialog.this.mCheckTextView.setVisibility(View.GONE);
                    return;
                }
                PhoneNumInputDialog.this.mOkButton.setEnabled(false);
            }
        };
        this.mInputDialogListener = listener;
    }

    private void hideKeyBoard(View v) {
        ((InputMethodManager) v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Accepts numbers with the listed local or +62 prefixes and lengths that map to a known carrier.
    private boolean isNormalNum(String argString) {
        if (TextUtils.isEmpty(argString)) {
            return false;
        }
        // The number passes if any one window fits, with lengths inclusive: "8" with 8–12 chars,
        // "08" with 9–13, "+628" with 11–15, "+6208" with 12–16. For example, "0812345678" has 10
        // chars and starts with "08", so it reaches the lookup.
        if ((!argString.startsWith("8") || argString.length() <= 7 || argString.length() >= 13) && ((!argString.startsWith("08") || argString.length() <= 8 || argString.length() >= 14) && ((!argString.startsWith("+628") || argString.length() <= 10 || argString.length() >= 16) && (!argString.startsWith("+6208") || argString.length() <= 11 || argString.length() >= 17)))) {
            return false;
        }
        // Passing the prefix and length check is not enough: the carrier lookup must give a
        // non-empty result. The lookup takes the local form, so a "+62" code is left out.
        return !TextUtils.isEmpty(IDPhoneNumberUtil.getIspByPhoneNumber(argString.startsWith("+62") ? argString.substring(3) : argString));
    }

    private void initView(View v) {
        this.mInpuText = (EditText) v.findViewById(R.id.inputtext);
        this.mTextView = (TextView) v.findViewById(R.id.textview);
        // Outside debug builds the label beside the field is forced to "+86"; debug builds keep
        // the layout's text.
        if (!DebugFlags.isDebug) {
            this.mTextView.setText("+86");
        }
        this.mCheckTextView = (TextView) v.findViewById(R.id.check_textview);
        this.mCheckTextView.setVisibility(View.GONE);
        this.mInpuText.setOnEditorActionListener(this::handleEditorAction);
    }

    /**
     * Validates with isNormalNum on Done or Enter whatever the country, and is the only place that
     * shows mCheckTextView. A valid entry leaves the OK state as the watcher set it.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, or an Enter key press. Returning false lets default handling go on.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            hideKeyBoard(this.mInpuText);
            if (!isNormalNum(this.mInpuText.getText().toString())) {
                this.mCheckTextView.setVisibility(View.VISIBLE);
                this.mOkButton.setEnabled(false);
            }
        }
        return false;
    }

    private void showInputKeyboard() {
        ((InputMethodManager) this.mActivity.getSystemService("input_method")).showSoftInput(this.mInpuText, 0);
    }

    /**
     * Runs on show. The watcher is attached here and detached by removeWatcher on dismiss, so
     * showing the dialog again does not stack duplicate watchers.
     */
    private void addWatcher(DialogInterface dialog) {
        this.mInpuText.addTextChangedListener(this.mInputWatcher);
        this.mInpuText.postDelayed(this::showInputKeyboard, 200L);
    }

    private void removeWatcher(DialogInterface dialog) {
        this.mInpuText.removeTextChangedListener(this.mInputWatcher);
    }

    public void buildInputDialog(String title, String hintText) {
        buildInputDialog(title, hintText, 0);
    }

    /**
     * mHint is stored before showDialog so onBuild can read it; refreshHintTxt afterwards does
     * nothing while mInpuText is still null.
     */
    public void buildInputDialog(String title, String hintText, int action) {
        this.mActionFlag = action;
        this.mHint = hintText;
        setTitle(title);
        showDialog();
        refreshHintTxt(hintText);
    }

    /**
     * Sets country before showing so the watcher and onClick apply the chosen rule; defaultValue
     * becomes the dialog message, not the field's text.
     */
    public void buildInputDialog(String title, String hintText, int action, String defaultValue, int country) {
        this.country = country;
        this.mActionFlag = action;
        this.mHint = hintText;
        setTitle(title);
        setMessage(defaultValue);
        showDialog();
        refreshHintTxt(hintText);
    }

    @Override
    protected int getPositiveButtonText() {
        return R.string.ok;
    }

    @Override
    protected int getNegativeButtonText() {
        return R.string.cancel;
    }

    @Override
    protected void onBuild(AlertDialog dlg) {
        View v = LayoutInflater.from(this.mActivity).inflate(R.layout.inputphonenumdialog, null);
        initView(v);
        dlg.setCancelable(false);
        // The hint appears only when DeviceUtil.isCNLanguage() is true; otherwise the field has no
        // hint.
        this.mInpuText.setHint(DeviceUtil.isCNLanguage() ? this.mHint : "");
        // Caps input at 16 characters, the longest length isNormalNum can accept.
        this.mInpuText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        dlg.setView(v);
        dlg.setOnShowListener(this::addWatcher);
        dlg.setOnDismissListener(this::removeWatcher);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button, or an empty trimmed entry, just
        // dismisses.
        if (which == -1) {
            String valueFromInput = this.mInpuText.getEditableText().toString().trim();
            if (!TextUtils.isEmpty(valueFromInput)) {
                dialog.dismiss();
                // Country 0 delivers only numbers that pass isNormalNum. Other countries need
                // exactly 11 characters after trimming, so a 10-character entry closes the dialog
                // without a callback.
                if (this.country == 0) {
                    if (isNormalNum(valueFromInput)) {
                        this.mInputDialogListener.onNumUpdated(valueFromInput, this.mActionFlag);
                    }
                } else if (valueFromInput.length() == 11) {
                    this.mInputDialogListener.onNumUpdated(valueFromInput, this.mActionFlag);
                }
            }
        }
        dialog.dismiss();
    }

    @Override
    protected void onShow(AlertDialog mDlg) {
        // -1 is the positive button. It starts disabled and the watcher turns it on as valid text
        // arrives.
        this.mOkButton = (Button) mDlg.getButton(-1);
        this.mOkButton.setEnabled(false);
        this.mInpuText.requestFocus();
    }

    /**
     * Hides the warning text; onBuild must have run first, since mCheckTextView gets no null check
     * here.
     */
    public void setCheckTextView() {
        this.mCheckTextView.setVisibility(View.GONE);
    }

    public void clearInputText() {
        EditText editText = this.mInpuText;
        if (editText == null) {
            return;
        }
        // With the watcher attached this re-runs it on empty text, which fails both the pattern
        // and isNormalNum, so OK is disabled.
        editText.setText("");
    }

    public void refreshHintTxt(String hintStr) {
        EditText editText = this.mInpuText;
        if (editText != null) {
            // Same language rule as onBuild; the null check makes calls before onBuild do nothing.
            editText.setHint(DeviceUtil.isCNLanguage() ? hintStr : "");
        }
    }
}
