/*
 * Declares an abstract class with an empty body and no members.
 */
package app.ixnelin.model;

public abstract class AbstractRiskCheck {
}
