/*
 * Declares one test of whether a long version code matches.
 */
package app.dns;

public interface VersionCodeFilter {
    boolean matchesVersionCode(long code);
}
