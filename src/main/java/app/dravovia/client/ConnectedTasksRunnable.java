/*
 * Scheduled by onServiceConnected. When run, it resubmits every parked task through
 * handleConnected, moving each into handlingTasks.
 */
package app.dravovia.client;

public final class ConnectedTasksRunnable implements Runnable {
    public final DravoViaServiceConnection connection;

    public ConnectedTasksRunnable(DravoViaServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        DravoViaServiceConnection.handleConnected(connection);
    }
}
