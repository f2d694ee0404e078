/*
 * Builds a lookup table from each ItemType ordinal to a fixed case number: DEFAULT is 1,
 * CHOICE_SINGLE is 2 and CHOICE_MULTI is 3. The accessibility delegate in AlertParams switches on
 * this table instead of on the enum directly.
 */
package miuix.appcompat.app;

class AlertController$10 {
    /**
     * Indexed by ordinal; any slot left unassigned stays 0 and falls to the default branch of a
     * switch.
     */
    static final int[] $SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType;

    static {
        $SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType = new int[AlertController.AlertParams.ItemType.values().length];
        // Each entry is set on its own so that a missing constant (NoSuchFieldError) skips just
        // that slot.
        try {
            AlertController$10.$SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType[AlertController.AlertParams.ItemType.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            AlertController$10.$SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType[AlertController.AlertParams.ItemType.CHOICE_SINGLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            AlertController$10.$SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType[AlertController.AlertParams.ItemType.CHOICE_MULTI.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
