/*
 * Two task states, each with a fixed integer code: 0 for not started and 1 for in progress.
 */
package app.turbo.util;

public enum TaskState {
    /**
     * 未开始
     */
    NOT_STARTED(0),

    /**
     * 执行中
     */
    IN_PROGRESS(1);

    private final int code;

    TaskState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
