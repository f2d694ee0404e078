/*
 * Button states pairing a cancel, retry or gone label string resource with an enabled flag; each
 * disabled variant shares its enabled twin's text.
 */
package com.miui.privacypassword;

import com.miui.securitycenter.R;

enum CancelRetryState {
    Cancel(R.string.privacy_account_cancel, true),
    CancelDisable(R.string.privacy_account_cancel, false),
    Retry(R.string.privacy_account_retry, true),
    RetryDisabled(R.string.privacy_account_retry, false),
    Gone(R.string.privacy_account_gone, false);

    final int textResId;
    final boolean enabled;

    CancelRetryState(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }
}
