/*
 * HotItemViewType rows match only items whose tool type is HOT.
 */
package types;

/** How a toolbox item is shown: not at all, normally, or marked as hot. */
public enum ItemVisibility {
    NONE, NORMAL, HOT
}
