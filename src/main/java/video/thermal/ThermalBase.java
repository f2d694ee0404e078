/*
 * Declares an empty abstract type with no members or behavior.
 */
package video.thermal;

public abstract class ThermalBase {}
