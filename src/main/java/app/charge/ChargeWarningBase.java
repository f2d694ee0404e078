/*
 * Empty abstract type with no members.
 */
package app.charge;

public abstract class ChargeWarningBase {}
