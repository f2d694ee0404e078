/*
 * Turns an Android Configuration into a font weight, and holds a table of symbol strings that each
 * contain one code point. getFontWeight first calls getFontScale. That method takes
 * Configuration.fontWeightAdjustment on API 31 and later, or else searches the configuration's
 * toString() text for a key_var_font_scale= entry. getFontWeight then passes the resulting scale
 * to mapScaleToWeight, which clamps the scale to 0..100 and interpolates in two pieces around a
 * midpoint of 50. No state is kept between calls, and the methods never read the symbol constants.
 */
package miuix.theme.symbol;

import android.content.res.Configuration;
import android.os.Build;

/**
 * Declared abstract and holding only static members, so callers reach everything through the class
 * name rather than through an instance.
 */
public abstract class FontScaleUtils {

    /**
     * Each constant is the String for one code point from Unicode's Supplementary Private Use
     * Area-A, built with Character.toChars, so every value is a surrogate pair of length 2 rather
     * than a single char. The number in each name is the code point in decimal, e.g. SYMBOL_983040
     * is 0xF0000 and SYMBOL_983050 is 0xF000A. Private-use code points have no standard glyph, so
     * what they show depends on the font used to draw them.
     */
    public static final String SYMBOL_983040 = String.valueOf(Character.toChars(0xF0000));
    public static final String SYMBOL_983041 = String.valueOf(Character.toChars(0xF0001));
    public static final String SYMBOL_983042 = String.valueOf(Character.toChars(0xF0002));
    public static final String SYMBOL_983043 = String.valueOf(Character.toChars(0xF0003));
    public static final String SYMBOL_983044 = String.valueOf(Character.toChars(0xF0004));
    public static final String SYMBOL_983045 = String.valueOf(Character.toChars(0xF0005));
    public static final String SYMBOL_983046 = String.valueOf(Character.toChars(0xF0006));
    public static final String SYMBOL_983047 = String.valueOf(Character.toChars(0xF0007));
    public static final String SYMBOL_983048 = String.valueOf(Character.toChars(0xF0008));
    public static final String SYMBOL_983049 = String.valueOf(Character.toChars(0xF0009));
    public static final String SYMBOL_983050 = String.valueOf(Character.toChars(0xF000A));
    public static final String SYMBOL_983051 = String.valueOf(Character.toChars(0xF000B));
    public static final String SYMBOL_983052 = String.valueOf(Character.toChars(0xF000C));
    public static final String SYMBOL_983053 = String.valueOf(Character.toChars(0xF000D));
    public static final String SYMBOL_983054 = String.valueOf(Character.toChars(0xF000E));
    public static final String SYMBOL_983055 = String.valueOf(Character.toChars(0xF000F));
    public static final String SYMBOL_983056 = String.valueOf(Character.toChars(0xF0010));
    public static final String SYMBOL_983057 = String.valueOf(Character.toChars(0xF0011));
    public static final String SYMBOL_983058 = String.valueOf(Character.toChars(0xF0012));
    public static final String SYMBOL_983059 = String.valueOf(Character.toChars(0xF0013));
    public static final String SYMBOL_983060 = String.valueOf(Character.toChars(0xF0014));
    public static final String SYMBOL_983061 = String.valueOf(Character.toChars(0xF0015));
    public static final String SYMBOL_983062 = String.valueOf(Character.toChars(0xF0016));
    public static final String SYMBOL_983063 = String.valueOf(Character.toChars(0xF0017));
    public static final String SYMBOL_983064 = String.valueOf(Character.toChars(0xF0018));
    public static final String SYMBOL_983065 = String.valueOf(Character.toChars(0xF0019));

