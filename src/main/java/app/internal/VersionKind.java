/*
 * Lists three kinds of version: language, compiler and API.
 */
package app.internal;

public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION;
}
