/*
 * Lets the user pick a Wi-Fi network as a connect or disconnect condition and returns it as a task
 * item. The list starts with a Wi-Fi switch row. When Wi-Fi is on, a header and one row per saved
 * network follow, and after a scan a second header and rows for nearby networks not already
 * listed. A broadcast receiver registered in initAdapter feeds scan results and Wi-Fi state
 * changes into the shared items list, ssidIndexMap and scannedSsids, while applySelectAll turns
 * Wi-Fi on or off. onConfirm builds the condition item from the selected row.
 */
package com.miui.autotask.activity;

import app.autotask.card.SelectAdapter;
import app.autotask.card.WlanSelectionAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.miui.autotask.bean.HeaderItem;
import com.miui.autotask.bean.SwitchItem;
import com.miui.autotask.bean.WifiScanBean;
import com.miui.autotask.taskitem.WlanConnectSpecifiedConditionItem;
import com.miui.autotask.taskitem.WlanDisconnectSpecifiedConditionItem;
import com.miui.autotask.taskitem.WlanSpecifiedConditionItem;
import com.miui.common.utils.ReceiverUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.miui.securitycenter.R;

public class WlanSelectActivity extends BaseSelectActivity {
    private String wlanKey;
    private boolean isConnect;
    private WifiManager wifiManager;
    /**
     * Maps a saved network's built name to its row index in items. The entry is removed the first
     * time a scan result updates that row, so later scans leave the row untouched.
     */
    private HashMap<String, Integer> ssidIndexMap = new HashMap<>();
    /**
     * Names already shown in the list, from saved networks or earlier scans; a scan result whose
     * name is in this set never adds a second row.
     */
    private HashSet<String> scannedSsids = new HashSet<>();
    /**
     * Set by initViews when Wi-Fi is already on. The next WIFI_STATE_ENABLED broadcast is then
     * consumed and cleared without reloading, because initViews has already loaded the saved
     * networks.
     */
    private boolean waitingForWifi = false;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Scan results change the list only when the returned list is non-null and
                // non-empty; otherwise the list stays as it is.
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (scanResults != null && !scanResults.isEmpty()) {
                        processScanResults(scanResults);
                    }
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // A missing state extra is read as WIFI_STATE_DISABLING, which clears
                    // scannedSsids and resets the selection.
                    int i = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                    switch (i) {
                        case WifiManager.WIFI_STATE_ENABLING:
                            setFirstItemSelected();
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            if (waitingForWifi) {
                                waitingForWifi = false;
                                return;
                            }
                            // Wi-Fi was turned on while the screen was open: onSelectAll runs,
                            // then the saved networks are loaded, which also starts a scan.
                            onSelectAll();
                            loadConfiguredNetworks();
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            onDeselectAll();
                            break;
                        case WifiManager.WIFI_STATE_DISABLING:
                            scannedSsids.clear();
                            resetSelection();
                            break;
                    }
                    break;
            }
        }
    };

    private void processScanResults(List<ScanResult> scanResults) {
        // 特征头
        if (!this.selectAllFlag) {
            this.selectAllFlag = true;
            this.items.add(new HeaderItem(getString(R.string.select_device_nearby)));
            adapter.notifyItemInserted(items.size() - 1);
        }
        for (ScanResult result : scanResults) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            // Rows are keyed by buildScanResultName, while the visible name is the raw SSID. Saved
            // rows are keyed by buildConfigName, so a scan result matches a saved row only when
            // both builders produce the same string.
            String ssid = WifiScanBean.buildScanResultName(result);
            if (scannedSsids.contains(ssid)) {
                Integer index = ssidIndexMap.get(ssid);
                if (index != null && index < items.size()) {
                    ssidIndexMap.remove(ssid);
                    WifiScanBean item = (WifiScanBean) items.get(index);
                    item.setFrequency(result.frequency);
                    // Signal strength is bucketed into as many levels as WifiScanBean.iconResIds
                    // has entries; with 5 icons, for example, calculateSignalLevel returns 0 to 4.
                    item.setBandIndex(WifiManager.calculateSignalLevel(result.level, WifiScanBean.iconResIds.length));
                    item.setHotspot(WifiScanBean.checkIsHotspot(result));
                }
            } else {
                scannedSsids.add(ssid);
                //未连接过的wifi
                WifiScanBean item = new WifiScanBean();
                item.setName(result.SSID);
                item.setSsid(ssid);
                item.setFrequency(result.frequency);
                item.setBandIndex(WifiManager.calculateSignalLevel(result.level, WifiScanBean.iconResIds.length));
                item.setHotspot(WifiScanBean.checkIsHotspot(result));
                // 未连接
                items.add(item);
            }
        }
        // One full refresh after the loop covers both the updated rows and the appended ones.
        adapter.notifyDataSetChanged();
    }

    private void addWifiSwitchItem() {
        SwitchItem wifiItem = new SwitchItem();
        wifiItem.setSilent(true);
        wifiItem.setVibrate(wifiManager.isWifiEnabled());
        wifiItem.setName(getString(R.string.item_title_wlan));
        this.items.add(wifiItem);
    }

    private void loadConfiguredNetworks() {
        List<WifiConfiguration> configureWifis = wifiManager.getConfiguredNetworks();
        Set<String> configuredSsids = new HashSet<>();
        // With no saved networks no header is added, but a scan still starts so that nearby
        // networks can fill the list.
        if (configureWifis == null || configureWifis.isEmpty()) {
            adapter.notifyDataSetChanged();
            wifiManager.startScan();
            return;
        }
        this.items.add(new HeaderItem(getString(R.string.select_device_connected)));
        for (WifiConfiguration config : configureWifis) {
            //保存过的wifi
            WifiScanBean item = new WifiScanBean();
            String ssid = config.SSID;
            // WifiConfiguration keeps the SSID in quotes, so the first and last characters are
            // stripped: the six-character quoted value for Home becomes Home. Values of two
            // characters or fewer are kept as they are.
            if (ssid != null && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Saved entries that share a stripped SSID are skipped after the first, so each name
            // gets one row.
            boolean isNew = configuredSsids.add(ssid);
            if (!isNew) {
                continue;
            }
            item.setName(ssid);
            String wifiName = WifiScanBean.buildConfigName(config, ssid);
            // The first saved row whose built name equals the wlanKey extra is preselected. Its
            // index is items.size() before the add, which is exactly where the item lands.
            if (super.selectedPosition == -1 && TextUtils.equals(wifiName, this.wlanKey)) {
                super.selectedPosition = this.items.size();
                item.setEnabled(true);
            }
            item.setSsid(wifiName);
            // The same pre-add size is the row's index, which processScanResults later uses to
            // update this row in place.
            ssidIndexMap.put(wifiName, this.items.size());
            //已连接过
            scannedSsids.add(wifiName);
            // 已连接
            this.items.add(item);
        }
        adapter.notifyDataSetChanged();
        wifiManager.startScan();
    }

    /**
     * Starts this screen for a result; on confirm, the chosen condition comes back under the
     * taskItem extra with RESULT_OK.
     */
    public static void launch(Activity activity, String selectedWlanName, int requestCode, boolean isConnect) {
        Intent intent = new Intent(activity, WlanSelectActivity.class);
        intent.putExtra("wlanKey", selectedWlanName);
        intent.putExtra("isConnect", isConnect);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getTitleText() {
        return getString(isConnect ? R.string.connect_to_wifi : R.string.dis_connect_to_wifi);
    }

    @Override
    protected SelectAdapter createAdapter() {
        return new WlanSelectionAdapter(this.selfRef, this.items);
    }

    @Override
    protected void initViews() {
        addWifiSwitchItem();
        // With Wi-Fi off only the switch row is shown; the saved networks load later, when the
        // WIFI_STATE_ENABLED broadcast arrives.
        if (!this.wifiManager.isWifiEnabled()) {
            return;
        }
        this.waitingForWifi = true;
        loadConfiguredNetworks();
    }

    @Override
    protected void onConfirm() {
        // Nothing is returned while no row is selected or while the selected index is no longer
        // inside items.
        if (super.selectedPosition == -1 || this.items.size() <= super.selectedPosition) {
            return;
        }
        Intent data = new Intent();
        WifiScanBean bean = (WifiScanBean) this.items.get(super.selectedPosition);
        WlanSpecifiedConditionItem item;
        if (this.isConnect) {
            item = new WlanConnectSpecifiedConditionItem();
        } else {
            item = new WlanDisconnectSpecifiedConditionItem();
        }
        // The visible SSID goes into WlanSSID and the built name into WlanKey; that key is what
        // loadConfiguredNetworks compares with the wlanKey extra to preselect a row.
        item.setWlanSSID(bean.getName());
        item.setWlanKey(bean.getSsid());
        data.putExtra("taskItem", item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void applySelectAll(boolean isSelectAll) {
        this.wifiManager.setWifiEnabled(isSelectAll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // wifiManager is assigned only here, so initViews and the receiver both depend on this
        // method having run first.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wlanKey = getIntent().getStringExtra("wlanKey");
        // isConnect defaults to true, so a missing extra yields a connect condition and the
        // connect title.
        isConnect = getIntent().getBooleanExtra("isConnect", true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registers for scan-result and Wi-Fi-state broadcasts; onDestroy unregisters the same
        // receiver.
        ReceiverUtils.registerReceiverCompat(this, wifiReceiver, filter, 4);
    }
}
