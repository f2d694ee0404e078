/*
 * Runs the one-tap memory clean on a background thread, then shows its outcome. onCreate starts a
 * single-thread executor that calls cleanBackgroundApps, which stops qualifying background
 * packages and stores the memory gained in cleanedSize. The outcome is posted back to the main
 * thread and handed to showResult, which loads the result fragment by class name into a container
 * built in code. noJunkFound, cleanedSize and resultShown go into the saved state, so a recreated
 * activity does not clean a second time. bindAdImageView and removeAdCard serve the ad cards of
 * the result screen, reporting each card's exposure once and forwarding dismissals.
 */
package com.miui.optimizemanage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.AdReportManager;

import com.miui.common.base.BaseActivity;
import com.miui.optimizemanage.optimizeresult.BaseCard;
import com.miui.securitycenter.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Memory optimize: stops the apps running in the background, except this app, the launcher and
 * the apps locked against cleaning, measures the memory freed and shows the result screen.
 */
public class OptimizemanageMainActivity extends BaseActivity {
    /**
     * Used both as the class name the fragment factory instantiates and as the tag that
     * removeAdCard finds the fragment by.
     */
    private static final String RESULT_FRAGMENT = "com.miui.optimizemanage.ResultFragment";

    /** Nothing was running in the background, so nothing was stopped. */
    public boolean noJunkFound;
    /** Bytes of memory freed by the clean. */
    public long cleanedSize;
    /** Set by the result screen once it shows. */
    public boolean cleanFinished;

    /**
     * Root view created in code; its generated id is the target of the fragment transaction in
     * showResult.
     */
    private FrameLayout container;
    /**
     * True once showResult has run; it is saved so that onCreate can skip the clean after
     * recreation.
     */
    private boolean resultShown;
    /**
     * Cards whose exposure has already been reported; a card leaves the set only through
     * removeAdCard.
     */
    private final Set<BaseCard> exposedAdCards = new HashSet<>();

