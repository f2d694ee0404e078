/*
 * Same parent interfaces as FirstMapCallback, but the map is delivered through acceptSecondMap
 * instead.
 */
package app.callback.map;

import java.util.HashMap;

public interface SecondMapCallback extends DeleteClickListener, FileInfoParser
{
    void acceptSecondMap(final HashMap map);
}
