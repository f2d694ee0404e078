/*
 * Declares an abstract base type with no members of its own.
 */
package antivirus.service;

public abstract class ScanBase {
}