    /** The result screen, when it is shown, takes back the ad cards removed here. */
    public interface AdCardHost {
        void removeAdCard(BaseCard card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the earlier outcome is restored, and if the result was already shown
        // onCreate returns before any new clean starts.
        if (savedInstanceState != null) {
            noJunkFound = savedInstanceState.getBoolean("no_junk_found");
            cleanedSize = savedInstanceState.getLong("cleaned_size");
            if (savedInstanceState.getBoolean("result_shown")) {
                resultShown = true;
                return;
            }
        }
        final Context appContext = getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The clean queries and stops processes, so it runs off the main thread; each onCreate
        // that gets this far creates its own single-thread executor.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // elapsedRealtime is not affected by wall-clock changes, so scanTime is the true
                // duration of the clean alone.
                final long start = SystemClock.elapsedRealtime();
                final int stopped = cleanBackgroundApps(appContext);
                // cleanBackgroundApps has just written cleanedSize; the value is copied into freed
                // so the posted runnable carries it to the main thread.
                final long freed = cleanedSize;
                final long scanTime = SystemClock.elapsedRealtime() - start;
                // The wall-clock time of this clean is recorded before the result is posted,
                // whether or not anything was stopped.
                OptimizeSettings.setLastCleanTime(appContext, System.currentTimeMillis());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while the clean ran; the result is
                        // then dropped without touching any views.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Example: if no package qualified, stopped is 0, noJunkFound becomes true
                        // and the fallback text shows the no-junk string.
                        noJunkFound = stopped == 0;
                        cleanedSize = freed;
                        showResult(scanTime);
                    }
                });
            }
        });
    }

    /**
     * Stops the background apps through ActivityManager and sets cleanedSize to the memory that
     * became available; returns how many packages were stopped.
     */
    private int cleanBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // Snapshot of available memory taken before anything is stopped; it is compared with the
        // reading taken after the loop.
        am.getMemoryInfo(before);
        // Packages that are never stopped: this app itself and, when it can be resolved, the
        // current home app.
        Set<String> spared = new HashSet<>();
        spared.add(context.getPackageName());
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null) {
            spared.add(home.activityInfo.packageName);
        }
        SharedPreferences lockedPrefs = context.getSharedPreferences("locked_apps", Context.MODE_PRIVATE);
        // Locked entries are stored as "package:userId", for example "com.example.app:10" for that
        // app in user 10; a missing set means nothing is locked.
        Set<String> locked = lockedPrefs.getStringSet("apps", new HashSet<String>());
        Set<String> stopped = new HashSet<>();
        // A null list skips the loop, so nothing is stopped, but both memory readings are still
        // taken.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Lower importance values mean more important processes, so foreground, visible
                // and perceptible processes are skipped and only less important ones are cleaned.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                        || process.pkgList == null) {
                    continue;
                }
                // The user is derived from the process uid, so a lock applies only to the app in
                // that one user.
                int userId = UserHandle.getUserId(process.uid);
                for (String pkg : process.pkgList) {
                    // stopped.add is false for a package already seen, so a package running in
                    // several processes is stopped and counted once; spared and locked packages
                    // are tested first and never enter the set.
                    if (!spared.contains(pkg) && !locked.contains(pkg + ":" + userId) && stopped.add(pkg)) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        // Available memory can also fall between the two readings, and the clamp keeps the size
        // from going negative. For example, 1,200 MB before and 1,150 MB after gives 0.
        cleanedSize = Math.max(0L, after.availMem - before.availMem);
        // The number of distinct packages stopped; 0 when nothing qualified.
        return stopped.size();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putBoolean("no_junk_found", noJunkFound);
        outState.putLong("cleaned_size", cleanedSize);
        outState.putBoolean("result_shown", resultShown);
    }

    private void showResult(long scanTime) {
        // Set first, so any state saved from now on records that the result was shown, even when
        // the plain-text fallback is used.
        resultShown = true;
        Bundle args = new Bundle();
        // Arguments for the result fragment: play the clean animation, scan done, bytes freed and
        // the duration of the clean.
        args.putBoolean("do_clean_anim", true);
        args.putBoolean("is_scanned", true);
        args.putLong("cleanable_size", cleanedSize);
        args.putLong("scan_time", scanTime);
        Fragment fragment;
        try {
            // The fragment is created from its class name through the fragment factory; if that
            // fails, the catch block shows plain text instead.
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), RESULT_FRAGMENT);
        } catch (Fragment.InstantiationException e) {
            // Without the result screen the freed memory is shown as plain text.
            TextView summary = new TextView(this);
            // With nothing stopped a fixed string is shown; otherwise cleanedSize is formatted as
            // a short, human-readable size.
            summary.setText(noJunkFound ? getString(R.string.oneclean_cleanup_content_with_no_junk) : Formatter.formatShortFileSize(this, cleanedSize));
            container.addView(summary);
            return;
        }
        fragment.setArguments(args);
        // The result arrives through a posted runnable and can land after the state was saved,
        // where a plain commit would throw; commitAllowingStateLoss avoids that.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment, RESULT_FRAGMENT).commitAllowingStateLoss();
    }

    public void setActionBarVisible(boolean visible) {
        androidx.appcompat.app.ActionBar actionBar = getAppCompatActionBar();
        // Without an action bar the call does nothing.
        if (actionBar == null) {
            return;
        }
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /** An ad card's image is on screen: the card's exposure is reported once, at its position. */
    public void bindAdImageView(View imageView, int position, BaseCard card) {
        // add returns false for a card already reported, so rebinding while scrolling does not
        // report again; a null view or card reports nothing.
        if (imageView != null && card != null && exposedAdCards.add(card)) {
            AdReportManager.getSingleton().exposeCardSequence(card.getCardName(), position);
        }
    }

    /** The user dismissed an ad card: it leaves the result list. */
    public void removeAdCard(BaseCard card) {
        // Once removed from the set, the same card would be reported again if it were bound later.
        exposedAdCards.remove(card);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(RESULT_FRAGMENT);
        // The dismissal is forwarded only when the fragment found by the tag implements
        // AdCardHost; otherwise only the exposure record changes.
        if (fragment instanceof AdCardHost) {
            ((AdCardHost) fragment).removeAdCard(card);
        }
    }
}
