/*
 * Empty abstract type that declares no fields or methods of its own.
 */
package app.config;

public abstract class TaskOptions {
}
