/*
 * A lazily created singleton that keeps at most one LightsSession open while an effect is shown.
 * startEffect opens the session on first use and requests the same state for every light.
 * updateEffectColor acts only while a session is open, and stopEffect or pauseEffect closes it.
 * All methods lock the instance, so these steps never interleave across threads.
 */
package app.zenneto;

import android.graphics.Color;
import android.hardware.lights.Light;
import android.hardware.lights.LightState;
import android.hardware.lights.LightsManager;
import android.hardware.lights.LightsRequest;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import model.ColorOption;

/** Drives the device lights for the shoulder-key light effect through the framework's LightsManager. */
public class LightEffectManager {
    private static final String TAG = "LightEffectManager";
    private static volatile LightEffectManager instance;
    /**
     * Non-null from a startEffect that opened it until stopEffect closes it.
     */
    private LightsManager.LightsSession session;

    public static LightEffectManager getInstance() {
        if (instance == null) {
            synchronized (LightEffectManager.class) {
                if (instance == null) {
                    instance = new LightEffectManager();
                }
            }
        }
        return instance;
    }

    public List<ColorOption> getColorOptions() {
        List<ColorOption> options = new ArrayList<>();
        // One option is made for each string in the resource array, in array order.
        for (String color : Application.getInstance().getResources().getStringArray(R.array.zenne_to_light_effect_colors)) {
            options.add(new ColorOption(color));
        }
        return options;
    }

    /** Lights every device light in the given color; the mode selects the effect (0 is steady). */
    public synchronized void startEffect(int mode, String color) {
        LightsManager manager = Application.getInstance().getSystemService(LightsManager.class);
        // Without a LightsManager or a color, nothing is requested and no session is opened.
        if (manager == null || color == null) {
            return;
        }
        try {
            if (session == null) {
                // The session is opened once and reused by later calls, so a color change does not
                // reopen it.
                session = manager.openSession();
            }
            // parseColor takes forms such as "#FF0000" and throws on others. That throw is caught
            // below, and a session already opened stays open.
            LightState state = new LightState.Builder().setColor(Color.parseColor(color)).build();
            LightsRequest.Builder request = new LightsRequest.Builder();
            // Every light the manager reports is included, with no filter by type.
            for (Light light : manager.getLights()) {
                request.addLight(light, state);
            }
            session.requestLights(request.build());
        } catch (RuntimeException e) {
            Log.e(TAG, "startEffect", e);
        }
    }

    public synchronized void updateEffectColor(int mode, String color) {
        if (session != null) {
            // Without an open session this does nothing, so it never restarts an effect after
            // stopEffect. The nested lock is reentrant.
            startEffect(mode, color);
        }
    }

    /** Gives the lights back to the system until startEffect is called again. */
    public synchronized void pauseEffect() {
        stopEffect();
    }

    public synchronized void stopEffect() {
        if (session != null) {
            // Closing the session hands the lights back. The field is cleared so the next
            // startEffect opens a new session.
            session.close();
            session = null;
        }
    }
}
