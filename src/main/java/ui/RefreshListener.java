/*
 * Single callback that asks the implementer to refresh.
 */
package ui;

public interface RefreshListener {
    void onRefresh();
}
