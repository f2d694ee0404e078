// Stand-in for the account SDK's extended auth token (ExtendedAuthToken), written from its callers in this tree.
package com.xiaomi.accountsdk.account.data;

import java.util.Objects;

/** An auth token of the form "serviceToken,security", split into its two parts. */
public class ExtendedAuthToken {
    public final String a;
    private final String security;

    private ExtendedAuthToken(String serviceToken, String security) {
        this.a = serviceToken;
        this.security = security;
    }

    /** Parses the combined token; null when it is not of the form "serviceToken,security". */
    public static ExtendedAuthToken parse(String plain) {
        if (plain == null) {
            return null;
        }
        String[] parts = plain.split(",");
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return new ExtendedAuthToken(parts[0], parts[1]);
    }

    /** The combined token again, as the account manager holds it. */
    public String b() {
        return a + "," + security;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExtendedAuthToken)) {
            return false;
        }
        ExtendedAuthToken other = (ExtendedAuthToken) o;
        return Objects.equals(a, other.a) && Objects.equals(security, other.security);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, security);
    }
}