    /**
     * Declaration order does not follow the numbers: SYMBOL_983099 (0xF003B) sits in this group
     * rather than beside SYMBOL_983098, so look a constant up by its name, not by its position.
     */
    public static final String SYMBOL_983066 = String.valueOf(Character.toChars(0xF001A));
    public static final String SYMBOL_983067 = String.valueOf(Character.toChars(0xF001B));
    public static final String SYMBOL_983068 = String.valueOf(Character.toChars(0xF001C));
    public static final String SYMBOL_983069 = String.valueOf(Character.toChars(0xF001D));
    public static final String SYMBOL_983070 = String.valueOf(Character.toChars(0xF001E));
    public static final String SYMBOL_983099 = String.valueOf(Character.toChars(0xF003B));
    public static final String SYMBOL_983071 = String.valueOf(Character.toChars(0xF001F));
    public static final String SYMBOL_983072 = String.valueOf(Character.toChars(0xF0020));
    public static final String SYMBOL_983073 = String.valueOf(Character.toChars(0xF0021));
    public static final String SYMBOL_983074 = String.valueOf(Character.toChars(0xF0022));
    public static final String SYMBOL_983075 = String.valueOf(Character.toChars(0xF0023));
    public static final String SYMBOL_983076 = String.valueOf(Character.toChars(0xF0024));
    public static final String SYMBOL_983077 = String.valueOf(Character.toChars(0xF0025));
    public static final String SYMBOL_983078 = String.valueOf(Character.toChars(0xF0026));
    public static final String SYMBOL_983079 = String.valueOf(Character.toChars(0xF0027));
    public static final String SYMBOL_983080 = String.valueOf(Character.toChars(0xF0028));
    public static final String SYMBOL_983081 = String.valueOf(Character.toChars(0xF0029));
    public static final String SYMBOL_983082 = String.valueOf(Character.toChars(0xF002A));
    public static final String SYMBOL_983083 = String.valueOf(Character.toChars(0xF002B));
    public static final String SYMBOL_983084 = String.valueOf(Character.toChars(0xF002C));
    public static final String SYMBOL_983085 = String.valueOf(Character.toChars(0xF002D));

    /**
     * This group jumps from SYMBOL_983086 to SYMBOL_983144 (0xF0068) and runs upward to
     * SYMBOL_983190 (0xF0096), while SYMBOL_983087 onward is declared in the next group.
     * Reordering these lines changes nothing at runtime, since each value comes only from the
     * literal in its own initializer.
     */
    public static final String SYMBOL_983086 = String.valueOf(Character.toChars(0xF002E));
    public static final String SYMBOL_983144 = String.valueOf(Character.toChars(0xF0068));
    public static final String SYMBOL_983145 = String.valueOf(Character.toChars(0xF0069));
    public static final String SYMBOL_983146 = String.valueOf(Character.toChars(0xF006A));
    public static final String SYMBOL_983147 = String.valueOf(Character.toChars(0xF006B));
    public static final String SYMBOL_983148 = String.valueOf(Character.toChars(0xF006C));
    public static final String SYMBOL_983149 = String.valueOf(Character.toChars(0xF006D));
    public static final String SYMBOL_983150 = String.valueOf(Character.toChars(0xF006E));
    public static final String SYMBOL_983151 = String.valueOf(Character.toChars(0xF006F));
    public static final String SYMBOL_983152 = String.valueOf(Character.toChars(0xF0070));
    public static final String SYMBOL_983153 = String.valueOf(Character.toChars(0xF0071));
    public static final String SYMBOL_983154 = String.valueOf(Character.toChars(0xF0072));
    public static final String SYMBOL_983155 = String.valueOf(Character.toChars(0xF0073));
    public static final String SYMBOL_983156 = String.valueOf(Character.toChars(0xF0074));
    public static final String SYMBOL_983157 = String.valueOf(Character.toChars(0xF0075));
    public static final String SYMBOL_983158 = String.valueOf(Character.toChars(0xF0076));
    public static final String SYMBOL_983159 = String.valueOf(Character.toChars(0xF0077));
    public static final String SYMBOL_983160 = String.valueOf(Character.toChars(0xF0078));
    public static final String SYMBOL_983161 = String.valueOf(Character.toChars(0xF0079));
    public static final String SYMBOL_983162 = String.valueOf(Character.toChars(0xF007A));
    public static final String SYMBOL_983163 = String.valueOf(Character.toChars(0xF007B));
    public static final String SYMBOL_983164 = String.valueOf(Character.toChars(0xF007C));
    public static final String SYMBOL_983165 = String.valueOf(Character.toChars(0xF007D));
    public static final String SYMBOL_983166 = String.valueOf(Character.toChars(0xF007E));
    public static final String SYMBOL_983167 = String.valueOf(Character.toChars(0xF007F));
    public static final String SYMBOL_983168 = String.valueOf(Character.toChars(0xF0080));
    public static final String SYMBOL_983169 = String.valueOf(Character.toChars(0xF0081));
    public static final String SYMBOL_983170 = String.valueOf(Character.toChars(0xF0082));
    public static final String SYMBOL_983171 = String.valueOf(Character.toChars(0xF0083));
    public static final String SYMBOL_983172 = String.valueOf(Character.toChars(0xF0084));
    public static final String SYMBOL_983173 = String.valueOf(Character.toChars(0xF0085));
    public static final String SYMBOL_983174 = String.valueOf(Character.toChars(0xF0086));
    public static final String SYMBOL_983175 = String.valueOf(Character.toChars(0xF0087));
    public static final String SYMBOL_983176 = String.valueOf(Character.toChars(0xF0088));
    public static final String SYMBOL_983177 = String.valueOf(Character.toChars(0xF0089));
    public static final String SYMBOL_983178 = String.valueOf(Character.toChars(0xF008A));
    public static final String SYMBOL_983179 = String.valueOf(Character.toChars(0xF008B));
    public static final String SYMBOL_983180 = String.valueOf(Character.toChars(0xF008C));
    public static final String SYMBOL_983181 = String.valueOf(Character.toChars(0xF008D));
    public static final String SYMBOL_983182 = String.valueOf(Character.toChars(0xF008E));
    public static final String SYMBOL_983183 = String.valueOf(Character.toChars(0xF008F));
    public static final String SYMBOL_983184 = String.valueOf(Character.toChars(0xF0090));
    public static final String SYMBOL_983185 = String.valueOf(Character.toChars(0xF0091));
    public static final String SYMBOL_983186 = String.valueOf(Character.toChars(0xF0092));
    public static final String SYMBOL_983189 = String.valueOf(Character.toChars(0xF0095));
    public static final String SYMBOL_983190 = String.valueOf(Character.toChars(0xF0096));

