/*
 * Lists three scope values, CN, GLOBAL and ALL, in that order.
 */
package app.scope;

public enum Scope {
    CN,
    GLOBAL,
    ALL;
}
