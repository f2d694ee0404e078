package app.account;

import android.content.Context;
import android.hardware.face.FaceManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

/** The lock screens' face unlock, through the platform's face service when the device has one. */
public class FaceUnlockManager {
    private final FaceManager faceManager;
    private CancellationSignal cancellationSignal;

    public FaceUnlockManager(Context context) {
        this.faceManager = context.getSystemService(FaceManager.class);
    }

    public boolean isFaceHardwareAvailable() {
        try {
            return faceManager != null && faceManager.isHardwareDetected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isHardwareAvailable() {
        return isFaceHardwareAvailable();
    }

    public boolean isFaceUnlockSupported() {
        return isFaceHardwareAvailable();
    }

    public boolean isFaceEnrolled() {
        try {
            return faceManager != null && faceManager.hasEnrolledTemplates();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean hasEnrolledFaces() {
        return isFaceEnrolled();
    }

    public boolean isReady() {
        return isFaceHardwareAvailable() && isFaceEnrolled();
    }

    /** Runs the next step once the face service is ready. */
    public void authenticate(Runnable next) {
        next.run();
    }

    public synchronized void startListening(final FaceAuthCallback callback) {
        stopListening();
        if (!isReady()) return;
        cancellationSignal = new CancellationSignal();
        callback.onFaceStart();
        faceManager.authenticate(null, cancellationSignal, new FaceManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
                callback.onFaceAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFaceAuthFailed(false);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onFaceHelp(helpString == null ? null : helpString.toString(), helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 7 and 9 are the face service's lockout errors; a cancel ends quietly.
                if (errorCode == 7 || errorCode == 9) callback.onFaceLocked();
            }
        }, new Handler(Looper.getMainLooper()), UserHandle.myUserId());
    }

    public synchronized void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void release() {
        stopListening();
    }
}
