/*
 * Abstract FrameLayout that gives each instance its own coroutine scope for view work. The scope
 * combines four parts: a supervisor job, so one failed child coroutine does not cancel its
 * siblings; the logging exception handler; the main dispatcher's immediate variant; and a name
 * built from the view's toString. Subclasses reach the scope through getViewCoroutineScope and the
 * handler through getUncaughtExceptionHandler.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;

public abstract class CoroutineFrameLayout extends FrameLayout {
    private final String tag = "GameTurboFrameLayout";
    private final CoroutineExceptionHandler exceptionHandler = new CoroutineExceptionLogger(CoroutineExceptionHandler.Key, this);
    /**
     * With the immediate main dispatcher, a launched block runs at once when the caller is already
     * on the main thread instead of being posted.
     */
    private final CoroutineScope viewScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null)
            .plus(exceptionHandler)
            .plus(Dispatchers.getMain().getImmediate())
            .plus(new CoroutineName("coroutine-" + this)));

    public CoroutineFrameLayout(Context context) {
        // Delegates with no attribute set and a default style of 0.
        this(context, null, 0);
    }

    public CoroutineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NotNull
    public final String getTAG() {
        return tag;
    }

    @NotNull
    public final CoroutineExceptionHandler getUncaughtExceptionHandler() {
        return exceptionHandler;
    }

    @NotNull
    public final CoroutineScope getViewCoroutineScope() {
        return viewScope;
    }
}
