/*
 * Finds the last element an arithmetic progression actually reaches between start and end.
 */
package app.internal;

public abstract class ProgressionUtil{

    private static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // Example: start 1, end 10, step 4 gives mod(2 - 1, 4) = 1, so 10 - 1 = 9, the last of
            // 1, 5, 9.
            return start >= end ? end : end - differenceModulo(end, start, step);
        } else if (step < 0) {
            // Example: start 10, end 1, step -4 gives 1 + 1 = 2, the last of 10, 6, 2.
            return (start <= end ? end : end + differenceModulo(start, end, -step));
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    private static final int mod(int a, int b) {
        int mod = a % b;
        return (mod >= 0 ? mod : mod + b);
    }
}
