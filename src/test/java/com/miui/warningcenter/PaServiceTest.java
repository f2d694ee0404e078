/*
 * Starts the police-assist location service the way its floating location card does, and checks
 * what the service posts to the shared message observable. locate() switches the GPS provider on
 * or off, turns the feature on and builds the card to capture the service start. It then runs the
 * service and feeds a location fix through the shadow LocationManager. The observer registered in
 * setUp records each message's what and obj, and lastPost() waits for the newest post whose what
 * is not 4. With the one-address geocoder shadow, the post is what 1 carrying the address; with
 * the stock geocoder, or with no provider on, it is what 2.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;

import com.miui.earthquakewarning.utils.LocationRecordManager;
import com.miui.earthquakewarning.utils.MsgObservable;
import com.miui.policeassist.view.PaLocationFloatingView;
import com.miui.securitycenter.StartedServices;
import com.miui.warningcenter.policeassist.PaService;
import com.miui.warningcenter.policeassist.PaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

/** Police-assist location service: on "action_send_message" it locates the device and posts the address. */
@RunWith(RobolectricTestRunner.class)
public class PaServiceTest {
    /** Geocoder that knows one address (the stock shadow knows none). */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Answers every lookup with the same single address, whatever the coordinates or the
         * maximum asked for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市海淀区清河中街68号");
            return Collections.singletonList(address);
        }
    }

    /**
     * A synchronized list, because the observer may be called from threads other than the test
     * thread.
     */
    private final List<Object[]> posted = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeps only each message's what and obj; arg is cast to Message, so any other kind of
     * argument would throw here.
     */
    private final Observer observer = (o, arg) -> posted.add(new Object[] {((Message) arg).what, ((Message) arg).obj});
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The location manager and the observable are singletons, so location tracking is stopped
        // first to drop state an earlier test left running.
        LocationRecordManager.getInstance().stopLocation();
        MsgObservable.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // Removes the observer so the shared observable stops calling into a finished test.
        MsgObservable.getInstance().deleteObserver(observer);
        LocationRecordManager.getInstance().stopLocation();
        PaUtils.setPoliceAssistToggle(app, false);
    }

    /** Runs the service with the intent the location card starts it with, then hands it a fix. */
    private void locate(boolean providerOn) {
        // Only GPS can be on. Network is always off, so with providerOn false no provider is left.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, providerOn);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        PaUtils.setPoliceAssistToggle(app, true);
        new PaLocationFloatingView(app); // with the toggle on it asks for a location right away
        Intent start = StartedServices.next();
        assertNotNull(start);
        assertEquals(PaService.ACTION_SEND_MESSAGE, start.getAction());
        // Started services do not run by themselves here, so the captured intent is run by hand.
        Robolectric.buildService(PaService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.03);
        fix.setLongitude(116.33);
        // Delivers the fix through the shadow LocationManager to whatever listeners the service
        // registered.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /**
     * Polls up to 300 rounds of idle plus a 10 ms sleep while nothing has been posted or the
     * newest post has what 4, then returns the newest post. If nothing was ever posted, get(-1)
     * throws.
     */
    private Object[] lastPost() throws InterruptedException {
        for (int i = 0; i < 300 && (posted.isEmpty() || (int) posted.get(posted.size() - 1)[0] == 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return posted.get(posted.size() - 1);
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void locatingPostsTheAddress() throws Exception {
        locate(true);
        Object[] post = lastPost();
        assertEquals(1, post[0]);
        assertEquals("北京市海淀区清河中街68号", post[1]);
    }

    @Test
    public void noAddressOrNoProviderPostsLocationWarning() throws Exception {
        locate(true); // a fix, but the geocoder finds no address
        // This test has no geocoder shadow config, so it runs on the stock one.
        assertEquals(2, lastPost()[0]);

        // Clears the first run's posts so lastPost cannot return one of them.
        posted.clear();
        locate(false); // no provider at all
        assertEquals(2, lastPost()[0]);
    }
}
