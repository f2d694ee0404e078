/*
 * Activity-result callback that casts the untyped result to ActivityResult and hands it to the AI
 * activity's handleActivityResult; a result of any other type would throw ClassCastException.
 */
package privacy.password.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.miui.privacypassword.PrivacyPasswordAIActivity;

public final class ActivityResultHandler implements ActivityResultCallback {
  public final PrivacyPasswordAIActivity activity;

  public ActivityResultHandler(PrivacyPasswordAIActivity activity) {
    this.activity = activity;
  }

  public final void onActivityResult(Object result) {
    activity.handleActivityResult((ActivityResult) result);
  }
}
