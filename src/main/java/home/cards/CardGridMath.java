/*
 * Provides rounded-up integer division for the card layout.
 */
package home.cards;

/** Integer arithmetic for laying out the home cards. */
public abstract class CardGridMath {

    /** count / perGroup, rounded up: the number of groups needed to hold count items. */
    public static int divideRoundUp(int count, int perGroup) {
        // For example, 7 items in groups of 3 give (7 + 2) / 3 = 3, and 0 items give 0; a perGroup
        // of 0 throws ArithmeticException.
        return (count + perGroup - 1) / perGroup;
    }
}
