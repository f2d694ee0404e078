/*
 * A single no-argument check that reports whether its condition matches.
 */
package app.filter;

public interface Filter {
    boolean matches();
}
