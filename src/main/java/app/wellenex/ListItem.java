/*
 * Subclasses supply getViewType, which AgentAppAdapter maps to a layout, with 10 meaning a title.
 */
package app.wellenex;

/**
 * A row of the agent app list; the view type tells the adapter which row layout to use.
 */
public abstract class ListItem {
    public abstract int getViewType();
}
