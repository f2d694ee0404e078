/*
 * Kotlin two-argument function that forwards a string and a boolean to the game detail view's
 * onSceneChanged and returns Unit. This lets that method be passed where a (String, Boolean) ->
 * Unit is expected.
 */
package com.miui.gamebooster.customview;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.miui.soltezo.customview.GameDetailView;

public final class OwnerInvokeAdapter implements Function2<String, Boolean, Unit> {
    public final GameDetailView owner;

    public OwnerInvokeAdapter(GameDetailView gameDetailView) {
        owner = gameDetailView;
    }

    @Override
    public final Unit invoke(String p1, Boolean p2) {
        owner.onSceneChanged(p1, p2);
        return Unit.INSTANCE;
    }
}
