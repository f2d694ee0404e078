/*
 * Callback type joining two parent interfaces with one added method that receives a raw HashMap.
 */
package app.callback.map;

import java.util.HashMap;

public interface FirstMapCallback extends DeleteClickListener, FileInfoParser
{
    void acceptMap(final HashMap map);
}
