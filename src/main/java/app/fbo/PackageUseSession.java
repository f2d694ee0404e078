/*
 * A record whose fields are all final: a package name, a total use time and the usage events it
 * came from, with getters for the name and the time.
 */
package app.fbo;

import android.app.usage.UsageEvents;

import java.util.ArrayList;

/**
 * One run of foreground events of a package and the time it added up to.
 */
public class PackageUseSession {
    private final String packageName;
    private final long useTime;
    private final ArrayList<UsageEvents.Event> events;

    public PackageUseSession(String packageName, long useTime, ArrayList<UsageEvents.Event> events) {
        this.packageName = packageName;
        this.useTime = useTime;
        // The events list is stored as passed, not copied, so later changes by the caller show
        // through.
        this.events = events;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getUseTime() {
        return this.useTime;
    }
}
