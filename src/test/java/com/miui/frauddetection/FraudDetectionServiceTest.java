/*
 * Starts the exported fraud-detection service the way the system would. It checks that an answered
 * call and a finished screenshot are recorded, reading them back through the past-call and
 * past-screenshot checks. The repository singleton's database file is redirected to a temporary
 * folder first and restored in the finally block. The Kotlin suspend checks are driven from Java
 * by read(), which passes a bare continuation and pumps the main looper until an answer arrives.
 * readOnceRecorded() repeats that until the expected answer shows, since recording passes through
 * other threads.
 */
package com.miui.frauddetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.xiaomi.security.xsof.frauddetection.service.MiFraudDetectionService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import app.fraud.PastFraudUtil;
import app.model.CallSearchType;
import frauddetection.DetectionRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Fraud detection: the service the system starts records an answered call and a screenshot, which the past checks read back. */
@RunWith(RobolectricTestRunner.class)
public class FraudDetectionServiceTest {
    /**
     * The answer both checks must give after one event: key 0 mapped to 1. Anything else,
     * including null from a timed-out read, counts as not yet recorded.
     */
    private static final Map<Integer, Integer> IN_THE_LAST_MINUTE = Map.of(0, 1);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs one of the past checks as a coroutine; the repository answers on the main looper. */
    private static Object read(Function<Continuation<Object>, Object> check) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // A suspend function called from Java takes its continuation as the last argument. It
        // either returns its result at once or returns the suspended marker and later calls
        // resumeWith.
        Object now = check.apply(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object value) {
                // May be called from whichever thread resumes the coroutine, hence the atomic
                // reference.
                result.set(value);
            }
        });
        if (now != IntrinsicsKt.getCOROUTINE_SUSPENDED()) return now;
        // Up to 500 rounds of a 10 ms sleep and a main-looper drain, about five seconds; if no
        // answer comes it returns null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** Reads again while the record is still on its way through the service's and the repository's threads. */
    private static Object readOnceRecorded(Function<Continuation<Object>, Object> check) throws InterruptedException {
        Object got = read(check);
        // Up to 50 more reads 20 ms apart. It returns the last answer even if it never matches,
        // leaving the failure to the caller's assertEquals.
        for (int i = 0; i < 50 && !IN_THE_LAST_MINUTE.equals(got); i++) {
            Thread.sleep(20);
            got = read(check);
        }
        return got;
    }

    private static void phoneState(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
        // Draining after each broadcast delivers it before the next state is sent, keeping ringing
        // ahead of offhook.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedServiceRecordsAnAnsweredCallAndAScreenshotForThePastChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The repository keeps its file under /data/misc/user/<id>/securitycenter; the test keeps it in a temporary dir.
        SQLiteOpenHelper repository = DetectionRepository.Companion.getInstance();
        // The original file name is kept so the finally block can put the singleton back for other
        // tests.
        String kept = ReflectionHelpers.getField(repository, "mName");
        // Closed before renaming, so the next use opens a database at the temporary path instead
        // of reusing an open one.
        repository.close();
        // mName is private to SQLiteOpenHelper, so the field is looked up on that class rather
        // than on the repository's own class.
        ReflectionHelpers.setField(SQLiteOpenHelper.class, repository, "mName", tmp.getRoot() + "/fraud_detection_data.db");
        shadowOf(app.getSystemService(TelephonyManager.class)).setVoiceCapable(true);
        // The system's screenshot broadcast carries the permission the service's receiver asks of its sender.
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        // Both checks ask about slot 0 only, matching the key in the expected map.
        Function<Continuation<Object>, Object> calls = c -> PastFraudUtil.Companion.fetchPastSimCardFraud(CallSearchType.TYPE_ALL_CALL, new int[]{0}, c);
        Function<Continuation<Object>, Object> screenshots = c -> PastFraudUtil.Companion.fetchPastScreenshot(new int[]{0}, c);
        ServiceController<MiFraudDetectionService> service = null;
        try {
            // Neither check may already give the expected answer before the service runs, or the
            // later asserts would prove nothing.
            assertNotEquals(IN_THE_LAST_MINUTE, read(calls));
            assertNotEquals(IN_THE_LAST_MINUTE, read(screenshots));

            // Nothing in the app starts it: the system does, by its component, which the manifest exports.
            Intent start = new Intent().setComponent(new ComponentName(app, MiFraudDetectionService.class));
            assertTrue(app.getPackageManager().getServiceInfo(start.getComponent(), 0).exported);
            // Created and given one start command with flags 0 and start id 1.
            service = Robolectric.buildService(MiFraudDetectionService.class, start).create().startCommand(0, 1);

            // Ringing then offhook, with the same number in both, makes an incoming call that was
            // answered.
            phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
            phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
            assertEquals(IN_THE_LAST_MINUTE, readOnceRecorded(calls));

            // Sent with IsFinished true; the check below expects one recorded screenshot from it.
            app.sendBroadcast(new Intent("miui.intent.TAKE_SCREENSHOT").putExtra("IsFinished", true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(IN_THE_LAST_MINUTE, readOnceRecorded(screenshots));
        } finally {
            // Destroyed only if it was built; the repository is then closed and its name restored
            // even when an assert above failed.
            if (service != null) service.destroy();
            repository.close();
            ReflectionHelpers.setField(SQLiteOpenHelper.class, repository, "mName", kept);
        }
    }
}
