/*
 * Empty abstract base type with no members of its own.
 */
package app.risk;

public abstract class RiskDetectionBase {
}
