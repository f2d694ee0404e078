/*
 * All three fields are final and set once by the constructor. This code gives the type values no
 * meaning, and cloudUid is whatever the caller passed, null included.
 */
package model;

/** One antispam keyword row: its text ("data"), keyword type and the id it has in the cloud. */
public class KeywordEntry {
    private final String data;
    private final int type;
    private final String cloudUid;

    public KeywordEntry(String data, int type, String cloudUid) {
        this.data = data;
        this.type = type;
        this.cloudUid = cloudUid;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public String getCloudUid() {
        return cloudUid;
    }
}