    /**
     * Continues the run from 0xF002F upward. SYMBOL_983187 and SYMBOL_983188 (0xF0093 and 0xF0094)
     * at the end of this group are the values passed over in the previous one.
     */
    public static final String SYMBOL_983087 = String.valueOf(Character.toChars(0xF002F));
    public static final String SYMBOL_983088 = String.valueOf(Character.toChars(0xF0030));
    public static final String SYMBOL_983089 = String.valueOf(Character.toChars(0xF0031));
    public static final String SYMBOL_983090 = String.valueOf(Character.toChars(0xF0032));
    public static final String SYMBOL_983091 = String.valueOf(Character.toChars(0xF0033));
    public static final String SYMBOL_983092 = String.valueOf(Character.toChars(0xF0034));
    public static final String SYMBOL_983093 = String.valueOf(Character.toChars(0xF0035));
    public static final String SYMBOL_983094 = String.valueOf(Character.toChars(0xF0036));
    public static final String SYMBOL_983095 = String.valueOf(Character.toChars(0xF0037));
    public static final String SYMBOL_983096 = String.valueOf(Character.toChars(0xF0038));
    public static final String SYMBOL_983097 = String.valueOf(Character.toChars(0xF0039));
    public static final String SYMBOL_983098 = String.valueOf(Character.toChars(0xF003A));
    public static final String SYMBOL_983100 = String.valueOf(Character.toChars(0xF003C));
    public static final String SYMBOL_983101 = String.valueOf(Character.toChars(0xF003D));
    public static final String SYMBOL_983102 = String.valueOf(Character.toChars(0xF003E));
    public static final String SYMBOL_983103 = String.valueOf(Character.toChars(0xF003F));
    public static final String SYMBOL_983104 = String.valueOf(Character.toChars(0xF0040));
    public static final String SYMBOL_983105 = String.valueOf(Character.toChars(0xF0041));
    public static final String SYMBOL_983106 = String.valueOf(Character.toChars(0xF0042));
    public static final String SYMBOL_983107 = String.valueOf(Character.toChars(0xF0043));
    public static final String SYMBOL_983108 = String.valueOf(Character.toChars(0xF0044));
    public static final String SYMBOL_983109 = String.valueOf(Character.toChars(0xF0045));
    public static final String SYMBOL_983110 = String.valueOf(Character.toChars(0xF0046));
    public static final String SYMBOL_983111 = String.valueOf(Character.toChars(0xF0047));
    public static final String SYMBOL_983112 = String.valueOf(Character.toChars(0xF0048));
    public static final String SYMBOL_983187 = String.valueOf(Character.toChars(0xF0093));
    public static final String SYMBOL_983188 = String.valueOf(Character.toChars(0xF0094));

