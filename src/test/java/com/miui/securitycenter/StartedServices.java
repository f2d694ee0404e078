package com.miui.securitycenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miui.ai.service.OperationListCollectService;
import com.miui.apppredict.service.AppPredictService;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The next service that a test's own code started. The app's start also starts the auto tasks'
 * service and app prediction, from a background task and so at any time; they are skipped.
 */
public final class StartedServices {
    private static final List<String> AT_START = List.of(OperationListCollectService.class.getName(), AppPredictService.class.getName());

    public static Intent next() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && intent.getComponent() != null && AT_START.contains(intent.getComponent().getClassName()));
        return intent;
    }
}
