package app.antivirus.accessibility;

import java.util.List;

import androidx.core.util.Consumer;

/**
 * A {@link Consumer} that forwards accessibility service list events
 * to the given {@link AccessibilityServiceMonitor} instance.
 */
public final class ServiceListCallback implements Consumer {

    public final AccessibilityServiceMonitor service;

    /**
     * Creates a new callback for the given service monitor.
     *
     * @param monitor the AccessibilityServiceMonitor that owns this callback
     */
    public ServiceListCallback(AccessibilityServiceMonitor monitor) {
        this.service = monitor;
    }

    @Override
    public void accept(Object services) {
        // The listener contract passes Object, but the monitor's only dispatch delivers a List of
        // flattened component-name strings, so this cast holds.
        AccessibilityServiceMonitor.scanServices(service, (List) services);
    }
}
