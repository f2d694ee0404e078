/*
 * Gives every item a check state that starts as UNCHECKED.
 */
package app.scan.result;

import antivirus.ui.CheckState;

public abstract class CheckableItem {
    private CheckState checkState;

    public CheckableItem() {
        this.checkState = CheckState.UNCHECKED;
    }
}
