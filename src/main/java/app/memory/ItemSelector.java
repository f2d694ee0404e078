/*
 * Contract to submit a list of items, reset, and report enablement.
 */
package app.memory;

import java.util.List;

public interface ItemSelector {

	void submitItems(List data);

	void reset();

	boolean isEnabled();
}
