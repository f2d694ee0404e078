/*
 * Runnable that, when run, calls ImageCardView.loadImage with the held name and card, so the load
 * can be posted to run later.
 */
package app.gamecenter.ui;

public final class DeferredActionTask implements Runnable {
    public final String name;
    public final ImageCardView target;

    public DeferredActionTask(String name, ImageCardView target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public final void run() {
        ImageCardView.loadImage(name, target);
    }
}
