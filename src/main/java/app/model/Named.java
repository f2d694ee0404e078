/*
 * Single-method contract for anything that reports a name.
 */
package app.model;

public interface Named {

    String getName();
}
