/*
 * Holds a shared, mutable list of two host names, filled once when the class loads.
 */
package app.hosts;

import java.util.ArrayList;
import java.util.List;

public abstract class WhitelistHosts {
    public static final List hosts = new ArrayList();
    static {
    	hosts.add("miwifi.com");
    	hosts.add("www.miwifi.com");
    }
}