    /**
     * Blank lines split the table here into groups of two, five and twenty-four constants; the
     * code gives these groups no meaning beyond their layout.
     */
    public static final String SYMBOL_983113 = String.valueOf(Character.toChars(0xF0049));
    public static final String SYMBOL_983114 = String.valueOf(Character.toChars(0xF004A));

    public static final String SYMBOL_983115 = String.valueOf(Character.toChars(0xF004B));
    public static final String SYMBOL_983116 = String.valueOf(Character.toChars(0xF004C));
    public static final String SYMBOL_983117 = String.valueOf(Character.toChars(0xF004D));
    public static final String SYMBOL_983118 = String.valueOf(Character.toChars(0xF004E));
    public static final String SYMBOL_983119 = String.valueOf(Character.toChars(0xF004F));

    public static final String SYMBOL_983120 = String.valueOf(Character.toChars(0xF0050));
    public static final String SYMBOL_983121 = String.valueOf(Character.toChars(0xF0051));
    public static final String SYMBOL_983122 = String.valueOf(Character.toChars(0xF0052));
    public static final String SYMBOL_983123 = String.valueOf(Character.toChars(0xF0053));
    public static final String SYMBOL_983124 = String.valueOf(Character.toChars(0xF0054));
    public static final String SYMBOL_983125 = String.valueOf(Character.toChars(0xF0055));
    public static final String SYMBOL_983126 = String.valueOf(Character.toChars(0xF0056));
    public static final String SYMBOL_983127 = String.valueOf(Character.toChars(0xF0057));
    public static final String SYMBOL_983128 = String.valueOf(Character.toChars(0xF0058));
    public static final String SYMBOL_983129 = String.valueOf(Character.toChars(0xF0059));
    public static final String SYMBOL_983130 = String.valueOf(Character.toChars(0xF005A));
    public static final String SYMBOL_983131 = String.valueOf(Character.toChars(0xF005B));
    public static final String SYMBOL_983132 = String.valueOf(Character.toChars(0xF005C));
    public static final String SYMBOL_983133 = String.valueOf(Character.toChars(0xF005D));
    public static final String SYMBOL_983134 = String.valueOf(Character.toChars(0xF005E));
    public static final String SYMBOL_983135 = String.valueOf(Character.toChars(0xF005F));
    public static final String SYMBOL_983136 = String.valueOf(Character.toChars(0xF0060));
    public static final String SYMBOL_983137 = String.valueOf(Character.toChars(0xF0061));
    public static final String SYMBOL_983138 = String.valueOf(Character.toChars(0xF0062));
    public static final String SYMBOL_983139 = String.valueOf(Character.toChars(0xF0063));
    public static final String SYMBOL_983140 = String.valueOf(Character.toChars(0xF0064));
    public static final String SYMBOL_983141 = String.valueOf(Character.toChars(0xF0065));
    public static final String SYMBOL_983142 = String.valueOf(Character.toChars(0xF0066));
    public static final String SYMBOL_983143 = String.valueOf(Character.toChars(0xF0067));

    /**
     * The last group runs from 0xF0097 to 0xF00A3. None of these are compile-time constants, so
     * the first use of FontScaleUtils, including a call to getFontWeight, builds every one of
     * these strings during class initialization.
     */
    public static final String SYMBOL_983191 = String.valueOf(Character.toChars(0xF0097));
    public static final String SYMBOL_983192 = String.valueOf(Character.toChars(0xF0098));
    public static final String SYMBOL_983193 = String.valueOf(Character.toChars(0xF0099));
    public static final String SYMBOL_983194 = String.valueOf(Character.toChars(0xF009A));
    public static final String SYMBOL_983196 = String.valueOf(Character.toChars(0xF009C));
    public static final String SYMBOL_983197 = String.valueOf(Character.toChars(0xF009D));
    public static final String SYMBOL_983198 = String.valueOf(Character.toChars(0xF009E));
    public static final String SYMBOL_983199 = String.valueOf(Character.toChars(0xF009F));
    public static final String SYMBOL_983200 = String.valueOf(Character.toChars(0xF00A0));
    public static final String SYMBOL_983201 = String.valueOf(Character.toChars(0xF00A1));
    public static final String SYMBOL_983202 = String.valueOf(Character.toChars(0xF00A2));
    public static final String SYMBOL_983203 = String.valueOf(Character.toChars(0xF00A3));

