/*
 * Backs a delegated property with a MutableLiveData, so reads and writes go through the LiveData
 * value. The initializer runs once, in the constructor, to seed that value. getValue and setValue
 * ignore the receiver and only require a non-null property.
 */
package app.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class LiveDataDelegate<T>
{
    private final MutableLiveData<T> liveData;
    
    public LiveDataDelegate(final Function0<? extends T> noArgFunction) {
        Intrinsics.checkNotNullParameter((Object)noArgFunction, "initializer");
        this.liveData = new MutableLiveData<>(noArgFunction.invoke());
    }

    public final T getValue(final Object o, final KProperty<?> labeled) {
        Intrinsics.checkNotNullParameter((Object)labeled, "property");
        return this.liveData.getValue();
    }

    public final void setValue(final Object o, final KProperty<?> labeled, final T value) {
        Intrinsics.checkNotNullParameter((Object)labeled, "property");
        // MutableLiveData.setValue must be called on the main thread.
        this.liveData.setValue(value);
    }
}
