/*
 * Immutable value carrying one permission update for a package and user, with a Long-to-Integer
 * action map and virtual and forceLoad flags. Observers, the mediator and the merger receive it as
 * their argument, while equals and hashCode both cover all five fields so equal events hash alike.
 */
package app.permission.ui2;

import android.util.ArrayMap;


import kotlin.jvm.internal.Intrinsics;

public final class PackagePermissionUpdateEvent {

    private final String pkgName;
    private final int userId;
    private final ArrayMap<Long, Integer> resultPermAction;
    private final boolean virtual;
    private final boolean forceLoad;

    public PackagePermissionUpdateEvent(String pkgName, int userId, ArrayMap<Long, Integer> resultPermAction, boolean virtual, boolean forceLoad) {
        // pkgName and resultPermAction must be non-null; a null for either is rejected with an
        // exception before any field is assigned.
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        Intrinsics.checkNotNullParameter(resultPermAction, "resultPermAction");
        this.pkgName = pkgName;
        this.userId = userId;
        this.resultPermAction = resultPermAction;
        this.virtual = virtual;
        this.forceLoad = forceLoad;
    }

    public final boolean getForceLoad() {
        return this.forceLoad;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final ArrayMap<Long, Integer> getResultPermAction() {
        return this.resultPermAction;
    }

    public final int getUserId() {
        return this.userId;
    }

    /**
     * Since pkgName is non-null after construction, this returns true for any non-empty name and
     * false for an empty string.
     */
    public final boolean hasPkgName() {
        CharSequence name = this.pkgName;
        return name != null && name.length() != 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackagePermissionUpdateEvent)) {
            return false;
        }
        PackagePermissionUpdateEvent packagePermissionUpdateEvent = (PackagePermissionUpdateEvent) other;
        // The action maps compare by contents, so two separately built events with the same
        // entries are equal.
        if (!Intrinsics.areEqual(this.pkgName, packagePermissionUpdateEvent.pkgName)) {
            return false;
        }
        if (this.userId != packagePermissionUpdateEvent.userId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resultPermAction, packagePermissionUpdateEvent.resultPermAction)) {
            return false;
        }
        if (this.virtual != packagePermissionUpdateEvent.virtual) {
            return false;
        }
        if (this.forceLoad != packagePermissionUpdateEvent.forceLoad) {
            return false;
        }
        return true;
    }

    /**
     * True when the event names a real package rather than the "forceLoad" marker.
     */
    public final boolean isPackageSpecific() {
        // Example: an empty name and "forceLoad" both give false, while "a.b" gives true.
        return hasPkgName() && !Intrinsics.areEqual("forceLoad", this.pkgName);
    }

    public int hashCode() {
        // Folds the same five fields as equals with multiplier 31, with the two flags contributing
        // Boolean.hashCode values.
        return (((((((this.pkgName.hashCode() * 31) + this.userId) * 31) + this.resultPermAction.hashCode()) * 31) + Boolean.hashCode(this.virtual)) * 31) + Boolean.hashCode(this.forceLoad);
    }

    public String toString() {
        return "PackagePermissionUpdateEvent(pkgName=" + this.pkgName + ", userId=" + this.userId + ", resultPermAction=" + this.resultPermAction + ", virtual=" + this.virtual + ", forceLoad=" + this.forceLoad + ")";
    }
}
