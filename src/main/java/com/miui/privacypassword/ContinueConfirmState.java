/*
 * Button states pairing a continue, confirm or gone label string resource with an enabled flag;
 * each disabled variant reuses the label of its enabled twin.
 */
package com.miui.privacypassword;

import com.miui.securitycenter.R;

enum ContinueConfirmState {
    Continue(R.string.privacy_account_continue, true),
    ContinueDisabled(R.string.privacy_account_continue, false),
    Confirm(R.string.privacy_account_confirm, true),
    ConfirmDisabled(R.string.privacy_account_confirm, false),
    Gone(R.string.privacy_account_gone, false);

    public int textResId;
    public boolean enabled;

    ContinueConfirmState(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }
}
