package app.base;

/**
 * A marker type that NamedItem joins with Named; no caller uses members of it.
 */
public interface Titled {
}
