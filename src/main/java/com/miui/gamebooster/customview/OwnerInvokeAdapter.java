package com.miui.gamebooster.customview;

import kotlin.jvm.functions.Function2;
import com.miui.soltezo.customview.GameDetailView;

/**
 * Passes a (String, Boolean) pair to GameDetailView.onSceneChanged for its owner. Other argument
 * types fail the casts.
 */
public final class OwnerInvokeAdapter implements Function2 {
    public final GameDetailView owner;

    public OwnerInvokeAdapter(GameDetailView gameDetailView) {
        owner = gameDetailView;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return GameDetailView.onSceneChanged(owner, (String) p1, (Boolean) p2);
    }
}
