/*
 * Checks that a connectivity change relaunches a screen whose backend request failed. Before each
 * test the backend address points at a port that was opened and closed again, so requests fail and
 * leave an error in AppUtils. After each test the address goes back to the test backend. reconnect
 * waits for that error, drops the network and checks that nothing starts, then restores the
 * network and returns the screen started then. Home, registration and profile are relaunched; the
 * order screen only uses up its error.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.SellerBackend;
import fragment.OrderFragment;
import testsupport.AppTestSupport;

/** A screen whose request failed for want of a network is relaunched when the connection is back. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started once per test instance; its address is saved here so backendBack can restore it.
     */
    private final String backend = SellerBackend.start();

    @Before
    public void backendUnreachable() throws Exception {
        AppUtils.saveSellerId(app, 1);
        // Port 0 takes a free port, and closing the socket at once leaves an address with nothing
        // listening, so requests there fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(SellerBackend.ADDRESS, "localhost:" + closed.getLocalPort());
        }
    }

    @After
    public void backendBack() {
        System.setProperty(SellerBackend.ADDRESS, backend);
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how the shadow reports no connection; the broadcast then
        // tells the registered receivers.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the screen's request has failed, the network drops and comes back: the screen started then, or null. */
    private String reconnect() throws Exception {
        // Waits until the screen's failed request has stored its error, so the reconnect has
        // something to act on.
        AppTestSupport.until(() -> !AppUtils.getLastError(app).isEmpty());
        // Drops the screen's own launch and anything earlier, so only a start caused by
        // reconnecting is read.
        shadowOf(app).clearNextStartedActivities();
        network(false);
        // Losing the connection must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        network(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeIsRelaunchedWhenTheConnectionComesBack() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), reconnect());
        // The old home screen finishes, so the relaunch replaces it instead of stacking a second
        // one.
        assertTrue(home.isFinishing());
    }

    @Test
    public void registrationIsRelaunchedAfterItsLocalitiesFailed() throws Exception {
        Activity screen = Robolectric.buildActivity(RegistrationSeller.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinnerdst)).setSelection(2);
        assertEquals(RegistrationSeller.class.getName(), reconnect());
    }

    @Test
    public void profileIsRelaunchedAfterItsLoadFailed() throws Exception {
        Robolectric.buildActivity(ProfileEdit.class).setup();
        assertEquals(ProfileEdit.class.getName(), reconnect());
    }

    @Test
    public void orderScreensOnlyUseUpTheirError() throws Exception {
        Robolectric.buildActivity(OrderFragment.class).setup();
        assertNull(reconnect());
        // The reconnect used up the stored error, leaving it empty.
        assertEquals("", AppUtils.getLastError(app));
    }
}
