/*
 * Robolectric tests that drive HomeActivity's ADD PRODUCTS grid against the backend reset to its
 * seeded data. setUp saves a seller and a location, launches Home and waits for the catalogue's
 * adapter. Each test then taps tiles or searches, and waits through AppTestSupport.until for the
 * dialogs, toasts and rows that the backend's replies lead to. The helpers read only the child
 * views the grids have laid out, and myProducts switches to the first tab to read MY PRODUCTS.
 * Receiver counts come from the app-wide LocalBroadcastManager, which freshBackend recreates for
 * each test.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.HomeActivity;
import com.zenteren.seller.sellerapp.R;

import java.time.Duration;
import java.util.ArrayList;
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

import testsupport.AppTestSupport;

/** ADD PRODUCTS: the vegetable catalogue, its search, and adding a product to MY PRODUCTS. */
@RunWith(RobolectricTestRunner.class)
public class VegetableFragmentTest {

    /**
     * Application context for the AppUtils writes made before the activity exists.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive Home through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private RecyclerView catalogue;

    @Before
    public void setUp() throws Exception {
        // Resets the backend data and the LocalBroadcastManager instance, so receiver counts start
        // from this test's screens only.
        AppTestSupport.freshBackend();
        // Seller id and coordinates are saved before the activity is built, so they are in place
        // when Home starts.
        AppUtils.saveSellerId(context, 1);
        AppUtils.setLatitude(context, "10.0159");
        AppUtils.setLongitude(context, "76.3419");
        // the first launch opens ADD PRODUCTS
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        catalogue = home.findViewById(R.id.recycler2);
        // The adapter is set only once the backend has replied; until keeps idling the main looper
        // and fails after 10 seconds.
        AppTestSupport.until(() -> catalogue.getAdapter() != null);
        // A further idle lays the tiles out, so getChildCount sees them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the attached child views, not the adapter, so it lists only tiles that are laid out,
     * in layout order.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textname)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the first laid-out tile whose name matches; the failure message lists the names that
     * were visible.
     */
    private static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.textname)).getText().toString().equals(name)) return tile;
        }
        throw new AssertionError(name + " not in " + names(grid));
    }

    /** Taps a tile and waits for the add dialog the backend's replies lead to. */
    private static Dialog addDialog(RecyclerView grid, String name) throws Exception {
        // Remembered so the wait below only accepts a dialog opened by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        tile(grid, name).performClick();
        // The second condition tells the add dialog apart from other dialogs, such as the
        // sub-product grid opened by Banana.
        AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_add) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name a TextView in the dialog, or this throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Back on MY PRODUCTS, the names in its grid once it has the given number of rows. */
    private List<String> myProducts(int count) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // Each poll advances the main looper by 100 ms, so delayed posts run as well as queued
        // ones.
        RecyclerView grid = home.findViewById(R.id.recycler1);
        AppTestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Exact count: a grid with more rows keeps the wait going until it times out.
            return grid.getChildCount() == count;
        });
        List<String> rows = new ArrayList<>();
        // Rows come back as "name|weight|amount", in grid order.
        for (int i = 0; i < count; i++) {
            View row = grid.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.veg_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.total_weight)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.text_amount)).getText());
        }
        return rows;
    }

    @Test
    public void addedProductAppearsInMyProducts() throws Exception {
        // The seeded catalogue holds 10 products.
        assertEquals(10, catalogue.getAdapter().getItemCount());
        Dialog add = addDialog(catalogue, "Onion");
        assertEquals("Onion", text(add, R.id.veg_name));
        // For Onion the dialog shows linearLayout3 and hides relative5.
        assertEquals(View.VISIBLE, add.findViewById(R.id.linearLayout3).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.relative5).getVisibility());

        // kg unit, then two plus taps: each tap adds 1, so the weight reads "2.0 kg"; the amount
        // 35 shows with two decimals per unit as "35.00/kg".
        add.findViewById(R.id.btnKg).performClick();
        add.findViewById(R.id.button_plus).performClick();
        add.findViewById(R.id.button_plus).performClick();
        ((TextView) add.findViewById(R.id.txt_weightamt)).setText("35");
        assertEquals("2.0 kg", text(add, R.id.total_weight));
        assertEquals("35.00/kg", text(add, R.id.text_amount));
        // Checked once the values are set and before the dialog is closed by add.
        AppTestSupport.assertWordsShowWhole(add, R.id.text_cancel, R.id.text_add);
        add.findViewById(R.id.text_add).performClick();

        // The toast follows the backend's reply, so it is waited for rather than read at once.
        AppTestSupport.until(() -> "Successfully added to my products".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isShowing());
        // Tomato and Coconut are already in the seeded MY PRODUCTS; the new product is appended as
        // the third row.
        assertEquals(List.of("Tomato|10.0 kg|40.00/kg", "Coconut|50 nos|25.00/nos", "Onion|2.0 kg|35.00/kg"),
                myProducts(3));
    }

    @Test
    public void searchFiltersTheCatalogueByName() {
        Toolbar toolbar = home.findViewById(R.id.toolbar1);
        // The SearchView is the action view of the toolbar's search item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // setQuery without submit filters as the text changes; upper-case "TO" still matches
        // "Tomato" and "Potato", so matching ignores case.
        search.setQuery("TO", false);
        // Idling lets the grid lay out the filtered tiles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Tomato", "Potato"), names(catalogue));
    }

    @Test
    public void productAlreadyAddedIsNotOfferedAgain() throws Exception {
        // Tomato is in the seeded MY PRODUCTS, so the tap ends in this toast instead of the add
        // dialog.
        tile(catalogue, "Tomato").performClick();
        AppTestSupport.until(() -> "Tomato is already added to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addAsksForTheAmountAndThenTheQuantity() throws Exception {
        Dialog add = addDialog(catalogue, "Spinach");
        // Spinach is counted in bundles and starts at 0.
        assertEquals("0 bundle", text(add, R.id.total_weight));
        // The toast is read straight after the click, so this check runs without waiting for the
        // backend; the amount is checked before the quantity.
        add.findViewById(R.id.text_add).performClick();
        assertEquals("Specify product amount", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.txt_weightamt)).setText("20");
        // With amount 20 and a quantity still 0, the quantity check fails and the dialog stays
        // open.
        add.findViewById(R.id.text_add).performClick();
        assertEquals("Specify product quantity", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
    }

    @Test
    public void productWithSubProductsOffersThemInAGrid() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tile(catalogue, "Banana").performClick();
        // The first dialog is the sub-product grid, not an add dialog, so only a change of dialog
        // is awaited.
        AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != before);
        RecyclerView subGrid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclersub);
        // The sub-products load after the dialog opens; three tiles are expected.
        AppTestSupport.until(() -> subGrid.getChildCount() == 3);
        assertEquals(List.of("Nendran Banana", "Robusta Banana", "Raw Banana"), names(subGrid));

        // The tile is looked up in the sub-product grid, not the catalogue.
        Dialog add = addDialog(subGrid, "Robusta Banana");
        AppTestSupport.assertWordsShowWhole(add, R.id.text_cancel, R.id.text_add);
        add.findViewById(R.id.btnKg).performClick();
        add.findViewById(R.id.button_plus).performClick();
        ((TextView) add.findViewById(R.id.txt_weightamt)).setText("40");
        add.findViewById(R.id.text_add).performClick();

        AppTestSupport.until(() -> "Successfully added to my products".equals(ShadowToast.getTextOfLatestToast()));
        // One plus tap at kg gives 1.0 kg; the new row follows the two seeded ones at index 2.
        assertEquals("Robusta Banana|1.0 kg|40.00/kg", myProducts(3).get(2));
    }

    @Test
    public void aServerErrorLeavesTheTileReadyForAnotherTap() throws Exception {
        // Looked up before the failure so the same view is checked afterwards.
        View onion = tile(catalogue, "Onion");
        // Closing the resource at the end of the try points the app back at the real backend.
        try (AutoCloseable failing = AppTestSupport.backendAnswers(500, "")) {
            onion.performClick();
            // The tile's progressBar1 going GONE shows the failed request has finished.
            AppTestSupport.until(() -> onion.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        }
        // After the error, a second tap on the same tile reaches the add dialog.
        assertEquals("Onion", text(addDialog(catalogue, "Onion"), R.id.veg_name));
    }

    @Test
    public void aServerErrorLeavesTheSubProductReadyForAnotherTap() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tile(catalogue, "Banana").performClick();
        AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != before);
        RecyclerView subGrid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclersub);
        AppTestSupport.until(() -> subGrid.getChildCount() == 3);
        View raw = tile(subGrid, "Raw Banana");
        try (AutoCloseable failing = AppTestSupport.backendAnswers(500, "")) {
            raw.performClick();
            AppTestSupport.until(() -> raw.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        }
        assertEquals("Raw Banana", text(addDialog(subGrid, "Raw Banana"), R.id.veg_name));
    }

    @Test
    public void theAdaptersOwnFilterShowsOnlyTheMatches() throws Exception {
        ((Filterable) catalogue.getAdapter()).getFilter().filter("to");
        AppTestSupport.until(() -> catalogue.getAdapter().getItemCount() == 2);
        // Idling lays the two matching tiles out before their names are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Tomato", "Potato"), names(catalogue));
    }

    @Test
    public void closingTheSubProductGridReleasesItsTilesReceivers() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tile(catalogue, "Banana").performClick();
        AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != before);
        Dialog subProducts = ShadowDialog.getLatestDialog();
        RecyclerView subGrid = subProducts.findViewById(R.id.recyclersub);
        AppTestSupport.until(() -> subGrid.getChildCount() == 3);
        // Three TAG_REFSUB receivers, one for each of the three sub-product tiles.
        assertEquals(3, AppTestSupport.receivers("TAG_REFSUB"));
        subProducts.cancel();
        // Idling lets the dialog's dismissal handling run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppTestSupport.receivers("TAG_REFSUB"));
    }

    @Test
    public void closingTheScreenReleasesTheCataloguesReceivers() throws Exception {
        assertTrue(AppTestSupport.receivers("TAG_REFRESHEDSUB") > 0);
        // Driving Home to destroyed must unregister every TAG_REFRESHEDSUB receiver it registered.
        controller.pause().stop().destroy();
        assertEquals(0, AppTestSupport.receivers("TAG_REFRESHEDSUB"));
    }
}
