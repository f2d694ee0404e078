/*
 * Mutable data holder with five public fields and no methods or checks.
 */
package app.ixnelin.model;

public class FraudResult {
    public int code;
    public boolean enabled;
    public boolean active;
    public int priority;
    public int retryCount;
}
