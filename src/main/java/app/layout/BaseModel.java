/*
 * Declares an empty abstract base class with no state or behaviour.
 */
package app.layout;

public abstract class BaseModel {
}
