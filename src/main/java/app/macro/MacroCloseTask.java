/*
 * Runnable that postCloseMacro hands to the light task scheduler; running it calls
 * MacroUtil.closeMacro.
 */
package app.macro;

public final class MacroCloseTask implements Runnable {
    @Override
    public final void run() {
        MacroUtil.closeMacro();
    }
}