    // Falls back to parsing the scale out of Configuration.toString(); 50 is the default.
    public static int getFontScale(Configuration configuration) {
        // From API 31 (S) on, a positive fontWeightAdjustment is returned as it is. A zero or
        // negative value, and every older release, falls through to parsing. The field is read
        // twice, once for the test and once for the return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && configuration.fontWeightAdjustment > 0) {
            // On this path no range check is made; the value goes straight to the caller, and
            // through getFontWeight to mapScaleToWeight, which clamps anything above 100 to weight
            // 500.
            return configuration.fontWeightAdjustment;
        } else {
            String str = configuration.toString();
            String keyword = "key_var_font_scale=";
            // indexOf finds only the first occurrence. A missing keyword gives -1 and returns the
            // default 50 at once, which mapScaleToWeight turns into the default weight 330.
            int keywordIndex = str.indexOf(keyword);
            if (keywordIndex == -1) {
                return 50;
            }
            // The keyword is 19 characters long, so startIdx points just past the '='; e.g. a
            // keyword found at index 100 gives 100 + 19 = 119.
            int startIdx = keywordIndex + keyword.length();
            try {
                // The number is taken to end at the next '}' after the keyword, so the entry must
                // be the last field before a closing brace. If other text followed it, e.g.
                // 'key_var_font_scale=60 x=1}', the slice would be '60 x=1' and parsing would
                // fail.
                int endIdx = str.indexOf("}", startIdx);
                // With no closing brace anywhere after the keyword, the default 50 is returned.
                if (endIdx == -1) {
                    return 50;
                }
                // endIdx is never below startIdx because the search begins there, so substring
                // cannot throw; e.g. '...key_var_font_scale=60}' yields '60'.
                String fontScaleStr = str.substring(startIdx, endIdx);
                // parseInt accepts an optional sign and no surrounding spaces, so '60' gives 60
                // and '-5' gives -5, which is later clamped to weight 250. An empty string, ' 60',
                // or a value beyond int range throws NumberFormatException, which is caught below.
                return Integer.parseInt(fontScaleStr);
            } catch (Exception e) {

            }
            // Reached only when parsing threw; the exception is dropped and the same default 50 as
            // the other fallbacks is returned.
            return 50;
        }
    }

    /**
     * Composes the two steps with no caching, so each call reads the configuration again; e.g. a
     * parsed scale of 75 gives weight 415, and the fallback 50 gives 330.
     */
    public static int getFontWeight(Configuration configuration) {
        int scale = getFontScale(configuration);
        return mapScaleToWeight(scale);
    }

    // Maps a scale in [0, 100] linearly onto weights 250..330 (below 50) and 330..500 (above 50).
    public static int mapScaleToWeight(int fontScale) {
        // The bounds are locals, not fields, so changing a weight range means editing this method.
        // The 50 midpoint below is written as a literal in several places and is not derived from
        // minScale and maxScale.
        int defaultWeight = 330;
        int minWeight = 250;
        int maxWeight = 500;
        int minScale = 0;
        int maxScale = 100;
        // Out-of-range scales clamp to the ends rather than extrapolating: -5 gives 250 and 150
        // gives 500.
        if (fontScale < minScale) {
            return minWeight;
        } else if (fontScale > maxScale) {
            return maxWeight;
        } else if (fontScale == 50) {
            // The midpoint is handled on its own, though both formulas below would also produce
            // 330 at a scale of 50.
            return defaultWeight;
        } else if (fontScale < 50) {
            // Multiplies before dividing, in float because of 1.f, and the cast then truncates
            // toward zero. For example, 25 gives 250 + 25*80/50 = 290, 1 gives 250 + 1.6 = 251,
            // and 0 gives exactly 250.
            return (int) (minWeight + ((fontScale - minScale) * (defaultWeight - minWeight) * 1.f / (50 - minScale)));
        } else {
            // The same interpolation spreads 170 weight units over 50 scale steps: 75 gives 330 +
            // 25*170/50 = 415, 99 gives 496.6 truncated to 496, and 100 gives exactly 500. With
            // fontScale at most 100, the int product stays at or below 8500.
            return (int) (defaultWeight + ((fontScale - 50) * (maxWeight - defaultWeight) * 1.f / (maxScale - 50)));
        }
    }
}
