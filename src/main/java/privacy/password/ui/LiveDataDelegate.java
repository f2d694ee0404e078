/*
 * Backs a property with a MutableLiveData: the initializer runs once, in the constructor, to seed
 * the value, and reads and writes go straight to the LiveData, ignoring the owner and property
 * arguments.
 */
package privacy.password.ui;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

import androidx.lifecycle.MutableLiveData;

public final class LiveDataDelegate {
  private final MutableLiveData liveData;

  public LiveDataDelegate(Function0 initializer) {
    Object initialValue = initializer.invoke();
    liveData = new MutableLiveData(initialValue);
  }

  public final Object getValue(Object thisRef, KProperty property) {
    return liveData.getValue();
  }

  public final void setValue(Object thisRef, KProperty property, Object value) {
    // MutableLiveData.setValue must be called on the main thread.
    liveData.setValue(value);
  }
}
