/*
 * Measures Wi-Fi latency by timing sequential HTTP requests to a fixed endpoint and reports their
 * average in milliseconds through a callback. startMeasure resets state and posts pingTask to the
 * main-thread handler. Each run either hands one timed request to a background executor or, once
 * count reaches ten, averages the collected samples and calls the callback. The background task
 * reposts pingTask a second after its request returns.
 */
package seldetix;

import melveNo.AiGuardSettings;

import app.device2.NetworkStateUtils;
import app.power.BackgroundExecutor;
import collection.CollectionUtils2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WlanMeasureManager {
    /**
     * Guards creation of the single instance and also each main-thread run of pingTask, so count
     * is read and incremented under it.
     */
    private static Object lock = new Object();
    private static WlanMeasureManager instance;

    private SpeedCallback callback;
    private List samples;
    private Handler handler;
    /**
     * Number of pingTask runs since startMeasure; runs at 0 to 9 take samples and the run that
     * sees 10 reports.
     */
    private int count;

    /**
     * Sums the successful latencies and divides by their number, e.g. 20, 30 and 40 ms give 30;
     * with no samples it returns 0 rather than dividing by zero.
     */
    private float computeAverage() {
        float ping = 0f;
        if (!CollectionUtils2.isEmpty(this.samples)) {
            for (Iterator it = this.samples.iterator(); it.hasNext(); ) {
                ping += ((Float) it.next()).floatValue();
            }
            ping /= (float) this.samples.size();
        }
        return ping;
    }

    public static WlanMeasureManager getInstance() {
        WlanMeasureManager wlanMeasureManager;
        synchronized (lock) {
            if (instance == null) {
                instance = new WlanMeasureManager();
            }
            wlanMeasureManager = instance;
        }
        return wlanMeasureManager;
    }

    /**
     * Returns the milliseconds spent getting the response code, which includes connecting. Any
     * exception yields -1, which is not added as a sample.
     */
    private float pingUrl(String str) {
        HttpURLConnection httpURLConnection = null;
        long deltaTime = 0;
        try {
            HttpURLConnection httpURLConnection2 = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection = httpURLConnection2;
            // Connect and read each give up after ten seconds, which lands in the catch and yields
            // -1.
            httpURLConnection2.setConnectTimeout(10000);
            httpURLConnection2.setReadTimeout(10000);
            httpURLConnection2.setUseCaches(false);
            httpURLConnection2.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.32 Safari/537.36");
            long startTime = SystemClock.elapsedRealtime();
            int ret = httpURLConnection2.getResponseCode();
            deltaTime = SystemClock.elapsedRealtime() - startTime;
            StringBuilder sb = new StringBuilder();
            sb.append("url:");
            sb.append(str);
            sb.append(",time=");
            sb.append(deltaTime);
            sb.append("ms ret=");
            sb.append(ret);
            Log.i("WlanMeasureManager", sb.toString());
            httpURLConnection2.disconnect();
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            deltaTime = -1;
            sb2.append("ping failed with exception ");
            sb2.append(e);
            Log.e("WlanMeasureManager", sb2.toString());
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
        return (float) deltaTime;
    }

    public WlanMeasureManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.samples = new ArrayList(10);
        // Each run takes one sample in the background; once ten runs have passed the average is reported.
        this.pingTask = new Runnable() {
            public void run() {
                synchronized (lock) {
                    try {
                        // Only the count check and the hand-off run under the lock; the request
                        // itself runs on the background thread, off the main thread.
                        if (WlanMeasureManager.this.count < 10) {
                            BackgroundExecutor.execute(new Runnable() {
                                public void run() {
                                    // When network use is disallowed or Wi-Fi is off, no sample is
                                    // taken and pingTask is not reposted, so count stays below ten
                                    // and onResult is not called.
                                    if (AiGuardSettings.isNetworkAllowed() && NetworkStateUtils.isWifiConnected(Application.getInstance().getApplicationContext())) {
                                        float latency = WlanMeasureManager.this.pingUrl("https://connectivity.example/generate_204");
                                        if (latency >= 0) {
                                            samples.add(Float.valueOf(latency));
                                        }
                                        // Reposting only after the request returns keeps requests
                                        // one at a time, each starting a second after the previous
                                        // one ended.
                                        WlanMeasureManager.this.handler.postDelayed(WlanMeasureManager.this.pingTask, 1000);
                                    }
                                }
                            });
                        } else {
                            // On the eleventh run the average of however many requests succeeded
                            // is delivered on the main thread, e.g. 0 if all ten failed.
                            float speed = WlanMeasureManager.this.computeAverage();
                            if (WlanMeasureManager.this.callback != null) {
                                WlanMeasureManager.this.callback.onResult(speed);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("WlanMeasureManager", "ping error", e);
                    }
                    // Incremented after every run, including one whose body threw, so caught
                    // errors still count toward the ten.
                    WlanMeasureManager.this.count = WlanMeasureManager.this.count + 1;
                }
            }
        };
    }

    /**
     * Replaces any earlier callback and clears count and samples before posting, so each call
     * starts from a fresh set of runs.
     */
    public void startMeasure(SpeedCallback speedCallback) {
        this.callback = speedCallback;
        this.count = 0;
        this.samples.clear();
        this.handler.post(this.pingTask);
    }

    private Runnable pingTask;

    public interface SpeedCallback {
        void onResult(float f);
    }
}
