/*
 * Tests the MY PRODUCTS grid inside HomeActivity. setUp resets the backend, stores seller 1 and a
 * location, and sets the tab flag so home opens on products. openHome waits for the adapter and
 * idles so the rows are laid out. rows turns each laid-out row into "name|quantity|amount", and
 * waitForRows polls while moving the main looper forward in 100 ms steps, so delayed reloads run.
 * Edits go through the dialog that tapRow returns, and post writes to the backend directly, as
 * another device would.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.HomeActivity;
import com.zenteren.seller.sellerapp.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SellerBackend;
import testsupport.AppTestSupport;

/** MY PRODUCTS: the seller's products in a grid, edited and deleted through the row's dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private RecyclerView grid;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(context, 1);
        AppUtils.setLatitude(context, "10.0159");
        AppUtils.setLongitude(context, "76.3419");
        // not the first launch, so home opens on MY PRODUCTS
        context.getSharedPreferences("TABFLAGPREF", Context.MODE_PRIVATE).edit().putBoolean("Tabflag", true).commit();
    }

    private void openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = home.findViewById(R.id.recycler1);
        // The adapter is set only once the backend's reply is handled.
        AppTestSupport.until(() -> grid.getAdapter() != null);
        // One and a half seconds let the delayed work that shows the grid run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Each row as "name|quantity|amount". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads only laid-out children, which covers these short lists.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            rows.add(text(row, R.id.veg_name) + "|" + text(row, R.id.total_weight) + "|" + text(row, R.id.text_amount));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Dialog tapRow(int position) {
        // Looks up the row by adapter position; this is null if that row is not laid out.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the rows, letting the app's delayed work (reload, showing the list) run. */
    private void waitForRows(List<String> expected) throws Exception {
        AppTestSupport.until(() -> {
            // Each poll moves the looper 100 ms forward; without that, delayed reloads would never
            // run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows().equals(expected);
        });
    }

    @Test
    public void gridShowsTheSellersProducts() throws Exception {
        openHome();
        // Quantity and price are shown as the backend stores them, e.g. "40.00/kg".
        assertEquals(List.of("Tomato|10.0 kg|40.00/kg", "Coconut|50 nos|25.00/nos"), rows());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void sellerWithoutProductsSeesTheEmptyView() throws Exception {
        AppUtils.saveSellerId(context, 2);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View empty = home.findViewById(R.id.empty);
        AppTestSupport.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.recycler1).getVisibility());
    }

    @Test
    public void aFalseReplyEndingInANewlineShowsTheEmptyView() throws Exception {
        // A "false" reply with a trailing newline must still count as no products.
        try (AutoCloseable noProducts = AppTestSupport.backendAnswers(200, "false\n")) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View empty = home.findViewById(R.id.empty);
            AppTestSupport.until(() -> empty.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void swipeToRefreshShowsProductsAddedSince() throws Exception {
        openHome();
        // another device of the seller adds a product
        post("insert_sellerproducts", "sellerid=1&code=V002&product=Onion&quantity=3.0&weight=kg&amount=35.00/kg&category=vegetable");

        // onRefresh is called on each ProductFragment the home holds, as a swipe would call it.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProductFragment) ((ProductFragment) page).onRefresh();
        }
        // The product added through post appears as the third row.
        waitForRows(List.of("Tomato|10.0 kg|40.00/kg", "Coconut|50 nos|25.00/nos", "Onion|3.0 kg|35.00/kg"));
    }

    @Test
    public void aFailedRefreshShowsTheGridAgain() throws Exception {
        openHome();
        View swipe = home.findViewById(R.id.swipe_container);
        String backend = AppTestSupport.backendDown();
        try {
            for (Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof ProductFragment) ((ProductFragment) page).onRefresh();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            AppTestSupport.until(() -> swipe.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(SellerBackend.ADDRESS, backend);
        }
        // After the failed refresh the progress bar is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void doneSendsTheNewQuantityAndPriceAndTheGridReloads() throws Exception {
        openHome();
        Dialog edit = tapRow(0);
        // The dialog starts from the row's quantity, 10.0.
        assertEquals("10.0", text(edit.getWindow().getDecorView(), R.id.text_weight));
        edit.findViewById(R.id.btnKg).performClick();
        // With kg picked, plus raises the quantity by 1 (10.0 to 11.0), and btn_plus raises the
        // price by 1 (40.00 to 41.0).
        edit.findViewById(R.id.button_plus).performClick();
        edit.findViewById(R.id.btn_plus).performClick();
        assertEquals("11.0 kg", text(edit.getWindow().getDecorView(), R.id.total_weight));
        assertEquals("41.0/kg", text(edit.getWindow().getDecorView(), R.id.text_amount));
        AppTestSupport.assertWordsShowWhole(edit, R.id.text_delete, R.id.text_done);

        edit.findViewById(R.id.text_done).performClick();
        // Done closes the dialog at once; the grid then reloads from the backend.
        assertFalse(edit.isShowing());
        waitForRows(List.of("Tomato|11.0 kg|41.0/kg", "Coconut|50 nos|25.00/nos"));
    }

    @Test
    public void deleteRemovesTheProductAndTheGridReloads() throws Exception {
        openHome();
        // Deletes the second product, Coconut, so only Tomato remains.
        tapRow(1).findViewById(R.id.text_delete).performClick();
        AppTestSupport.until(() -> "Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(List.of("Tomato|10.0 kg|40.00/kg"));
    }

    @Test
    public void weighedProductStepsOnlyAfterKgOrGmIsPicked() throws Exception {
        openHome();
        Dialog edit = tapRow(0);
        // Before kg or gm is picked, plus is refused and the quantity stays at 10.0 kg.
        edit.findViewById(R.id.button_plus).performClick();
        assertEquals("Please select kg or gm", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0 kg", text(edit.getWindow().getDecorView(), R.id.total_weight));

        edit.findViewById(R.id.btnGm).performClick();
        edit.findViewById(R.id.button_plus).performClick();
        // With gm picked, plus adds 0.05 kg: 10.0 becomes 10.05 kg.
        assertEquals("10.05 kg", text(edit.getWindow().getDecorView(), R.id.total_weight));
    }

    @Test
    public void reloadingTheGridKeepsOneReceiverPerShownRow() throws Exception {
        openHome();
        // Holds the first adapter, so the reload can be detected when it is replaced.
        RecyclerView.Adapter first = grid.getAdapter();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProductFragment) ((ProductFragment) page).onRefresh();
        }
        AppTestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return grid.getAdapter() != first;
        });
        waitForRows(List.of("Tomato|10.0 kg|40.00/kg", "Coconut|50 nos|25.00/nos"));
        // Two receivers for the two shown rows: the reload must not leave the first adapter's
        // receivers behind.
        assertEquals(2, AppTestSupport.receivers("TAG_REFRESHEP"));
    }

    private static void post(String endpoint, String form) throws Exception {
        // Sends the form straight to the backend endpoint the app uses, outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/vegetable/" + endpoint + ".php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply means the backend accepted the product.
        assertEquals(200, c.getResponseCode());
    }
}
