package app.account;

/** Which group of the app list a row belongs to: the apps whose switch is on, or those whose switch is off. */
public enum GroupState {
    ENABLED,
    DISABLED
}
