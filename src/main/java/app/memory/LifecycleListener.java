/*
 * Callback pair for becoming shown and becoming hidden.
 */
package app.memory;

public interface LifecycleListener {

	void onShow();

	void onHide();
}
