// Stand-in for the chip vendor's IZat geofence service client (the "izat" geofence SDK). The IZat
// service is absent under plain Android, so the client starts with no geofences.
package izat;

import java.util.HashMap;
import java.util.Map;

public class IzatGeofenceClient {
    private final Map<Handle, Data> geofences = new HashMap<>();

    public Map<Handle, Data> geofences() {
        return new HashMap<>(geofences);
    }

    public void removeGeofence(Handle handle) {
        geofences.remove(handle);
    }

    /** Identifies a geofence; its context is the id the app gave it. */
    public static class Handle {
        private final Object context;

        public Handle(Object context) {
            this.context = context;
        }

        public Object getContext() {
            return context;
        }
    }

    /** Centre of a geofence. */
    public static class Data {
        private final double latitude;
        private final double longitude;

        public Data(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double latitude() {
            return latitude;
        }

        public double longitude() {
            return longitude;
        }
    }
}
