/*
 * Turns byte counts into localized size strings and byte arrays into lower-case hex. The size
 * methods scale the count through toValueUnit, which divides by 1000 per step and picks a unit
 * string resource. The caller's format pattern then renders the scaled float, and the
 * value-with-unit resource joins number and unit. formatSizeWithOffset first subtracts a whole
 * number of gigabytes and shows that count beside what is left. A null Context gives an empty
 * string and no resource lookup.
 */
package app.common;

import android.content.Context;
import com.miui.securitycenter.R;

/**
 * 大小格式化
 *
 */
public abstract class SizeFormatter {
    /**
     * The pattern must take one float argument, such as "%.1f"; with it 1,500,000 bytes scale to
     * 1.5 with the MB unit. A null context returns "" before any scaling.
     */
    public static String formatSize(Context context, long size, String pattern) {
        String str = "";
        if (context == null) {
            return str;
        }

        ValueUnit ret = toValueUnit(size);
        float value = ret.value;
        str = String.format(pattern, value);
        String unit = context.getString(ret.unitResId);
        str = context.getString(R.string.size_value_with_unit, str, unit);
        return str;
    }

    /**
     * Shorthand for formatSize with one decimal place.
     */
    public static String formatSize(Context context, long size) {
        return formatSize(context, size, "%.1f");
    }

    /**
     * Gives the same result as the two-argument formatSize.
     */
    public static String format(Context context, long size) {
        return formatSize(context, size, "%.1f");
    }

    /**
     * Delegates to formatSizeWithUnit, which builds the same string as formatSize.
     */
    public static String formatTotal(Context context, long size, String pattern) {
        return formatSizeWithUnit(context, size, pattern);
    }

    /**
     * Delegates to formatSizeWithOffset, where offset is a count of whole gigabytes (10^9 bytes)
     * taken out of size.
     */
    public static String formatWithUnit(Context context, long size, int offset, String pattern) {
        return formatSizeWithOffset(context, size, offset, pattern);
    }

    /** Lower-case hex of the bytes (a digest), two digits a byte; "" for null. */
    public static String format(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask gives 0..255, so byte -1 prints as ff and 15 as 0f.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Alias of format(byte[]).
     */
    public static String toHex(byte[] bytes) {
        return format(bytes);
    }

    /**
     * Another alias of format(byte[]).
     */
    public static String encodeHex(byte[] bytes) {
        return format(bytes);
    }

    /**
     * Same steps as formatSize, written as a single if/else.
     */
    public static String formatSizeWithUnit(Context context, long size, String pattern) {
        String str;
        if (context == null) {
            str = "";
        } else {
            ValueUnit ret = toValueUnit(size);
            float value = ret.value;
            String valueString = String.format(pattern, value);
            String unit = context.getString(ret.unitResId);
            str = context.getString(R.string.size_value_with_unit, valueString, unit);
        }
        return str;
    }

    public static String formatCount(Context context, int count, String pattern) {
        String str;
        // A zero count or a null context gives ""; otherwise the count is printed as a whole
        // number followed by the GB unit string.
        if (context != null && count != 0) {
            String unit = context.getString(R.string.size_unit_gb);
            str = context.getString(R.string.size_value_with_unit, String.valueOf(count), unit);
        } else {
            str = "";
        }
        return str;
    }

    public static String formatSizeWithOffset(Context context, long size, int offset, String pattern) {
        String result;

        if (context == null) {
            result = "";
            return result;
        }

        // 数量*1G 就是对应的字节数，减去以后，得到剩余的大小
        long offsetSize = offset * 1000000000L;
        // Multiplying the int offset by a long literal keeps the product in long range. Example:
        // size 130,000,000,000 with offset 128 leaves 2,000,000,000, which toValueUnit reports as
        // 2 GB. If the offset exceeds size, the remainder is negative and stays in bytes.
        long minSize = size - offsetSize;
        ValueUnit ret = toValueUnit(minSize);

        float value = ret.value;
        String sizeString = String.format(pattern, value);

        // 没有偏移数量时，就只显示大小
        if (offset == 0) {
            String unit = context.getString(ret.unitResId);
            result = context.getString(R.string.size_value_with_unit, sizeString, unit);
            return result;
        }

        // Remainder in GB: the remainder text and the count go into the format-content resource,
        // and that result gets a single GB unit.
        if (R.string.size_unit_gb == ret.unitResId) {
            String countString = String.valueOf(offset);

            String valueString =
                    context.getString(
                            R.string.size_formatter_format_content,
                            sizeString,
                            countString);

            String unit =
                    context.getString(ret.unitResId);

            String valueUnitString;
            valueUnitString =
                    context.getString(
                            R.string.size_value_with_unit,
                            valueString,
                            unit);
            result =
                    valueUnitString;
        }

        else {
            // Remainder in another unit: each part gets its own unit. Example: 128,500,000,000
            // bytes with offset 128 leave 500,000,000, giving 500.0 with MB and 128 with GB, which
            // the format-content resource then joins.
            String unit =
                    context.getString(ret.unitResId);

            String fisrt =
                    context.getString(
                            R.string.size_value_with_unit,
                            sizeString, unit);

            int countNum =
                    offset;

            String countString =
                    String.valueOf(countNum);

            String generalUnit =
                    context.getString(
                            R.string.size_unit_gb);

            String second =
                    context.getString(
                            R.string.size_value_with_unit,
                            countString, generalUnit);

            String formatContent =
                    context.getString(
                            R.string.size_formatter_format_content,
                            fisrt, second);

            result =
                    formatContent;
        }
        return result;
    }

    /**
     * Scales by 1000 from bytes up to GB while the value exceeds 900, then on to TB and PB while
     * it exceeds 921.6. Each do/while(false) block runs at most once, so no unit is skipped and
     * scaling stops at PB. Values at or below 900, including zero and negatives, stay in bytes;
     * 901 bytes become 0.901 KB.
     */
    private static ValueUnit toValueUnit(long size) {
        float value = size;
        int unitResId = R.string.size_unit_byte;

        do {
            if (!((double) value > 900D)) {
                break;
            }

            value /= 1000F;
            unitResId = R.string.size_unit_kb;
        } while (false);
        do {
            if (!((double) value > 900D)) {
                break;
            }

            value /= 1000F;
            unitResId = R.string.size_unit_mb;
        } while (false);
        do {
            if (!((double) value > 900D)) {
                break;
            }

            value /= 1000F;
            unitResId = R.string.size_unit_gb;
        } while (false);

        // 从 1024 进制换算到 1000 进制
        do {
            if (!((double) value > 921.6D)) {
                break;
            }

            // Multiplies by 1000/1024 before dividing by 1000. Example: 2,000,000,000,000 bytes
            // reach 2000 GB, drop by 46.875 to 1953.125, and end as about 1.95 TB.
            value -= value / 1024F * 24F;
            value /= 1000F;
            unitResId = R.string.size_unit_tb;
        } while (false);
        // PB uses plain division with no further 1024 correction.
        do {
            if (!((double) value > 921.6D)) {
                break;
            }

            value /= 1000F;
            unitResId = R.string.size_unit_pb;
        } while (false);

        ValueUnit ret =
                new ValueUnit();
        ret.value = value;
        ret.unitResId = unitResId;
        return ret;
    }

    /**
     * Result holder for the scaled value and the string resource id of its unit.
     */
    private static class ValueUnit {
        float value;
        int unitResId;
    }
}
