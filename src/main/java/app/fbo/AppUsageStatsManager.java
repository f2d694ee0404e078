/*
 * Turns the last 30 days of Android usage events into foreground time and launch counts for each
 * app, then picks the apps whose installed size reaches a configured threshold. refreshData2
 * drives the whole pass. It queries events and UsageStats, keeps only activity resume and pause
 * events, and cuts them into same-package runs (sessions). It then sums each run's resume-to-pause
 * time and builds a UsedPackageBean for each non-excluded UsageStats entry, holding that time, a
 * label, a size and a session count. The lists are instance state that each pass clears and
 * refills, so the steps must run in that order.
 */
package app.fbo;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.content.Context;
import android.text.TextUtils;

import app.device.DeviceInfoUtils;
import app.turbo.util.DateUtils;
import app.turbo.util.StorageSizeUtils;
import logging.DebugLog;
import app.util2.UsageStatsProvider;

import com.miui.common.utils.ActivityLauncher;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AppUsageStatsManager {
    private final Context context = Application.getInstance();
    /**
     * Set only by refreshData2, as are rawEvents and usageStats; buildSessions and the public
     * buildUsedPackages read these lists, so they rely on refreshData2 having set them.
     */
    private ArrayList<UsageEvents.Event> filteredEvents;
    private final ArrayList<PackageUseSession> sessions = new ArrayList<>();
    private final ArrayList<UsedPackageBean> usedPackages = new ArrayList<>();
    private ArrayList<UsageEvents.Event> rawEvents;
    private ArrayList<UsageStats> usageStats;

    public static int compare(UsedPackageBean bean1, UsedPackageBean bean2) {
        return compareByUsedTime(bean1, bean2);
    }

    /**
     * The arguments are swapped so larger times sort first: used times 500 and 200 give
     * Long.compare(200, 500) = -1, which puts 500 ahead.
     */
    private static int compareByUsedTime(UsedPackageBean bean1, UsedPackageBean bean2) {
        return Long.compare(bean2.getmUsedTime(), bean1.getmUsedTime());
    }

    /**
     * Prunes events until each pair from the head (indices 0-1, 2-3 and so on) is a resume
     * followed by a pause with the same class name. A pair whose first class name is null is left
     * alone, and only the first event of a bad pair is removed. Example: resumed A, resumed A,
     * paused A loses its first event and becomes resumed A, paused A. An odd trailing event is
     * never checked.
     */
    private void removeUnpairedEvents(ArrayList<UsageEvents.Event> events) {
        for (int i = 0; i < events.size() - 1; i += 2) {
            String pkg1 = events.get(i).getClassName();
            String pkg2 = events.get(i+1).getClassName();
            if (pkg1 != null && (!pkg1.equals(pkg2)
                    || events.get(i).getEventType() != UsageEvents.Event.ACTIVITY_RESUMED
                    || events.get(i+1).getEventType() != UsageEvents.Event.ACTIVITY_PAUSED)) {
                events.remove(i);
                // After the removal, the loop's i += 2 brings i back to zero, so the scan starts
                // over on the shortened list.
                i = -2;  // Restart iteration
            }
        }
    }

    private ArrayList<UsageEvents.Event> filterForegroundEvents(ArrayList<UsageEvents.Event> rawEvents) {
        ArrayList<UsageEvents.Event> ret = new ArrayList<>();
        for (int i = 0; i < rawEvents.size(); i++) {
            if(rawEvents.get(i).getEventType() == UsageEvents.Event.ACTIVITY_RESUMED
                    || rawEvents.get(i).getEventType() == UsageEvents.Event.ACTIVITY_PAUSED){
                ret.add(rawEvents.get(i));
            }
        }
        return ret;
    }

    /**
     * Sums pause timestamp minus resume timestamp over the pairs at 0-1, 2-3 and so on, after
     * pruning; for example, resumed at 1000 and paused at 4000 adds 3000 ms. The pruned list
     * itself goes into the session.
     */
    private PackageUseSession buildSession(ArrayList<UsageEvents.Event> events, String packageName) {
        removeUnpairedEvents(events);
        long useTime = 0L;
        for (int i = 1; i < events.size(); i += 2) {
            if (events.get(i).getEventType() == UsageEvents.Event.ACTIVITY_PAUSED
                    && events.get(i - 1).getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                useTime += events.get(i).getTimeStamp() - events.get(i - 1).getTimeStamp();
            }
        }
        return new PackageUseSession(packageName, useTime, events);
    }

    /**
     * Returns the names of used packages whose size is at least the threshold from FboSettings,
     * largest used time first. With the threshold at 5000000, an app of size 6000000 is kept and
     * one of 4000000 is dropped.
     */
    private List<String> getLargePackageNames() {
        ArrayList<String> largePackages = new ArrayList<>();
        long threshold = FboSettings.getAppSizeThreshold();
        List<UsedPackageBean> usedPackages = getUsedPackages();
        for (int i = 0, size = usedPackages.size(); i < size; i++) {
            if (usedPackages.get(i).getSize() >= threshold) {
                largePackages.add(usedPackages.get(i).getmPackageName());
            }
        }
        // Only the first occurrence of this fixed name is removed.
        largePackages.remove("com.miui.cleanmaster");
        return largePackages;
    }

    /**
     * Splits filteredEvents into runs of consecutive events with the same package name. Each run
     * becomes one session, so a package used at separate times gets several sessions. An empty
     * list yields no sessions.
     */
    private void buildSessions() {
        this.sessions.clear();
        int size = this.filteredEvents.size();
        if (size == 0) {
            return;
        }
        // The do-while stops once index reaches size - 1, so a run that would begin at the last
        // element is not visited on its own.
        int index = 0;
        do {
            String pkgName = this.filteredEvents.get(index).getPackageName();
            ArrayList arrayList = new ArrayList();
            arrayList.add(this.filteredEvents.get(index));
            index++;
            int index2 = 0;
            while (index < this.filteredEvents.size() && Objects.equals(pkgName, this.filteredEvents.get(index).getPackageName())) {
                arrayList.add(this.filteredEvents.get(index));
                if (index == this.filteredEvents.size() - 1) {
                    index2 = index;
                }
                index++;
            }
            this.sessions.add(buildSession(arrayList, pkgName));
            // Past the end: continue from the last index of the final run
            if (index >= this.filteredEvents.size()) {
                index = index2;
            }
        } while (index < size - 1);
    }

    /**
     * Separate sessions of the same app add up. A null or empty name, or a name with no session,
     * gives 0.
     */
    public long getUseTime(String packageName){
        if (TextUtils.isEmpty(packageName)){
            return 0L;
        }
        long useTime = 0L;
        for(int i = 0; i < sessions.size(); i ++){
            if (sessions.get(i)!=null&&packageName.equals(sessions.get(i).getPackageName())){
                useTime += sessions.get(i).getUseTime();
            }
        }
        DebugLog.log("AppUsageStatsManager","  calculateUseTime : " + useTime);
        return useTime;
    }

    /**
     * Sorts a copy, so the internal list keeps its insertion order.
     */
    public List<UsedPackageBean> getUsedPackages() {
        ArrayList<UsedPackageBean> packages = new ArrayList<>(this.usedPackages);
        java.util.Collections.sort(packages, new UsedTimeComparator());
        return packages;
    }

    public List<String> refreshData2() {
        long endTime = System.currentTimeMillis();
        // The long cast makes 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms in long arithmetic; in
        // int it would exceed Integer.MAX_VALUE.
        long startTime = DateUtils.floorToDay(endTime) - (long) 30 * 24 * 60 * 60 * 1000;

        this.rawEvents = UsageStatsProvider.getInstance(context).queryEvents(startTime, endTime);
        this.usageStats = UsageStatsProvider.getInstance(context).queryUsageStats(startTime, endTime);

        // Returns before any list is rebuilt, so sessions and usedPackages keep the previous
        // pass's contents.
        if (rawEvents.isEmpty() || usageStats.isEmpty()) {
            DebugLog.log("AppUsageStatsManager"," UseTimeDataManager-refreshData() 未查到events 或 未查到stats");
            return Collections.emptyList();
        }

        // buildSessions reads filteredEvents, buildUsedPackages reads sessions, and
        // getLargePackageNames reads usedPackages, so this order is required.
        this.filteredEvents = filterForegroundEvents(this.rawEvents);
        buildSessions();
        buildUsedPackages();
        return getLargePackageNames();
    }

    /**
     * A package that appears in several UsageStats entries gets one bean per entry, each with the
     * same time and count.
     */
    public void buildUsedPackages() {
        this.usedPackages.clear();
        for(int i = 0; i< usageStats.size(); i++){
            if (!ActivityLauncher.isExcludedPackage(context, usageStats.get(i).getPackageName())){
                // Despite the variable name, the value is a sum of event timestamp differences,
                // which are milliseconds.
                long useTimeInMinutes = getUseTime(usageStats.get(i).getPackageName());
                UsedPackageBean usedPackageBean = new UsedPackageBean(0,useTimeInMinutes, usageStats.get(i).getPackageName(), DeviceInfoUtils.getAppLabel(context, usageStats.get(i).getPackageName()).toString());
                usedPackageBean.setSize(StorageSizeUtils.getAppSize(context, usedPackageBean.getmPackageName()));
                this.usedPackages.add(usedPackageBean);
            }
        }

        // The count is the number of sessions for the package, so three separate stretches of use
        // count as 3.
        for(int j = 0; j<usedPackages.size(); j++){
            if (!TextUtils.isEmpty(usedPackages.get(j).getmPackageName())){
                for (int i = 0;i<sessions.size(); i++){
                    if (sessions.get(i)!=null&& usedPackages.get(j).getmPackageName().equals(sessions.get(i).getPackageName())){
                        usedPackages.get(j).addCount();
                    }
                }
            }
        }
    }
}
