/*
 * Holds shared state flags for scan result cards and tags each instance as a SCAN card when it is
 * built.
 */
package app.scan.result;

import com.miui.antivirus.result.ResultCard;

/**
 * The BaseResultCard class is a base class for creating card views in a scan result UI.
 * It extends the ResultCard class and provides additional properties for handling card states.
 */
public abstract class BaseResultCard extends ResultCard {

    /**
     * By default a card is not cancellable and not handled, but is expandable and dismissed. The
     * flags are protected, so subclasses change them directly.
     */
    protected boolean cancellable = false;
    protected boolean handled = false;
    protected boolean expandable = true;
    protected boolean dismissed = true;

    /**
     * Default constructor for this class, used to represent a card for displaying scan-related results.
     * Sets the card type to SCAN.
     */
    public BaseResultCard() {
        this.setBaseCardType(CardType.SCAN);
    }
}
