/*
 * Abstract base class with no members beyond a public no-argument constructor.
 */
package app.autotask;

public abstract class ResultDialogBase {

    public ResultDialogBase() {
    }
}
