/*
 * Declares the two app group kinds as constants, with no fields of their own.
 */
package app.applist.model;

/** Which apps an app group of the clean reminder holds: the system apps or the third-party ones. */
public enum AppGroupType {
    SYSTEM,
    THIRD
}
