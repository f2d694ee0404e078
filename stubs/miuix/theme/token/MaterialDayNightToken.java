// Stand-in for the maker's miuix day/night material token, written from its callers in this tree.
package miuix.theme.token;

/** A pair of material colors, one for the light theme and one for the dark. */
public class MaterialDayNightToken {
    public final int day;
    public final int night;

    public MaterialDayNightToken(int day, int night) {
        this.day = day;
        this.night = night;
    }
}
