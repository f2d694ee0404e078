/*
 * Plain mutable holder of a record's state and display text, with every field public and version
 * starting at 1.
 */
package app.model3;

public class RecordInfo {

    public String name;
    public boolean enabled;
    public int level;
    public boolean pinned;

    public boolean visible;

    public int version = 1;

    public long timestamp;
    public String title;
    public String summary;
}
