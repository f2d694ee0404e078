/*
 * A plain mutable holder with public fields, filled by AppDataConverter.
 */
package app.applist.model;

/** One app of the system data list: its data size in bytes, or ignored when it wasn't read. */
public class AppItem {
    public String packageName;
    public long dataSize;
    public boolean ignored;
}
