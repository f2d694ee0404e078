// Stand-in for the chip vendor's IZat location manager (the "izat" geofence SDK), which only the
// vendor's system images carry. Under plain Android there is no IZat service: isSupported() says so.
package izat;

import android.content.Context;

public class IzatManager {
    private static IzatManager instance;

    public static boolean isSupported() {
        try {
            Class.forName("com.qti.location.sdk.IZatManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static synchronized IzatManager getInstance(Context context) {
        if (instance == null) {
            instance = new IzatManager();
        }
        return instance;
    }

    /** Connects to the IZat geofence service; with no IZat service it holds no geofences. */
    public IzatGeofenceClient connectGeofenceService() {
        return new IzatGeofenceClient();
    }

    public void disconnectGeofenceService(IzatGeofenceClient client) {
    }
}
