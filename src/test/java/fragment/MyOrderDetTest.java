/*
 * Tests the order detail screen, reached as a user reaches it. setUp opens seller 1's list of
 * orders for a date with MyOrderTest.openOrdersOf and expects two rows. openFirstOrder taps the
 * first row, pauses the list and builds the detail screen from the intent the list started. The
 * list's controller lives for the whole test, so after an order is marked delivered the list can
 * be resumed and checked for the new status.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestSupport;

/** One order's detail: header and items, marking it delivered, and calling the buyer. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderDetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller rather than the activity, so tests can pause and resume the list around
     * the detail screen.
     */
    private ActivityController<MyOrder> orders;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(context, 1);
        // Two rows are awaited, so the first child exists when openFirstOrder taps it.
        orders = MyOrderTest.openOrdersOf("17-12-2024", 2);
    }

    /** Taps the first order of 17-12-2024 (order 102) and opens its detail. */
    private MyOrderDet openFirstOrder() {
        ((RecyclerView) orders.get().findViewById(R.id.recycler1)).getChildAt(0).performClick();
        // The detail screen is built from the intent the list started, so it gets the order id,
        // phone and amount the list sent.
        Intent next = shadowOf(orders.get()).getNextStartedActivity();
        // Pausing the list as the detail screen would cover it means the later resume brings it
        // back to the front.
        orders.pause();
        return Robolectric.buildActivity(MyOrderDet.class, next).setup().get();
    }

    /** The first row's status once the orders list has laid out its rows, else "". */
    private String firstStatus() {
        RecyclerView list = orders.get().findViewById(R.id.recycler1);
        // Before layout the list has no children, so an empty string lets until keep polling;
        // index 4 of row is the status.
        return list.getChildCount() == 0 ? "" : MyOrderTest.row(orders.get(), 0).get(4);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheHeaderAndTheItems() throws Exception {
        MyOrderDet screen = openFirstOrder();
        // Header views are looked up from the decor view.
        View root = screen.getWindow().getDecorView();
        assertEquals(Arrays.asList("102", "Joseph Mathew", "9946054321", "17-12-2024", "09:40 AM", "165.0", "Pending"),
                Arrays.asList(text(root, R.id.orderid), text(root, R.id.name), text(root, R.id.phno), text(root, R.id.dates),
                        text(root, R.id.times), text(root, R.id.amt), text(root, R.id.sts)));

        TableLayout items = screen.findViewById(R.id.childtable);
        // The item rows load after the header, so this waits for three children; index 2 is the
        // last.
        AppTestSupport.until(() -> items.getChildCount() == 3);
        TableRow last = (TableRow) items.getChildAt(2);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < last.getChildCount(); i++) cells.add(((TextView) last.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("3", "Nendran Banana", "1.5 kg", "Rs. 90.0"), cells);
    }

    @Test
    public void deliveredShowsInTheDetailAndInTheOrdersList() throws Exception {
        MyOrderDet screen = openFirstOrder();
        screen.findViewById(R.id.text_del).performClick();
        // View l is hidden as soon as Delivered is tapped, before any reply arrives.
        assertEquals(View.GONE, screen.findViewById(R.id.l).getVisibility());
        AppTestSupport.until(() -> text(screen.getWindow().getDecorView(), R.id.sts).equals("Delivered"));

        // the orders list reloads from the backend, and shows it once back in front
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back in front, the list shows the status it reloaded.
        orders.resume();
        // Polled, because the rows update only after the reload is handled.
        AppTestSupport.until(() -> firstStatus().equals("Delivered"));
    }

    @Test
    public void aCancelledSearchLeavesEachOrderOnceAfterDelivered() throws Exception {
        // A search is opened and then cancelled before the order is delivered; the item count
        // below checks that no order appears twice after the reload.
        orders.get().findViewById(R.id.floating_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        MyOrderDet screen = openFirstOrder();
        screen.findViewById(R.id.text_del).performClick();
        AppTestSupport.until(() -> text(screen.getWindow().getDecorView(), R.id.sts).equals("Delivered"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        orders.resume();
        AppTestSupport.until(() -> firstStatus().equals("Delivered"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The adapter's count also includes rows that are not laid out, so 2 means each order is
        // there exactly once.
        assertEquals(2, ((RecyclerView) orders.get().findViewById(R.id.recycler1)).getAdapter().getItemCount());
    }

    @Test
    public void callButtonDialsTheBuyer() {
        MyOrderDet screen = openFirstOrder();
        screen.findViewById(R.id.floating_button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9946054321", dial.getDataString());
    }
}
