/*
 * Decides whether the Bluetooth headset in use passes a support check and sends it an enabled
 * flag, through one lazily created shared instance. Two asynchronous connections feed it. A
 * headset profile proxy finds the active device. A bound headset service returns a comma-separated
 * info string per device and receives the flag. Calls made before the service is bound record what
 * they wanted in state and then bind, and HeadsetServiceConnection replays them when the binder
 * arrives. The first field of the info string is the device id, which is checked against built-in
 * and saved blocklists and a k73 id set.
 */
package app.audio2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.bluetooth.ble.app.IMiuiHeadsetService;
import com.miui.securitycenter.Application;

import app.settings.AppSettingsPrefs;
import collection.CollectionUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothHeadsetManager {
    private static BluetoothHeadsetManager instance;
    private SupportCallback callback;
    private IMiuiHeadsetService headsetService;
    private Handler handler;
    private BluetoothHeadset headsetProfile;
    /**
     * Starts empty and is filled from preferences the first time isUnsupportedId runs while it is
     * still empty.
     */
    private static final List<String> unsupportedDeviceIds;//已保存的不支持设备列表
    /**
     * Filled with eight built-in ids in the static block; isUnsupportedId treats a match here the
     * same as a saved one, so these ids never pass the check.
     */
    private static final List<String> supportedDeviceIds;//内置的不支持设备列表
    private static final Set<String> k73DeviceIds;//k73设备列表
    /**
     * Only the profile listener's updates of headsetProfile are done while holding this lock.
     */
    private final Object lock = new Object(); // 用于同步操作
    /**
     * 0 means nothing is pending, 1 means requestSupportCheck ran last and 2 means
     * sendVendorSpecificResult ran last; HeadsetServiceConnection reads it to choose which call to
     * resume once the service binds.
     */
    private int state = 0;

    /**
     * Holds this instance so the connection callbacks can reach its fields through the static
     * accessors below.
     */
    private ServiceConnection serviceConnection = new HeadsetServiceConnection(this);
    /**
     * Saved by sendVendorSpecificResult so the same value can be resent after a late bind.
     */
    private boolean vendorResultEnabled;

    public interface SupportCallback {
        void callback(boolean status);
    }

    /**
     * Only reached through getInstance. If Bluetooth is off at this point, no proxy is requested
     * here; getActiveDevice requests it again while headsetProfile is null.
     */
    private BluetoothHeadsetManager() {
        // 确保Handler在主线程上创建
        handler = new Handler(Looper.getMainLooper());
        Context context = Application.getInstance();
        // The proxy arrives asynchronously through profileListener, so headsetProfile stays null
        // for some time after construction.
        connectHeadsetProfile(context);

    }

    /**
     * The cast is valid because this listener is only passed to getProfileProxy for
     * BluetoothProfile.HEADSET.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            synchronized (lock) {
                headsetProfile = (BluetoothHeadset) proxy;
                Log.i("BluetoothManagerVTB", "onHfpServiceConnected:" + (headsetProfile != null));
            }
        }
        @Override
        public void onServiceDisconnected(int profile) {
            Log.i("BluetoothManagerVTB", "onHfpServiceDisconnected");
            synchronized (lock) {
                // Releasing the proxy and nulling the field makes the next getActiveDevice call
                // request a fresh proxy.
                closeHeadsetProfile();
            }
        }
    };

    /**
     * These package-level accessors let HeadsetServiceConnection read and set this instance's
     * private state.
     */
    static void setHeadsetService(BluetoothHeadsetManager manager, IMiuiHeadsetService service) {
        manager.headsetService = service;
    }

    static int getState(BluetoothHeadsetManager manager) {
        return manager.state;
    }

    static Handler getHandler(BluetoothHeadsetManager manager) {
        return manager.handler;
    }

    static boolean isVendorResultEnabled(BluetoothHeadsetManager manager) {
        return manager.vendorResultEnabled;
    }

    static void runBondedQuery(BluetoothHeadsetManager manager) {
        manager.queryBondedDevices();
    }

    private void bindHeadsetService() {
        // The result of binding arrives later in HeadsetServiceConnection.onServiceConnected, not
        // in this call; BIND_AUTO_CREATE starts the service if it is not already running.
        Intent intent = new Intent("miui.bluetooth.mible.BluetoothHeadsetService");
        intent.setPackage("com.xiaomi.bluetooth");
        Application.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Check the connected device supported or not
     */
    private boolean isDeviceSupported(BluetoothDevice device) {
        // When AudioEffectHelper reports a spatial audio device, its stored value is returned
        // without asking the headset service, even for a null device.
        if(AudioEffectHelper.isSpatialAudioDeviceConnected()){
            return AudioEffectHelper.isSpatialAudioDeviceConnectedValue();
        }
        try {
            if (headsetService == null || device == null) {
                return false;
            }
            String deviceInfo = headsetService.b8(device);
            Log.i("BluetoothManagerVTB", "checkSupport: " + device.getName() + " " + deviceInfo);
            if (TextUtils.isEmpty(deviceInfo)) {
                return false;
            }
            // An info string shorter than three characters makes charAt throw there, and the catch
            // below turns that into false.
            return isSupportedDeviceInfo(deviceInfo);
        } catch (Exception e) {
            Log.e("BluetoothManagerVTB", "checkSupport error", e);
        }
        return false;
    }



    // 关闭Profile，清理资源
    private void closeHeadsetProfile() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // If there is no adapter, the field is left as it was.
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            headsetProfile = null;
        }
    }

    private BluetoothDevice getActiveDevice() {
        // Returns null on this call and only requests the proxy, so callers must handle a missing
        // device until onServiceConnected fills the field.
        if (headsetProfile == null) {
            Log.e("BluetoothManagerVTB", "mBluetoothHfp is null!");
            connectHeadsetProfile(Application.getInstance());
            return null;
        }
        try {
            // Reaches the method by reflection; any failure, such as the method being absent or
            // access being refused, is logged and yields null.
            Method getActiveDevice = BluetoothHeadset.class.getDeclaredMethod("getActiveDevice");
            getActiveDevice.setAccessible(true);
            return (BluetoothDevice) getActiveDevice.invoke(headsetProfile);
        } catch (Exception e) {
            Log.e("BluetoothManagerVTB", "getActiveDevice fail " + e);
            return null;
        }
    }
  
    /**
     * Synchronized so that concurrent first calls build a single instance; building it also
     * requests the headset proxy.
     */
    public static synchronized BluetoothHeadsetManager getInstance() {
        if (instance == null) {
            instance = new BluetoothHeadsetManager();  // 确保BluetoothHeadsetManager初始化
        }
        return instance;
    }

    private void connectHeadsetProfile(Context context) {
        if (context == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off nothing is requested, and headsetProfile stays null.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        adapter.getProfileProxy(context.getApplicationContext(), profileListener, BluetoothProfile.HEADSET);
    }

    private static ArrayList<String> loadUnsupportedDevices() {
        ArrayList<String> unsupportDevices = AppSettingsPrefs.getStringList("pref_unsupport_bt_device", new ArrayList<>());
        return unsupportDevices;
    }

    // 加载设备id后，判断该设备是否在黑名单里
    public static boolean isUnsupportedId(String deviceId) {
		// Reloads from preferences on every call for as long as the saved list is empty.
		if(unsupportedDeviceIds.isEmpty()) {
			unsupportedDeviceIds.addAll(loadUnsupportedDevices());
		}
        return unsupportedDeviceIds.contains(deviceId) || supportedDeviceIds.contains(deviceId);
    }

    private void queryBondedDevices() {
        // With no callback there is nobody to report to, so the query is skipped.
        if (callback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (CollectionUtils2.isEmpty(devices)) {
            callback.callback(false);
            return;
        }
        Iterator<BluetoothDevice> iterator = devices.iterator();
        // Only the first bonded device that reports itself connected is checked, and the callback
        // fires exactly once on each path through this method.
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (isDeviceConnected(device)) {
                boolean result = isDeviceSupported(device);
                callback.callback(result);
                return;
            }
        }
        callback.callback(false);
    }

	private boolean isSupportedDeviceInfo(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return false;
        }
        String[] arr = deviceInfo.split(",");
        // The id is the text before the first comma, or the whole string if there is no comma.
        String deviceId = arr[0];
        if (BluetoothHeadsetManager.isUnsupportedId(deviceId)) {
            return false;
        }
        // The third character from the end must be '1'; for "A,1,0" the length is 5 and charAt(2)
        // is '1', so the result is true.
        char ch = deviceInfo.charAt(deviceInfo.length() - 3);
        return ch == '1';
    }

	public static void saveUnsupportedDevices(ArrayList<String> devices) {
        // Uses the same key that loadUnsupportedDevices reads.
        AppSettingsPrefs.putStringList("pref_unsupport_bt_device", devices);
    }


    public void requestSupportCheck(SupportCallback supportCallback) {
        // The callback and state are set before the null check, so a later bind still sees state
        // 1, and queryBondedDevices then returns early.
        this.callback = supportCallback;
        state = 1;
        if (supportCallback == null) {
            return;
        }
        if (headsetService != null) {
            queryBondedDevices();
        } else {
            bindHeadsetService();
        }
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        try {
            // Calls the method by reflection; a null device or any reflection failure gives false.
            Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnected.setAccessible(true);
            return (boolean) isConnected.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isK73Device() {
        try {
            if (headsetService == null) {
                return false;
            }
            BluetoothDevice device = getActiveDevice();
            if (device == null) {
                return false;
            }
            boolean support = isDeviceSupported(device);
            String deviceInfo = headsetService.b8(device);
            Log.i("BluetoothManagerVTB", "checkSupport: " + device.getName() + " " + deviceInfo);

            if (TextUtils.isEmpty(deviceInfo)) {
                return false;
            }

            //取deviceInfo中第一个逗号之前的部分作为设备id
            int commaIndex = deviceInfo.indexOf(',');
            // For "ABC,1,0" the product id is "ABC".
            String productId = commaIndex > -1 ? deviceInfo.substring(0, commaIndex) : deviceInfo;

            boolean isK73 = !TextUtils.isEmpty(productId) && k73DeviceIds.contains(productId);
            Log.d("BluetoothManagerVTB","isK73?: " + isK73 + " deviceId:" + productId );

            if (TextUtils.isEmpty(productId)) {
                return false;
            }

            return k73DeviceIds.contains(productId);
        } catch (Exception e) {
            Log.e("BluetoothManagerVTB", "checkSupport error", e);
        }
        return false;
    }

    public void sendVendorSpecificResult(boolean enabled) {
        try {
            // The state and flag are recorded first, so a bind started here can replay this call
            // with the same value.
            state = 2;
            vendorResultEnabled = enabled;
            if (headsetService == null) {
                bindHeadsetService();
                return;
            }
            BluetoothDevice device = getActiveDevice();
            // If getActiveDevice returned null, this check is false unless AudioEffectHelper's
            // override applies, and nothing is sent.
            boolean isSupported = isDeviceSupported(device);
            if (isSupported) {
                Log.i("BluetoothManagerVTB", "sendVendorSpecificResultCode: " + enabled + ", device = " + device);
                // Sends the number 113 together with "1" or "0" for the flag, addressed to the
                // active device.
                headsetService.t3(113, enabled ? "1" : "0", device);
            }
        } catch (Exception e) {
            Log.e("BluetoothManagerVTB", "switchSpatialHeadset: " + e);
        }
    }

    static {
        // The raw List is the same object as supportedDeviceIds, so the adds below fill that list.
        List arrayList = new ArrayList<String>();
        supportedDeviceIds = arrayList;
        unsupportedDeviceIds = new ArrayList<String>();
        arrayList.add("0201010013");
        arrayList.add("0201010014");
        arrayList.add("0201010011");
        arrayList.add("0201010012");
        arrayList.add("01011106");
        arrayList.add("01011107");
        arrayList.add("01011104");
        arrayList.add("01011105");
        List<String> tmp = Arrays.asList(
                "01011004","01010607","01010703","01010704","01011103","01010705","01010707"
        );
        // Kept in a HashSet so that isK73Device can test an id with a single contains call.
        k73DeviceIds = new HashSet<>(tmp);
    }

}
