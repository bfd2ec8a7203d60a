/*
 * Tests the order dates screen, which is built as an activity, together with OrderDateAdapter and
 * the timing of the interstitial. open builds the screen and runs its posted work, and the list
 * tests then poll until rows appear. A failing backend is made in two ways: backendDown, with the
 * address restored in finally, or backendAnswers, a canned reply that ends when try-with-resources
 * closes it. Seller 1 has two order dates and seller 2 has none.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.seller.products.OrderDateAdapter;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.HomeActivity;
import com.zenteren.seller.sellerapp.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.SellerBackend;
import testsupport.AppTestSupport;

/** The order dates screen: its list from the backend, a tap to that date's orders, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(context, 1);
    }

    private OrderFragment open() {
        OrderFragment screen = Robolectric.buildActivity(OrderFragment.class).setup().get();
        // Runs work posted during setup; replies from the backend can arrive later and are waited
        // for with until.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void datesShowAndATapOpensThatDatesOrders() throws Exception {
        OrderFragment screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Seller 1's backend data has two order dates.
        AppTestSupport.until(() -> list.getChildCount() == 2);
        // One and a half seconds let the delayed work that hides the progress bar run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        // Each row is itself a TextView, with the later date first.
        assertEquals("17-12-2024", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("16-12-2024", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrder.class.getName(), next.getComponent().getClassName());
        assertEquals("16-12-2024", next.getStringExtra("orderdate"));
        // Opening a date's orders also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedRefreshShowsTheDatesAgain() throws Exception {
        OrderFragment screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler);
        AppTestSupport.until(() -> list.getChildCount() == 2);
        String backend = AppTestSupport.backendDown();
        try {
            // Called directly, as a swipe would call it.
            screen.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            AppTestSupport.until(() -> list.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(SellerBackend.ADDRESS, backend);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_container2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        // The failed refresh left the two dates in the adapter.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aReplyThatIsNotAListShowsTheListAgain() throws Exception {
        OrderFragment screen;
        // A 200 reply whose body is not a list must still end loading: the progress bar hides and
        // the list shows again.
        try (AutoCloseable notAList = AppTestSupport.backendAnswers(200, "Service unavailable")) {
            screen = open();
            AppTestSupport.until(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_container2).getVisibility());
    }

    @Test
    public void aSellerWithoutOrdersSeesTheEmptyView() throws Exception {
        // Seller 2 has no orders, so the empty view shows instead of the list.
        AppUtils.saveSellerId(context, 2);
        OrderFragment screen = open();
        AppTestSupport.until(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void todayAndYesterdayShowAsWords() {
        // Today and yesterday are taken from the device clock in the adapter's dd-MM-yyyy form, so
        // the test holds on any day.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        OrderDateAdapter adapter = new OrderDateAdapter(Arrays.asList(today, format.format(day.getTime())), context);
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            // A FrameLayout serves as the parent; the row's itemView is a TextView.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), i);
            adapter.onBindViewHolder(row, i);
            shown[i] = ((TextView) row.itemView).getText().toString();
        }
        assertEquals(Arrays.asList("Today", "Yesterday"), Arrays.asList(shown));
    }

    @Test
    public void anEarlierDateListKeepsItsOwnDates() {
        OrderDateAdapter first = new OrderDateAdapter(Arrays.asList("16-12-2024", "15-12-2024"), context);
        // Building a second adapter must leave the first adapter's two dates in place.
        new OrderDateAdapter(Arrays.asList("17-12-2024"), context);
        assertEquals(2, first.getItemCount());
    }

    @Test
    public void backGoesHomeWithAnInterstitialThatThenWaitsFiveMinutes() {
        OrderFragment screen = open();
        // The first time the screen is left, back goes home and shows an interstitial.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // closing the ad saved the time, so leaving again at once shows none
        ShadowDialog.reset();
        open().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialReturnsInAnotherHourOrFiveMinutesLater() {
        OrderFragment screen = open();
        // The two times are only three minutes apart but in different hours, and that alone makes
        // the ad due.
        screen.showInterstitialIfDue("11:01 AM", "10:58 AM");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        // Here both times are in the same hour and five minutes apart, which also makes it due.
        screen.showInterstitialIfDue("10:25 AM", "10:20 AM");
        shadowOf(Looper.getMainLooper()).idle();
        // A new dialog instance, not the one dismissed, must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
