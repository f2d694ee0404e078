/*
 * Keeps one app-wide binding to the guard provider's antivirus service. connect drops any earlier
 * binding, binds again and hands the typed engine interface to the callback once the service is
 * up; disconnect unbinds. Both are synchronized on the instance, so the stored connection only
 * changes under one lock.
 */
package guard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.miui.guardprovider.aidl.IAntiVirusServer;

/**
 * Binds to the guard provider's antivirus service and hands the engine interface to the
 * caller. When the guard provider app is absent the bind fails and the callback never runs.
 */
public final class ServerConnector {
    private static final String TAG = "ServerConnector";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ServerConnector instance;
    private final Context context;
    private ServiceConnection connection;

    public interface ConnectionCallback {
        void onConnected(IAntiVirusServer server);
    }

    private ServerConnector(Context context) {
        // The application context lets the singleton live on without holding the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static ServerConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerConnector.class) {
                if (instance == null) {
                    instance = new ServerConnector(context);
                }
            }
        }
        return instance;
    }

    public synchronized void connect(final ConnectionCallback callback) {
        // Unbinds the previous connection first, so at most one binding is held at a time.
        disconnect();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The framework may call this again when the service reconnects, so the callback
                // can run more than once for one connect.
                callback.onConnected(IAntiVirusServer.Stub.asInterface(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.miui.guardprovider.action.antivirusservice").setPackage("com.miui.guardprovider");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "guard provider not available");
            // A failed bind leaves no connection stored, so a later disconnect does not try to
            // unbind it.
            connection = null;
        }
    }

    public synchronized void disconnect() {
        if (connection != null) {
            try {
                // Exceptions from unbinding are ignored, and the field is cleared either way.
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
            connection = null;
        }
    }
}
