/*
 * Parses up to seven "label,size" strings into labels and sizes. It then builds five evenly spaced
 * thresholds from the largest size, raised to at least 100 and rounded up to a multiple of 100.
 * setLevel scales each size against the top threshold into scaledSizes. Example: sizes 130 and 40
 * give a maximum of 200 and thresholds 0, 50, 100, 150, 200.
 */
package fbo;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.List;
import java.util.ListIterator;

public final class SizeLevels {
    public String[] labels;
    public long[] sizes;
    public long[] thresholds;

    private int level;

    public int[] scaledSizes;

    public SizeLevels(String... data) {
        String[] fields;
        Intrinsics.checkNotNullParameter(data, "data");
        this.labels = new String[7];
        this.thresholds = new long[5];
        this.scaledSizes = new int[7];
        this.sizes = new long[7];
        // Starting at 100 keeps the scale at least 100 and also keeps the top threshold above
        // zero, so setLevel never divides by zero.
        long maxSize = 100;
        // Only the first seven strings are read; with fewer, the remaining slots keep a null label
        // and a size of 0.
        int min = (int) Math.min(7.0d, data.length);
        for (int i = 0; i < min; i++) {
            try {
                List parts = new Regex(",").split(data[i], 0);
                // drop trailing empty entries before converting to an array
                trimmed:
                {
                    if (!parts.isEmpty()) {
                        ListIterator listIterator = parts.listIterator(parts.size());
                        while (listIterator.hasPrevious()) {
                            if (((String) listIterator.previous()).length() != 0) {
                                fields = (String[]) CollectionsKt.take((Iterable) parts, listIterator.nextIndex() + 1).toArray(new String[0]);
                                break trimmed;
                            }
                        }
                    }
                    fields = (String[]) CollectionsKt.emptyList().toArray(new String[0]);
                }
                // A bad entry gets size 0. "abc" with no comma keeps the label but fails on
                // fields[1]; a non-numeric size keeps the label; an empty string trims to no
                // fields, so the label stays null.
                this.labels[i] = fields[0];
                this.sizes[i] = Long.parseLong(fields[1]);
            } catch (Exception unused) {
                this.sizes[i] = 0;
            }
            maxSize = Math.max(maxSize, this.sizes[i]);
        }
        if (maxSize % 100 != 0) {
            // Example: 130 becomes ceil(1.3) × 100 = 200.
            maxSize = (long) (((float) Math.ceil(((float) maxSize) / 100.0f)) * 100);
        }
        for (int i = 0; i < 5; i++) {
            // Each threshold is a quarter step of maxSize: for 200 they are 0, 50, 100, 150 and
            // 200.
            this.thresholds[i] = (long) Math.ceil(i * maxSize * 0.25d);
        }
    }

    public final void setLevel(Integer level) {
        // A null or zero level leaves the earlier scaledSizes unchanged.
        if (level == null || level.intValue() == 0) {
            return;
        }
        this.level = level.intValue();
        long topThreshold = this.thresholds[4];
        for (int i = 0; i < 7; i++) {
            if (this.sizes[i] == 0) {
                this.scaledSizes[i] = 0;
            } else {
                // Uses integer division, then floors any nonzero size at 1. Example: level 10 and
                // top 200 give 40 → 400/200 = 2, and 5 → 50/200 = 0, raised to 1.
                this.scaledSizes[i] = (int) Math.max((int) ((this.sizes[i] * level.intValue()) / topThreshold), 1.0d);
            }
        }
    }
}
