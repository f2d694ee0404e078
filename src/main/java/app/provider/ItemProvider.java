/*
 * Contract for objects that build an item from a Context and return a list of items.
 */
package app.provider;

import android.content.Context;

import java.util.List;

public interface ItemProvider {

    Object createItem(Context context);

    List getItems();
}
