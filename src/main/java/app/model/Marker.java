/*
 * Empty tag interface with no methods; Matcher2 extends it.
 */
package app.model;

public interface Marker {
}
