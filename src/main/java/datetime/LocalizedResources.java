/*
 * Gives access to localized string arrays such as weekday and month names, date and time patterns,
 * and era and zone strings, all read from a Context's Resources. getInstance creates one shared
 * ObjectCache on first use and asks it for an instance for the given context. The cache's
 * updateInstance hook is routed to updateCached, which runs the base behaviour and then swaps in
 * the new context's Resources. Only that Resources reference is held. Each getter reads its array
 * from it on every call.
 */
package datetime;

import FeatureFlags.ObjectCache;

import res.ids.AttrRes;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizedResources {
    private static ObjectCache cache;

    /**
     * Not final, because a cached instance is re-pointed at another context's Resources by
     * updateResources.
     */
    private Resources resources;

    private LocalizedResources(Context context) {
        this.resources = context.getResources();
    }

    public static LocalizedResources getInstance(Context context) {
        // The static cache is built lazily here and reused by every later call, so all callers
        // share its instances.
        if (cache == null) cache = new ObjectCache() {
            @Override
            protected void updateInstance(Object obj, Object ctx) {
                updateCached((LocalizedResources) obj, ctx);
            }

            @Override
            protected LocalizedResources createInstance(Object ctx) {
                // The constructor is private, so new instances are made only through this cache
                // callback.
                return new LocalizedResources((Context)ctx);
            }

            // A reused instance takes the resources of the new context
            protected void updateCached(LocalizedResources res, Object ctx) {
                // The base update runs before the Resources swap, so the instance already reads
                // from the new context by the time get returns it.
                super.updateInstance(res, ctx);
                res.updateResources((Context) ctx);
            }
        };
        return (LocalizedResources) cache.get(context);
    }

    private void updateResources(Context context) {
        resources = context.getResources();
    }

    /**
     * Each getter looks the array up again in the current Resources, so results follow whichever
     * context last updated this instance.
     */
    public String[] getWeekdays() {
        return resources.getStringArray(AttrRes.attrA);
    }

    public String[] getWeekdaysShort() {
        return resources.getStringArray(AttrRes.attrB);
    }

    public String[] getMonths() {
        return resources.getStringArray(AttrRes.attrC);
    }

    public String[] getMonthsShort() {
        return resources.getStringArray(AttrRes.attrD);
    }

    public String[] getAmPmStrings() {
        return resources.getStringArray(AttrRes.attrE);
    }

    public String[] getEras() {
        return resources.getStringArray(AttrRes.attrF);
    }

    public String[] getNarrowMonths() {
        return resources.getStringArray(AttrRes.attrG);
    }

    public String[] getNarrowWeekdays() {
        return resources.getStringArray(AttrRes.attrH);
    }

    public String[] getDatePatterns() {
        return resources.getStringArray(AttrRes.attrI);
    }

    public String[] getTimePatterns() {
        return resources.getStringArray(AttrRes.attrJ);
    }

    /**
     * This comes from the JVM default locale, not from the held Resources, so it does not depend
     * on which context was last supplied.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    public String[] getZoneStrings() {
        return resources.getStringArray(AttrRes.attrK);
    }

    public String[] getDateTimeStrings() {
        return resources.getStringArray(AttrRes.attrL);
    }

    public String[] getRelativeDayStrings() {
        return resources.getStringArray(AttrRes.attrP);
    }

    public String[] getDurationStrings() {
        return resources.getStringArray(AttrRes.attrM);
    }

    public String[] getNumberStrings() {
        return resources.getStringArray(AttrRes.attrQ);
    }

    public String[] getCalendarStrings() {
        return resources.getStringArray(AttrRes.attrN);
    }

    public String[] getFormatStrings() {
        return resources.getStringArray(AttrRes.attrO);
    }
}
