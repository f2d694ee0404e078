/*
 * Empty interface; implementing it requires no methods at all.
 */
package app.ixnelin.model;

public interface FraudListener {
}
