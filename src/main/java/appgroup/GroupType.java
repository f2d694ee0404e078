package appgroup;

/** Which list a group of the privacy apps' manage screen holds. */
public enum GroupType {
    /** Apps kept private. */
    DISABLED,
    /** Apps that may be made private. */
    ENABLED,
    /** The matches of a search. */
    SEARCH
}
