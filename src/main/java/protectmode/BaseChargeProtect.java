/*
 * A charge protect mode ranked at 1000 that counts as active only while the reminder does not
 * report protection turned off for this charge.
 */
package protectmode;

/**
 * Base of the modes that hold the charge at the protect level (mode value 1000). While the user
 * has turned protection off for this charge, these modes stand aside.
 */
public abstract class BaseChargeProtect extends BaseChargeProtectMode {
    @Override
    public int getModeValue() {
        return 1000;
    }

    @Override
    public boolean isActive() {
        // With no reminder set, only the flag from the base class decides; a getThisTimeNoProtect
        // value of 1 makes the mode inactive.
        return super.isActive() && (reminder == null || reminder.getThisTimeNoProtect() != 1);
    }
}
