/*
 * Empty abstract class: it declares no fields or methods.
 */
package fenrimex.tip;

public abstract class PowerTipBase {
}
