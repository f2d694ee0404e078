/*
 * Holds the privacy-password screen's password type, UI stage and password, each in its own
 * LiveDataDelegate seeded with null by an initializer object. The static block builds property
 * references in the order type, stage, password, and each getter and setter passes the reference
 * at the matching index. getViewModel gets the instance through a ViewModelProvider scoped to the
 * given owner, so one owner always gets the same instance and the values last as long as that
 * owner's store.
 */
package privacy.password.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KProperty;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PrivacyPasswordViewModel extends ViewModel {
  /**
   * Index 0 is passwordType, 1 is uiState and 2 is password; the delegates receive these
   * references but do not use them.
   */
  static final KProperty[] delegates;
  /**
   * Shared factory that getViewModel delegates to.
   */
  public static final ViewModelFactory Companion = new ViewModelFactory(null);

  private final LiveDataDelegate passwordTypeDelegate;

  private final LiveDataDelegate uiStateDelegate;

  private final LiveDataDelegate passwordDelegate;

  static {
    KMutableProperty1 p0 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(PrivacyPasswordViewModel.class, "passwordType", "getPasswordType()Ljava/lang/String;", 0));

    KMutableProperty1 p1 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(PrivacyPasswordViewModel.class, "uiState", "getUiState()Lcom/miui/privacypassword/PasswordStage;", 0));

    KMutableProperty1 p2 = Reflection.mutableProperty1(new MutablePropertyReference1Impl(PrivacyPasswordViewModel.class, "password", "getPassword()Ljava/lang/String;", 0));

    delegates = new KProperty[]{p0, p1, p2};
  }

  /**
   * Each delegate runs its initializer at this point, so all three values start as null.
   */
  public PrivacyPasswordViewModel() {
    Function0 passwordTypeInitializer = new PasswordTypeInitializer();
    passwordTypeDelegate = new LiveDataDelegate(passwordTypeInitializer);

    Function0 uiStateInitializer = new UiStateInitializer();
    uiStateDelegate = new LiveDataDelegate(uiStateInitializer);

    Function0 passwordInitializer = new PasswordInitializer();
    passwordDelegate = new LiveDataDelegate(passwordInitializer);

  }

  private static final String emptyPasswordType() {
    return null;
  }

  public static String defaultPasswordType() {
    return emptyPasswordType();
  }

  private static final com.miui.privacypassword.PasswordStage emptyUiState() {
    return null;
  }

  public static com.miui.privacypassword.PasswordStage defaultUiState() {
    return emptyUiState();
  }

  private static final String emptyPassword() {
    return null;
  }

  public static String defaultPassword() {
    return emptyPassword();
  }

  public final String getPasswordType() {
    return (String)passwordTypeDelegate.getValue(this, delegates[0]);
  }

  public final void setPasswordType(String passwordType) {
    passwordTypeDelegate.setValue(this, delegates[0], passwordType);
  }

  public final com.miui.privacypassword.PasswordStage getUiState() {
    return (com.miui.privacypassword.PasswordStage)uiStateDelegate.getValue(this, delegates[1]);
  }

  public final void setUiState(com.miui.privacypassword.PasswordStage uiState) {
    uiStateDelegate.setValue(this, delegates[1], uiState);
  }

  public final String getPassword() {
    return (String)passwordDelegate.getValue(this, delegates[2]);
  }

  public final void setPassword(String password) {
    passwordDelegate.setValue(this, delegates[2], password);
  }

  /**
   * Repeated calls with the same owner return the instance already held in that owner's
   * ViewModelStore instead of creating a new one.
   */
  public static final PrivacyPasswordViewModel getViewModel(ViewModelStoreOwner owner) {
    return Companion.createViewModel(owner);
  }

  public static final class ViewModelFactory {
    private ViewModelFactory() {
    }

    public final PrivacyPasswordViewModel createViewModel(ViewModelStoreOwner owner) {
      // NewInstanceFactory builds the model through its public no-argument constructor, which
      // seeds the three delegates.
      ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
      ViewModelProvider provider = new ViewModelProvider(owner, factory);
      return (PrivacyPasswordViewModel)provider.get(PrivacyPasswordViewModel.class);
    }

    /**
     * The argument is ignored; the Companion field is created through this constructor with null.
     */
    public ViewModelFactory(DefaultConstructorMarker p0) {
    }
  }
}
