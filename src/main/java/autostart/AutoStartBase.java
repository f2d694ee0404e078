/*
 * Empty abstract type with no members.
 */
package autostart;

public abstract class AutoStartBase {}
