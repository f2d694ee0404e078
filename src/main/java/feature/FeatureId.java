/*
 * A plain enum with no fields; each constant names one feature.
 */
package feature;

/** The features that follow the foreground app through ForegroundInfoManager, named in its logs. */
public enum FeatureId {
    AI_PRELOAD_APP,
    ANTIVIRUS,
    AUTO_TASK_TRACK,
    CONVERSATION,
    GLOBAL_DOCK,
    POWERBATTERY
}
