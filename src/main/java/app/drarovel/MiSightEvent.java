package app.drarovel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timestamp is fixed when the event is created, not when it is serialized.
 */
public class MiSightEvent {
    private int eventId;
    private JSONObject params = new JSONObject();
    private long timestamp;

    public MiSightEvent(int id) {
        this.eventId = id;
        this.timestamp = System.currentTimeMillis();
    }

    private void logParamError(Exception e) {
        // Frame 1 of the exception's stack names the method called by the frame that threw.
        Log.e("MiSightSdkMiSight:", e.getStackTrace()[1].getMethodName() + " add param Error.");
        e.printStackTrace();
    }

    /**
     * A failed put is logged, and the event is still returned, so a chain goes on without that
     * parameter.
     */
    public MiSightEvent putBoolean(String name, boolean value) {
        try {
            this.params.put(name, value);
        } catch (JSONException ex) {
            logParamError(ex);
        }
        return this;
    }

    public MiSightEvent putInt(String name, int value) {
        try {
            this.params.put(name, value);
        } catch (JSONException ex) {
            logParamError(ex);
        }
        return this;
    }



    public MiSightEvent putLong(String name, long value) {
        try {
            this.params.put(name, value);
        } catch (JSONException ex) {
            logParamError(ex);
        }
        return this;
    }



    public int getEventId() {
        return this.eventId;
    }



    /**
     * Only the parameters are serialized; the event id and timestamp are left out.
     */
    public String toJsonString() {
        String str = null;
        if (this.params != null) {
            str = this.params.toString();
        }
        return str;
    }
}
