package fbo;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Ref;

/**
 * Forwards each emitted value with the countdown's count and its "updated" flag.
 */
public final class IntegerObserver implements Observer {
    public final Ref.BooleanRef callback;
    public final Ref.IntRef source;

    public IntegerObserver(Ref.IntRef current, Ref.BooleanRef updated) {
        this.source = current;
        this.callback = updated;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A non-Integer value throws ClassCastException here, and null fails when it is unboxed.
        FboResultViewModel.CountdownTicker.updateCountdown(this.source, this.callback, (Integer) obj);
    }
}
