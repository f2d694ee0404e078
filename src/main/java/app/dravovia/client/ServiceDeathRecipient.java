/*
 * Linked to the service binder in onServiceConnected. When that binder dies, it clears the
 * manager's bound flag and service, then schedules ending the handled tasks.
 */
package app.dravovia.client;

import android.os.IBinder;

public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final DravoViaServiceConnection connection;

    public ServiceDeathRecipient(DravoViaServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void binderDied() {
        DravoViaServiceConnection.handleDeath(connection);
    }
}
