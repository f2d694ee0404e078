/*
 * Pairs an integer id with a non-null JSON configuration string as an immutable value. equals,
 * hashCode and toString are all built from both fields.
 */
package app.download.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GlobalConfigEntity {

    private final int id;

    private final String configJson;

    /**
     * A null configJson is rejected at construction, so hashCode can call it without a null check.
     */
    public GlobalConfigEntity(int id, String configJson) {
        Intrinsics.checkNotNullParameter(configJson, "configJson");
        this.id = id;
        this.configJson = configJson;
    }

    // Bit 1 of the mask replaces the id with its default of 0.
    public GlobalConfigEntity( int id, String configJson , int mask, DefaultConstructorMarker defaultConstructorMarker){
        this(
                (mask&1)!=0 ? 0 : id,
                configJson);
    }


    public final String getConfigJson() {
        return this.configJson;
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GlobalConfigEntity)) {
            return false;
        }
        GlobalConfigEntity globalConfigEntity = (GlobalConfigEntity) other;
        if (this.id != globalConfigEntity.id) {
            return false;
        }
        return Intrinsics.areEqual(this.configJson, globalConfigEntity.configJson);
    }

    @Override
    public int hashCode() {
        // For example, id 1 with configJson "a" gives 97 + 1*31 = 128; different pairs can still
        // produce the same hash.
        return this.configJson.hashCode() + (this.id * 31);
    }

    @Override
    public String toString() {
        return "GlobalConfigEntity(id=" + this.id + ", configJson=" + this.configJson + ")";
    }
}
