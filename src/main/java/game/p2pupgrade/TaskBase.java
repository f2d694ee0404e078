/*
 * Abstract task contract: start, stop, reset, check activity, report an integer size.
 */
package game.p2pupgrade;

public abstract class TaskBase {
    public abstract void start();

    public abstract boolean isActive();

    public abstract void stop();

    public abstract void reset();

    public abstract int size();
}
