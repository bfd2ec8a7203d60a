/*
 * Tests the catalogue prefetch service, BackgroundTask, which Home starts for a logged-in seller.
 * prefetch builds Home, takes BackgroundTask's intent off the started services and runs
 * onHandleIntent on the test thread; the stored rows are then read from ProductStore's products
 * table with raw SQL. The backend address lives in a system property, which one test points at a
 * closed port, so @After sets it back.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.HomeActivity;

import database.ProductStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.SellerBackend;
import testsupport.AppTestSupport;

/** The catalogue prefetch that Home starts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this holds the address to restore after each one.
     */
    private final String backend = SellerBackend.start();

    @After
    public void backendBack() {
        // backendDown leaves the property pointing at a closed port.
        System.setProperty(SellerBackend.ADDRESS, backend);
    }

    /** Opens Home for a logged-in seller, and runs the prefetch it starts as Android would. */
    private IntentServiceController<BackgroundTask> prefetch() {
        // Seller id and login status are both set before Home is built, so Home starts the
        // prefetch.
        AppUtils.saveSellerId(app, 1);
        AppUtils.saveLoginStatus(app, "loginsuccess");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started;
        // Skips the other services Home started; if no BackgroundTask intent is queued,
        // getNextStartedService returns null and this throws.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BackgroundTask.class.getName()));
        // handleIntent runs onHandleIntent on the calling thread; the controller is returned so a
        // test can run it again.
        return Robolectric.buildIntentService(BackgroundTask.class, started).create().handleIntent();
    }

    /** The stored products as "code name price". */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor, then the store.
        try (ProductStore store = new ProductStore(app);
             Cursor c = store.getReadableDatabase().rawQuery("SELECT code, name, price FROM products", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2));
        }
        return rows;
    }

    private void storeOldCopy() {
        try (ProductStore store = new ProductStore(app)) {
            // One product in four parallel single-element lists: code, name, image and price.
            store.saveProducts(Collections.singletonList("OLD"), Collections.singletonList("Gone"),
                    Collections.singletonList("old.png"), Collections.singletonList(1.0));
        }
    }

    @Test
    public void prefetchReplacesTheStoredCatalogue() throws Exception {
        AppTestSupport.freshBackend();
        storeOldCopy();
        prefetch();
        // The query has no ORDER BY, so the positional checks below rely on the table's row order.
        AppTestSupport.until(() -> stored().size() == 12);
        assertEquals("V001 Tomato 40.0", stored().get(0));
        assertEquals("V006 Coconut 25.0", stored().get(5));
    }

    @Test
    public void failedFetchKeepsTheStoredCopyAndSavesTheError() throws Exception {
        storeOldCopy();
        // Set before the prefetch so its fetch fails.
        AppTestSupport.backendDown();
        prefetch();
        AppTestSupport.until(() -> AppUtils.getLastError(app).equals("AddProductError"));
        // The failed fetch leaves the earlier row as the only one.
        assertEquals(Collections.singletonList("OLD Gone 1.0"), stored());
        // back online, the receivers that the failures registered go
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Losing and then regaining the network, each broadcast followed by an idle so the
        // receivers run.
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // No receiver for the connectivity action may remain once the network is back.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void twoPrefetchesOfOneServiceStoreTheCatalogueOnce() throws Exception {
        AppTestSupport.freshBackend();
        // A second handleIntent on the same service instance.
        prefetch().handleIntent();
        AppTestSupport.until(() -> stored().size() == 12);
        // Gives any second fetch time for its reply before the looper delivers it; the count must
        // still be 12.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, stored().size());
    }
}
