/*
 * An empty abstract base with no members, adding no behavior to subclasses.
 */
package app.powersave;

public abstract class PowerSaveBase {
}
