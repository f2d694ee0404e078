/*
 * Supplies the default password type, null, as the starting value of the view model's
 * LiveData-backed property.
 */
package privacy.password.ui;

import kotlin.jvm.functions.Function0;

public final class PasswordTypeInitializer implements Function0 {
  @Override
  public final Object invoke() {
    return PrivacyPasswordViewModel.defaultPasswordType();
  }
}
