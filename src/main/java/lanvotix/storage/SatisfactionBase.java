/*
 * Empty abstract base class that declares no members or behaviour.
 */
package lanvotix.storage;

public abstract class SatisfactionBase {
}
