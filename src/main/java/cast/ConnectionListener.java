/*
 * Two callbacks, one for each change of the casting connection state.
 */
package cast;

/**
 * Told when the screen-casting connection comes up or goes down.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
