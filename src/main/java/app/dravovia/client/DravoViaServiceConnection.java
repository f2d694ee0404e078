/*
 * Receives the binding callbacks for one DravoViaManager and updates its bound flag and service
 * through the manager's static setters. On connect it stores the service interface, schedules
 * ConnectedTasksRunnable to resubmit every parked task, and links ServiceDeathRecipient to the
 * binder. A binder death clears the same state and schedules DisconnectTasksRunnable, which fails
 * the handled tasks with 1004. onServiceDisconnected only clears the state and ends no tasks.
 */
package app.dravovia.client;

import melveNo.TaskScheduler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.trustservice.IMiTrustService;

import java.util.Iterator;
import java.util.List;

import request.TrustRequest;

class DravoViaServiceConnection implements ServiceConnection {
    final DravoViaManager manager;

    DravoViaServiceConnection(DravoViaManager manager) {
        this.manager = manager;
    }

    public static void handleDisconnect(DravoViaServiceConnection connection) {
        connection.finishDisconnect();
    }

    public static void handleConnected(DravoViaServiceConnection connection) {
        connection.completeConnectedTasks();
    }

    public static void handleDeath(DravoViaServiceConnection connection) {
        connection.releaseService();
    }

    /**
     * State is cleared at once on the thread that reports the death, while ending the handled
     * tasks happens later on the scheduler.
     */
    private void releaseService() {
        Log.w("DravoViaManager", "binderDied!");
        DravoViaManager.setBound(manager, false);
        DravoViaManager.setService(manager, null);
        TaskScheduler.getInstance().runHeavy(new DisconnectTasksRunnable(this));
    }

    /**
     * Holds the class lock for the whole pass, and resubmitTask takes the same lock again, which
     * Java monitors allow. Clearing afterwards keeps resubmitted tasks, now in handlingTasks, from
     * being submitted twice.
     */
    private void completePendingTasks(boolean resubmit, int code) {
        synchronized (DravoViaManager.class) {
            if (resubmit) {
                Iterator it = ((List) DravoViaManager.getPendingTasks(manager)).iterator();
                while (it.hasNext()) {
                    DravoViaManager.resubmitTask(manager, (TrustRequest) it.next());
                }
            } else {
                Iterator it2 = ((List) DravoViaManager.getPendingTasks(manager)).iterator();
                while (it2.hasNext()) {
                    ((TrustRequest) it2.next()).onResult(null, code);
                }
            }
            ((List) DravoViaManager.getPendingTasks(manager)).clear();
        }
    }

    private void finishDisconnect() {
        DravoViaManager.endPendingTasksFromService(manager);
    }

    private void completeConnectedTasks() {
        completePendingTasks(true, 0);
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("DravoViaManager", "onServiceConnected: " + name);
        // bound and service are set before the resubmit is scheduled, so tasks submitted from this
        // point on go straight to the queue.
        DravoViaManager.setBound(manager, true);
        DravoViaManager.setService(manager, IMiTrustService.Stub.asInterface(service));
        TaskScheduler.getInstance().runHeavy(new ConnectedTasksRunnable(this));
        try {
            // If linking fails, the service stays set, but its death is not reported through
            // ServiceDeathRecipient. The error is only logged.
            service.linkToDeath(new ServiceDeathRecipient(this), 0);
        } catch (RemoteException e) {
            Log.e("DravoViaManager", "onServiceConnected: " + e);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
        DravoViaManager.setBound(manager, false);
        DravoViaManager.setService(manager, null);
        Log.i("DravoViaManager", "onServiceDisconnected: " + name);
    }
}
