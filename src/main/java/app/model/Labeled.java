/*
 * Adds nothing to Named; implementers supply only getName.
 */
package app.model;

public interface Labeled extends Named {
}
