/*
 * Holds an enable switch, an offset and a minimum end time as one value with value equality; only
 * offset can change after construction.
 */
package app.privacy.usage;


public final class ControlTriple {

    private boolean enable;
    private int offset;
    private long minEndTime;

    public ControlTriple(boolean enable, int offset, long minEndTime) {
        this.enable = enable;
        this.offset = offset;
        this.minEndTime = minEndTime;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final long getMinEndTime() {
        return this.minEndTime;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int i) {
        this.offset = i;
    }

    /**
     * Equal when it is the same instance, or another ControlTriple with the same three fields;
     * anything else, including null, is unequal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ControlTriple)) {
                return false;
            }
            ControlTriple other = (ControlTriple) obj;
            if (this.enable != other.enable) {
                return false;
            }
            if (this.offset != other.offset) {
                return false;
            }
            if (this.minEndTime != other.minEndTime) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the fields with multiplier 31 in declaration order, consistent with equals. Because
     * setOffset changes the hash, an instance's offset must not change while it is a key in a hash
     * collection.
     */
    public int hashCode() {
        return (((Boolean.hashCode(this.enable) * 31) + this.offset) * 31) + Long.hashCode(this.minEndTime);
    }

    public String toString() {
        boolean z = this.enable;
        int i = this.offset;
        long j = this.minEndTime;
        return "ControlTriple(enable=" + z + ", offset=" + i + ", minEndTime=" + j + ")";
    }
}
