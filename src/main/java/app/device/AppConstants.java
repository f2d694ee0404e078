/*
 * Declares an abstract class that has no members.
 */
package app.device;

public abstract class AppConstants {
}
