/*
 * Runs tasks on a shared pool of seven threads and watches each for overruns. Just before a task
 * starts, its wrapper posts a message naming the worker thread, with a 20-second delay, to a
 * handler on a dedicated looper thread. Finishing in time removes the message; otherwise the
 * handler logs that thread's current stack.
 */
package com.miui.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncExecutor {
    private static final TimeoutMessageHandler handler;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(7);

    static {
        // The thread is started before its looper is taken, because getLooper returns null for a
        // thread that isn't running.
        HandlerThread handlerThread = new HandlerThread("AsyncExecuteUtils");
        handlerThread.start();
        handler = new TimeoutMessageHandler(handlerThread.getLooper());
    }

    static TimeoutMessageHandler getHandler() {
        return handler;
    }

    public static void execute(Runnable runnable) {
        threadPool.execute(new TimedRunnable(runnable));
    }

    private static class TimeoutMessageHandler extends Handler {
        public TimeoutMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * The stack is read when the timeout fires, so it shows where the worker is at that
         * moment, as class, method and line per frame.
         */
        private void dumpThreadStack(Thread thread) {
            if (thread == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("AsyncExecuteUtils tid ");
            sb.append(thread.getId());
            sb.append("timeout > ");
            sb.append(20000);
            sb.append(" ms \n");
            StringBuilder sb2 = new StringBuilder(sb.toString());
            for (StackTraceElement stackTraceElement : thread.getStackTrace()) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(stackTraceElement.getClassName());
                sb3.append(" ");
                sb3.append(stackTraceElement.getMethodName());
                sb3.append(" ");
                sb3.append(stackTraceElement.getLineNumber());
                sb3.append("\n");
                sb2.append(sb3.toString());
            }
            Log.e("AsyncExecuteUtils", sb2.toString());
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            dumpThreadStack((Thread) message.obj);
        }
    }

    private static class TimedRunnable implements Runnable {
        private Runnable task;

        public TimedRunnable(Runnable runnable) {
            this.task = runnable;
        }

        @Override // java.lang.Runnable
        public void run() {
            Runnable runnable = this.task;
            if (runnable != null) {
                // The message code is the wrapped runnable's hashCode, and the payload is this
                // worker thread, which the handler dumps.
                Message obtainMessage = AsyncExecutor.getHandler().obtainMessage(runnable.hashCode(), Thread.currentThread());
                AsyncExecutor.getHandler().sendMessageDelayed(obtainMessage, 20000L);
                this.task.run();
                // Removes every pending message with this code; if the task throws, this step is
                // skipped and the dump fires after 20 seconds.
                AsyncExecutor.getHandler().removeMessages(obtainMessage.what);
            }
        }
    }
}
