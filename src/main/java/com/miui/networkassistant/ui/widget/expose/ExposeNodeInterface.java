package com.miui.networkassistant.ui.widget.expose;

/**
 * Marks a view whose showing on screen is counted as an exposure of the network assistant's
 * content (cards, entries) for the exposure reports.
 */
public interface ExposeNodeInterface {
}
