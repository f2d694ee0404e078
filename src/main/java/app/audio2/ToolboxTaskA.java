/*
 * Runnable whose run calls VideoBoxController.initDefaultStatuses$lambda$0 with no arguments.
 */
package app.audio2;

public final class ToolboxTaskA implements Runnable {
    @Override
    public final void run() {
        VideoBoxController.initDefaultStatuses$lambda$0();
    }
}
