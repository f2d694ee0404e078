/*
 * Switches the default display's resolution by sending a raw binder transaction to the window
 * manager service, which is reached through reflection. The constructor runs init, which looks up
 * the real display, the window manager proxy, the initial density and size, and the supported
 * resolution list, stopping at the first failure. Only the shared instance holds this state, and
 * switchResolution derives its height and density from it. A switch needs init to have finished;
 * supportsResolutionSwitch returns true only then, because the list it checks is read last.
 */
package battery.health;

import android.content.Context;
import android.graphics.Point;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import miui.util.FeatureParser;

import reflect.ReflectionUtils;

/**
 * Switches the screen resolution through the hidden window manager service.
 */
public class ResolutionManager {
    /**
     * Lazily created singleton, so init runs only once per process; its context is the one passed
     * on the first call.
     */
    private static ResolutionManager instance;
    private static final String TAG = "B";
    private Context context;

    private Display display;
    private Object windowManager;
    private Point initialSize;
    private int initialDensity;
    private int[] supportedResolutions;

    private ResolutionManager(Context context) {
        this.context = context;
        init();
    }

    /**
     * Double-checked locking; later calls ignore their context argument.
     */
    public static ResolutionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ResolutionManager.class) {
                if (instance == null) {
                    instance = new ResolutionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each step depends on the one before, so an early return leaves the remaining fields null or
     * zero.
     */
    private void init() {
        try {
            Class<?> dmgClass = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Object dmg = ReflectionUtils.invokeStatic(dmgClass, dmgClass, "getInstance", null);
            display = (Display) ReflectionUtils.invokeMethod(dmg, Display.class, "getRealDisplay", new Class[]{int.class}, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            Log.e(TAG, "getRealDisplay", e);
        }
        // Without a display there is nothing to measure or switch, so nothing else is set up.
        if (display == null) return;

        initWindowManagerIfNull();
        if (windowManager == null) return;
        try {
            initialSize = new Point();
            // Both values are the display's initial figures, which switchResolution uses as the
            // base to scale density.
            initialDensity = (Integer) ReflectionUtils.invokeMethod(windowManager, int.class, "getInitialDisplayDensity",
                    new Class[]{int.class}, Display.DEFAULT_DISPLAY);
            ReflectionUtils.invokeVoidMethod(windowManager, "getInitialDisplaySize",
                    new Class[]{int.class, Point.class}, Display.DEFAULT_DISPLAY, initialSize);
        } catch (Exception e) {
            Log.e(TAG, "getInitialDisplaySize", e);
            return;
        }
        supportedResolutions = FeatureParser.getIntArray("screen_resolution_supported");
    }

    /**
     * Turns the window service binder into an IWindowManager proxy; if that fails, the field stays
     * null and init stops.
     */
    private void initWindowManagerIfNull() {
        if (windowManager == null) {
            try {
                Class<?> clazzServiceManager = Class.forName("android.os.ServiceManager");
                IBinder iBinder = (IBinder) ReflectionUtils.invokeStaticMethod(clazzServiceManager, "getService",
                        new Class[]{String.class}, Context.WINDOW_SERVICE);
                Class<?> clazzStubIWM = Class.forName("android.view.IWindowManager$Stub");
                windowManager = ReflectionUtils.invokeStaticMethod(clazzStubIWM, "asInterface",
                        new Class[]{IBinder.class}, iBinder);
            } catch (Exception e) {
                Log.e(TAG, "initWMIfNull", e);
            }
        }
    }

    public int getResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returns the shorter side whatever the orientation, e.g. 2400x1080 or 1080x2400 both give
        // 1080.
        int curResolution = dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        Log.i(TAG, "curResolution： " + curResolution);
        return curResolution;
    }

    /**
     * Reads the transaction id from a platform class; -1 means it could not be found, and
     * switchResolution treats that as a signal to do nothing.
     */
    public int getTransactCode() {
        try {
            Class<?> clazz = Class.forName("android.os.MiuiBinderTransaction$IWindowManager");
            return (Integer) ReflectionUtils.getStaticField(clazz, "TRANSACT_ID_SWITCH_RESOLUTION", int.class);
        } catch (Exception e) {
            Log.e(TAG, "getTransactCode fail", e);
        }
        return -1;
    }

    public boolean supportsResolutionSwitch() {
        // Switching only makes sense with at least two supported entries; this is also null when
        // init stopped early.
        return supportedResolutions != null && supportedResolutions.length > 1;
    }

    /**
     * Needs init to have completed, since it uses display, initialDensity, initialSize and
     * windowManager without null checks.
     */
    public void switchResolution(int resolution) {
        Display.Mode mode = display.getMode();
        // Keeps the panel's aspect ratio, e.g. 1080 on a 1440x3200 panel gives 1080 * 2.222 =
        // 2400.
        int height = (int) (resolution * (mode.getPhysicalHeight() * 1.0f / mode.getPhysicalWidth()));
        // Scales density by the same ratio as the width, e.g. 440 * 1080 / 1440 = 330.
        int density = Math.round(initialDensity * resolution * 1.0f / initialSize.x);
        int transactCode = getTransactCode();
        Log.i(TAG, "getTransactID : " + transactCode);
        if (transactCode == -1) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Raw binder transaction: display id, width, height, density
            data.writeInterfaceToken("android.view.IWindowManager");
            data.writeInt(0);
            data.writeInt(resolution);
            data.writeInt(height);
            data.writeInt(density);
            IInterface manager = (IInterface) this.windowManager;
            manager.asBinder().transact(transactCode, data, reply, 0);
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
            Log.i(TAG, "switchResolution to " + resolution);
        } catch (RemoteException e) {
            Log.e(TAG, "switchResolution fail ", e);
        } finally {
            // Both parcels came from the pool and are returned on every path, including failure.
            reply.recycle();
            data.recycle();
        }
    }
}
