/*
 * Pairs each tracking type with a channel key and a table name; AbsRepository chooses VTB or GTB
 * by channel when tracking received models.
 */
package app.soltezo.active;

public enum ActiveInfoType {
    GTB("01-18-12", "active_info"),
    VTB("01-18-04", "active_info_vtb");

    private String key;
    private String tableName;

    ActiveInfoType(String channel, String table) {
        this.key = channel;
        this.tableName = table;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getKey() {
        return this.key;
    }
}
