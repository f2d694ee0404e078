/*
 * Declares an abstract class with no members, state or behaviour.
 */
package app.predownload4;

public abstract class PreDownloadBase {
}
