/*
 * A key made of a type and a name that carries a mutable counter. Equality and hashing ignore
 * count, so a count can change while the key sits in a hash collection.
 */
package app.tally;

import android.text.TextUtils;

public class CountedKey {
    public int count;
    public String name;
    public int type;

    public CountedKey(int i, String str) {
        this.type = i;
        this.name = str;
        this.count = 0;
    }

    public void add(int i) {
        this.count += i;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CountedKey)) {
            return false;
        }
        CountedKey countedKey = (CountedKey) obj;
        return this.type == countedKey.type && TextUtils.equals(this.name, countedKey.name);
    }

    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.type);
        sb.append(this.name);
        // Hashes the concatenated text, e.g. type 1 and name "a" give "1a"; a null name appends
        // "null", which stays consistent with equals treating two null names as equal.
        return sb.toString().hashCode();
    }
}
