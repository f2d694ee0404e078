/*
 * Immutable value holding four edge distances, with value-based equality, hashing and a readable
 * toString. Only bottom has a getter.
 */
package com.miui.common.utils;

public final class EdgeDistance {
    private final int bottom;
    private final int left;
    private final int right;
    private final int top;

    public EdgeDistance(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getBottom() {
        return this.bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EdgeDistance)) {
            return false;
        }
        EdgeDistance edgeDistance = (EdgeDistance) other;
        // Two instances are equal exactly when all four distances match, which keeps equals
        // consistent with hashCode.
        return this.left == edgeDistance.left && this.top == edgeDistance.top && this.right == edgeDistance.right && this.bottom == edgeDistance.bottom;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier fold in left, top, right, bottom order. For (1,2,3,4):
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public String toString() {
        return "EdgeDistance(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
