package app.account;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** The lock screens' fingerprint reader: what the device has, and one authentication at a time. */
public class FingerprintHelper {
    private static FingerprintHelper instance;
    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    private FingerprintHelper(Context context) {
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public static synchronized FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FingerprintHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isHardwareDetected() {
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } catch (RuntimeException e) {
            Log.w("FingerprintHelper", "isHardwareDetected", e);
            return false;
        }
    }

    public boolean hasEnrolledFingerprints() {
        try {
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            Log.w("FingerprintHelper", "hasEnrolledFingerprints", e);
            return false;
        }
    }

    public boolean isHardwareDetectedAppLock() {
        return isHardwareDetected();
    }

    public boolean hasEnrolledFingerprintsAppLock() {
        return hasEnrolledFingerprints();
    }

    public void authenticate(FingerprintAuthCallback callback, int mode) {
        authenticate(callback, mode, -1L);
    }

    /** Starts a session; the mode and request id only tag it. A running session is cancelled first. */
    public synchronized void authenticate(final FingerprintAuthCallback callback, int mode, long requestId) {
        cancel();
        if (fingerprintManager == null) return;
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(result.getFingerprint() != null ? result.getFingerprint().getBiometricId() : 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationFailed(helpCode);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed(0);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onAuthenticationFailed(errorCode);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public synchronized void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void cancelIdentify() {
        cancel();
    }

    public void stopAuthentication() {
        cancel();
    }

    public void release() {
        cancel();
    }

    /** Lifts the reader's own lockout after the wrong-attempt counts were cleared. */
    public void resetTimeout(byte[] token) {
        if (fingerprintManager != null) {
            fingerprintManager.resetLockout(0, 0, token);
        }
    }
}
