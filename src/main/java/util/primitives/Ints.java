/*
 * Parses text to an Integer through Longs.parseLong, returning null for invalid text or for values
 * outside the int range.
 */
package util.primitives;

public abstract class Ints extends IntsBase {
    public static Integer parseInt(String str) {
        return parseInt(str, 10);
    }

    public static Integer parseInt(String str, int i) {
        Long parseLong = Longs.parseLong(str, i);
        if (parseLong == null || ((long) parseLong.intValue()) != parseLong.longValue()) {
            return null;
        }
        return parseLong.intValue();
    }
}
