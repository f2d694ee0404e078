/*
 * Serializable holder for two untyped public lists, items and tags.
 */
package app.data;

import java.util.List;

public class UserHistory extends SerializableRecord {

    public List items;
    public List tags;
}
