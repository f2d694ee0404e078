// Stand-in for the account SDK's extended auth token (a_2), written from its callers in this tree.
package com.xiaomi.accountsdk.account.data;

import java.util.Objects;

/** An auth token of the form "serviceToken,security", split into its two parts. */
public class a_2 {
    public final String a;
    private final String security;

    private a_2(String serviceToken, String security) {
        this.a = serviceToken;
        this.security = security;
    }

    /** Parses the combined token; null when it is not of the form "serviceToken,security". */
    public static a_2 a(String plain) {
        if (plain == null) {
            return null;
        }
        String[] parts = plain.split(",");
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return new a_2(parts[0], parts[1]);
    }

    /** The combined token again, as the account manager holds it. */
    public String b() {
        return a + "," + security;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof a_2)) {
            return false;
        }
        a_2 other = (a_2) o;
        return Objects.equals(a, other.a) && Objects.equals(security, other.security);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, security);
    }
}
