/*
 * Wraps a ByteEncoder so that running this task calls runTask on the stored owner.
 */
package app.predownload4;

public final class OwnerRunnable implements Runnable {
    public final ByteEncoder owner;

    public OwnerRunnable(ByteEncoder byteEncoder) {
        this.owner = byteEncoder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.runTask();
    }
}
