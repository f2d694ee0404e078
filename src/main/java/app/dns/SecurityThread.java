/*
 * Lazily creates one shared background HandlerThread named security_thread, plus a Handler bound
 * to its looper. Both accessors lock on the class before calling ensureStarted. That way the
 * thread is started once, and the handler exists before either accessor returns.
 */
package app.dns;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class SecurityThread extends HandlerThread {

    private static Handler handler;
    private static SecurityThread instance;

    private SecurityThread() {
        super("security_thread", 0);
    }

    /**
     * Must run under the class lock. getLooper blocks until the started thread has prepared its
     * looper, so start must come before it.
     */
    private static void ensureStarted() {
        if (instance == null) {
            SecurityThread securityThread = new SecurityThread();
            instance = securityThread;
            securityThread.start();
            Looper looper = instance.getLooper();
            handler = new Handler(looper);
        }
    }

    public static SecurityThread getInstance() {
        synchronized (SecurityThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (SecurityThread.class) {
            ensureStarted();
            return handler;
        }
    }


}
