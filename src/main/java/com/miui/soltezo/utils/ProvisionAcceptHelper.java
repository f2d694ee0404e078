/*
 * Runs a callback once the global setting clause_agreed reads 1. If it already does, the callback
 * runs at once on the caller's thread. Otherwise a ContentObserver watches that setting, and on
 * the first change where the value is 1 it hands the callback to TaskScheduler's runLight, drops
 * it and unregisters. The static runWhenProvisionAccepted goes through the single Companion
 * instance.
 */
package com.miui.soltezo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import melveNo.TaskScheduler;

public abstract class ProvisionAcceptHelper {
    public static final Companion companion = new Companion(null);

    public static final void runWhenProvisionAccepted(Context context, Runnable runnable) {
        companion.runWhenAccepted(context, runnable);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Waits for clause_agreed to become 1, then runs the callback once.
        private static final class ClauseAgreedObserver extends ContentObserver {
            private final Context context;
            /**
             * Set to null after scheduling, so a change that arrives before the unregister takes
             * effect cannot schedule the callback again.
             */
            private volatile Runnable callback;

            public ClauseAgreedObserver(Context context, Runnable runnable) {
                // A null Handler means onChange is delivered on a binder thread, not on a looper.
                super(null);
                Intrinsics.checkNotNullParameter(context, "context");
                this.context = context;
                this.callback = runnable;
                // Construction alone starts the watch, which is why runWhenAccepted discards the
                // new instance.
                registerObserver();
            }

            private final void registerObserver() {
                Log.d("ProvisionAcceptHelper", "registerContentObserver");
                this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("clause_agreed"), true, this);
            }

            private final void unregisterObserver() {
                Log.d("ProvisionAcceptHelper", "unregisterContentObserver");
                this.context.getContentResolver().unregisterContentObserver(this);
            }

            @Override // android.database.ContentObserver
            public void onChange(boolean z) {
                // Rereads the value instead of trusting the notification. A change to any value
                // other than 1 leaves the observer registered and the callback pending.
                if (Companion.checkClauseAgreed(ProvisionAcceptHelper.companion, this.context) && this.callback != null) {
                    TaskScheduler.getInstance().runLight(this.callback);
                    this.callback = null;
                    unregisterObserver();
                }
            }
        }

        /**
         * Static bridge so the nested observer can reach the private isClauseAgreed.
         */
        public static final boolean checkClauseAgreed(Companion companion, Context context) {
            return companion.isClauseAgreed(context);
        }

        private final boolean isClauseAgreed(Context context) {
            ContentResolver contentResolver = context.getContentResolver();
            // An unset setting reads as 0 and so counts as not agreed.
            int i = Settings.Global.getInt(contentResolver, "clause_agreed", 0);
            StringBuilder sb = new StringBuilder();
            sb.append("the value of clause_agreed is ");
            sb.append(i);

            Log.d("ProvisionAcceptHelper", sb.toString());

            return i == 1;
        }

        public final void runWhenAccepted(Context context, Runnable runnable) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (isClauseAgreed(context)) {
                // A null runnable does nothing in either branch, and no observer is registered.
                if (runnable != null) {
                    runnable.run();
                    Unit unitResult = Unit.INSTANCE;
                }
            } else if (runnable != null) {
                new ClauseAgreedObserver(context, runnable);
            }
        }
    }
}
