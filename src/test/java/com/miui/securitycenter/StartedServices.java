/*
 * Takes started-service intents from the test application's shadow one at a time and returns the
 * first that the app's own start does not account for, or null when none is left.
 */
package com.miui.securitycenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miui.ai.service.OperationListCollectService;
import com.miui.antivirus.service.GuardService;
import com.miui.apppredict.service.AppPredictService;

import org.robolectric.RuntimeEnvironment;

/**
 * The next service that a test's own code started: the auto tasks' service, app prediction and the
 * weekly anti-fraud scan, which the app's start starts, are skipped.
 */
public final class StartedServices {
    /**
     * AppPredictService is always skipped, OperationListCollectService only when started with no
     * extras, and GuardService only with the auto anti-fraud scan action; && binds tighter than
     * ||, so each extra check belongs to its own service.
     */
    public static Intent next() {
        Intent intent;
        do {
            // Each call removes the intent from Robolectric's queue, so skipped intents are gone
            // for later callers too; an intent with no component ends the loop and is returned.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && intent.getComponent() != null && (AppPredictService.class.getName().equals(intent.getComponent().getClassName())
                || OperationListCollectService.class.getName().equals(intent.getComponent().getClassName()) && intent.getExtras() == null
                || GuardService.class.getName().equals(intent.getComponent().getClassName()) && "action_anti_fraud_auto_scan_apps".equals(intent.getAction())));
        return intent;
    }
}
