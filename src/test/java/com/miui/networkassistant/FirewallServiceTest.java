/*
 * Checks that the firewall service follows the default network through a single
 * ConnectivityManager callback. Each change in network kind is written to the log under the tag
 * misecfirewall, and the test reads those log lines as what was reported. The callback is
 * registered on start and must be gone after the service is destroyed.
 */
package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.miui.networkassistant.service.FirewallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Firewall service, started at boot: it follows the default network and reports its kind
 * (1 Wi-Fi, 0 mobile, -1 none) to the firewall, until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallServiceTest {

    /**
     * Collects the messages logged under the firewall tag, in the order they were written, so the
     * whole sequence can be compared at once.
     */
    private static List<String> reported() {
        return ShadowLog.getLogsForTag("misecfirewall").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void serviceReportsTheDefaultNetworkKindWhileRunning() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // create and then startCommand, with flags 0 and start id 1, follow the lifecycle of a
        // started service. Exactly one callback must exist afterwards.
        ServiceController<FirewallService> service = Robolectric.buildService(FirewallService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // The same network object, id 100, is reused throughout; only its transport changes
        // between calls.
        Network network = ShadowNetwork.newInstance(100);

        callback.onCapabilitiesChanged(network, new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build());
        callback.onCapabilitiesChanged(network, new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build());
        // Losing the network reports -1, after 1 for Wi-Fi and 0 for cellular.
        callback.onLost(network);
        assertEquals(List.of("setCurrentNetworkState: 1", "setCurrentNetworkState: 0", "setCurrentNetworkState: -1"), reported());

        // Destroying the service must unregister its callback, so the callback list is empty
        // again.
        service.destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
