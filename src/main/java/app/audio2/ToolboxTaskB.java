/*
 * Runnable whose run calls VideoBoxController.setupAccessibleEntriesIfNeeded$lambda$0 with no
 * arguments.
 */
package app.audio2;

public final class ToolboxTaskB implements Runnable {
    @Override
    public final void run() {
        VideoBoxController.setupAccessibleEntriesIfNeeded$lambda$0();
    }
}
