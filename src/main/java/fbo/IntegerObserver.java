package fbo;

import androidx.lifecycle.Observer;

import runtime.CardHolder;
import runtime.EdgeDelayedTask;

/**
 * Forwards each emitted value with its holder and delayed task.
 */
public final class IntegerObserver implements Observer {
    public final EdgeDelayedTask callback;
    public final CardHolder source;

    public IntegerObserver(CardHolder cardHolder, EdgeDelayedTask edgeDelayedTask) {
        this.source = cardHolder;
        this.callback = edgeDelayedTask;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A non-Integer value throws ClassCastException here, while null is passed through.
        FboResultViewModel.CountdownTicker.updateCountdown(this.source, this.callback, (Integer) obj);
    }
}
