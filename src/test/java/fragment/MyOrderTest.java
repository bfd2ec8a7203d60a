/*
 * Tests the list of orders for one date, the buyer's picture, a row opening its detail, the search
 * by id, and failures. openOrdersOf builds MyOrder with the extras the order dates screen sends
 * and waits until the expected number of rows is laid out. row reads one row's five cells. Both
 * helpers are package-private, so MyOrderDetTest uses them too. Tests that take the backend down
 * put its address back in a finally block, so the tests that follow still reach it.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.R;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import backend.SellerBackend;
import testsupport.AppTestSupport;

/** The orders of a date: their rows, the buyer's picture, a row opening its detail, and the search by id. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(context, 1);
    }

    /** Opens the orders of the date as the order dates screen does, once its rows are shown. */
    static ActivityController<MyOrder> openOrdersOf(String date, int rows) throws Exception {
        // "intenttitle" set to "date" together with "orderdate" loads by date; the notification
        // test instead sends "fcmservice", "id" and "orderidfcm".
        ActivityController<MyOrder> controller = Robolectric.buildActivity(MyOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrder.class).putExtra("intentfrom", "orderdate")
                        .putExtra("intenttitle", "date").putExtra("orderdate", date)).setup();
        // One second lets the delayed loading work run before the rows are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = controller.get().findViewById(R.id.recycler1);
        // Counts laid-out rows; the caller passes the number of orders the backend has for that
        // date.
        AppTestSupport.until(() -> list.getChildCount() == rows);
        return controller;
    }

    /**
     * position is a child index among the laid-out rows, which matches the adapter position for
     * these short lists.
     */
    static List<String> row(MyOrder screen, int position) {
        View row = ((RecyclerView) screen.findViewById(R.id.recycler1)).getChildAt(position);
        // Cells come in the order name, date, time, amount, status; MyOrderDetTest reads index 4
        // as the status.
        return Arrays.asList(text(row, R.id.name), text(row, R.id.dates), text(row, R.id.time), text(row, R.id.amt),
                text(row, R.id.sts));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersOfTheDateShowAndOpen() throws Exception {
        MyOrder screen = openOrdersOf("17-12-2024", 2).get();
        assertEquals(Arrays.asList("Joseph Mathew", "17-12-2024", "09:40 AM", "165.0", "Pending"), row(screen, 0));
        assertEquals(Arrays.asList("Anitha Nair", "17-12-2024", "05:20 PM", "90.0", "Pending"), row(screen, 1));

        View first = ((RecyclerView) screen.findViewById(R.id.recycler1)).getChildAt(0);
        // The buyer's picture opens a dialog that holds the full-size image.
        first.findViewById(R.id.iv_profileEdit).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        assertNotNull(picture.findViewById(R.id.imgfull));
        picture.dismiss();

        first.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderDet.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the order's fields as extras: id 102, the buyer's phone, and
        // GAmount 165.0 matching the row's amount cell.
        assertEquals(102, next.getIntExtra("OrderId", 0));
        assertEquals("9946054321", next.getStringExtra("BuyerPhone"));
        // A delta of 0, because the amount is expected exactly.
        assertEquals(165.0, next.getDoubleExtra("GAmount", 0), 0);
        assertEquals("Pending", next.getStringExtra("OrderStatus"));
    }

    @Test
    public void anEarlierOrderListStillOpensItsOwnOrders() throws Exception {
        MyOrder first = openOrdersOf("17-12-2024", 2).get();
        // Opening a second list must leave the first one's data alone: the first list's top row
        // still opens order 102.
        openOrdersOf("16-12-2024", 1);
        ((RecyclerView) first.findViewById(R.id.recycler1)).getChildAt(0).performClick();
        assertEquals(102, shadowOf(first).getNextStartedActivity().getIntExtra("OrderId", 0));
    }

    private static Dialog search(MyOrder screen, String id) {
        screen.findViewById(R.id.floating_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_id)).setText(id);
        dialog.findViewById(R.id.btn_search).performClick();
        return dialog;
    }

    @Test
    public void searchShowsTheOrderWithThatId() throws Exception {
        MyOrder screen = openOrdersOf("17-12-2024", 2).get();
        Dialog dialog = search(screen, "101");
        RecyclerView list = screen.findViewById(R.id.recycler1);
        // Waits for both things, the dialog closed and a single row, because the search reply
        // arrives later.
        AppTestSupport.until(() -> !dialog.isShowing() && list.getChildCount() == 1);
        // The search is not limited to the shown date: order 101 belongs to the other date and is
        // already delivered.
        assertEquals(Arrays.asList("Anitha Nair", "16-12-2024", "10:15 AM", "180.0", "Delivered"), row(screen, 0));
    }

    @Test
    public void emptyOrUnknownOrderIdIsRefused() throws Exception {
        MyOrder screen = openOrdersOf("17-12-2024", 2).get();
        // An empty id is refused on the spot, and the dialog stays open for another try.
        Dialog empty = search(screen, "");
        assertEquals("Please enter an order id", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        empty.dismiss();

        Dialog dialog = search(screen, "999");
        // For an unknown id the toast names the id, the dialog closes, and the empty view replaces
        // the list.
        AppTestSupport.until(() -> "Sorry,No order found in orderid 999".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler1).getVisibility());
    }

    @Test
    public void aFailedRefreshKeepsTheOrdersAndCanBeRefreshedAgain() throws Exception {
        MyOrder screen = openOrdersOf("17-12-2024", 2).get();
        View swipe = screen.findViewById(R.id.swipe_container3);
        // backendDown returns the working address, which the finally block restores through
        // SellerBackend.ADDRESS.
        String backend = AppTestSupport.backendDown();
        try {
            // Called directly, as the swipe gesture would call it.
            screen.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Two items in the adapter mean a failed refresh kept the rows already loaded.
            assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler1)).getAdapter().getItemCount());
            AppTestSupport.until(() -> swipe.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(SellerBackend.ADDRESS, backend);
        }
        // With the backend restored, the first row still shows the data loaded at the start.
        assertEquals(Arrays.asList("Joseph Mathew", "17-12-2024", "09:40 AM", "165.0", "Pending"), row(screen, 0));
    }

    @Test
    public void aNotifiedOrderThatCannotLoadShowsTheEmptyView() throws Exception {
        String backend = AppTestSupport.backendDown();
        try {
            MyOrder screen = Robolectric.buildActivity(MyOrder.class, new Intent(context, MyOrder.class)
                    .putExtra("intentfrom", "fcmservice").putExtra("intenttitle", "id").putExtra("orderidfcm", "102")).setup().get();
            AppTestSupport.until(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            // After the failure the progress bar is hidden, so only the empty view shows.
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        } finally {
            System.setProperty(SellerBackend.ADDRESS, backend);
        }
    }

    @Test
    public void oneReloadReceiverListensUntilTheScreenIsDestroyed() throws Exception {
        ActivityController<MyOrder> orders = openOrdersOf("17-12-2024", 2);
        // Exactly one receiver for "TAG_REF" while the screen lives, with no second one added by
        // resume; it is removed only when the screen is destroyed.
        assertEquals(1, AppTestSupport.receivers("TAG_REF"));
        orders.pause();
        assertEquals(1, AppTestSupport.receivers("TAG_REF"));
        orders.resume();
        assertEquals(1, AppTestSupport.receivers("TAG_REF"));
        orders.pause().stop().destroy();
        assertEquals(0, AppTestSupport.receivers("TAG_REF"));
    }
}
