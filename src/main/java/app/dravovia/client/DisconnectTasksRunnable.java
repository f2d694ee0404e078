/*
 * Scheduled after the service binder dies. When run, it reports 1004 to every task still in
 * handlingTasks through handleDisconnect.
 */
package app.dravovia.client;

public final class DisconnectTasksRunnable implements Runnable {
    public final DravoViaServiceConnection connection;

    public DisconnectTasksRunnable(DravoViaServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        DravoViaServiceConnection.handleDisconnect(connection);
    }
}
