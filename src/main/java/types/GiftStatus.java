/*
 * An enum whose have_get marks a claimed gift and have_not_get an unclaimed one.
 */
package types;

/** Whether the user has claimed a gift of the accelerator's gift list. */
public enum GiftStatus {
    have_not_get,
    have_get
}
