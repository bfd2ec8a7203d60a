/*
 * Exercises the home screen against a fresh test backend, with seller 1 and the shop marked on.
 * open builds and starts the activity and idles the main looper. openAgain first saves a shop
 * location and the Tabflag preference, standing for a later launch. The tests cover which tab
 * opens first, the shop switch round trip, asking for and saving the shop's location, the orders
 * badge, the toolbar layout, the profile link, and how interstitials are held back by time. Much
 * of the state lives in AppUtils preferences, so each test sets what it needs before opening.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.welvito.adbanner.BannerAdContainer;
import com.google.android.gms.maps.model.LatLng;
import com.matrixxun.starry.badgetextview.MenuItemBadge;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragment.OrderFragment;
import testsupport.AppTestSupport;

/** The home screen: its tabs, the shop switch, the shop's location, the orders badge and the ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        // Seller 1 with an open shop is the state each test opens with unless it changes them.
        AppUtils.saveSellerId(context, 1);
        AppUtils.saveShopStatus(context, "on");
    }

    private static HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs work the screen posted while starting, such as dialogs and ad loads, before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A later launch of a seller whose shop location is saved. */
    private HomeActivity openAgain() {
        AppUtils.setLatitude(context, "10.0159");
        AppUtils.setLongitude(context, "76.3419");
        // Tabflag true marks the first launch as over, so home opens on MY PRODUCTS with the shop
        // switch shown.
        context.getSharedPreferences("TABFLAGPREF", Context.MODE_PRIVATE).edit().putBoolean("Tabflag", true).commit();
        return open();
    }

    private static MenuItem basket(HomeActivity home) {
        // The basket is a menu item on toolbar1; its badge and its action view are both reached
        // through it.
        return ((Toolbar) home.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.cart_notification_menu);
    }

    private static void select(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchOpensAddProductsAndLaterOnesMyProductsWithTheBanner() {
        AppUtils.setLatitude(context, "10.0159");
        AppUtils.setLongitude(context, "76.3419");
        // With a location saved, only the first-launch state differs between this open and the
        // next.
        HomeActivity first = open();
        TabLayout tabs = first.findViewById(R.id.tabs);
        assertEquals("MY PRODUCTS", tabs.getTabAt(0).getText().toString());
        assertEquals("ADD PRODUCTS", tabs.getTabAt(1).getText().toString());
        // Page 1 is ADD PRODUCTS; a first launch lands there with the shop switch hidden.
        assertEquals(1, ((ViewPager) first.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, first.findViewById(R.id.switchbtn).getVisibility());

        // The first open recorded that it happened, so this second open behaves as a returning
        // seller.
        HomeActivity later = open();
        assertEquals(0, ((ViewPager) later.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, later.findViewById(R.id.switchbtn).getVisibility());
        // The banner container holds one ad view once the looper has run.
        assertEquals(1, ((BannerAdContainer) later.findViewById(R.id.welvito_banner)).getChildCount());
    }

    @Test
    public void shopSwitchSendsTheStatusAndShowsTheReply() throws Exception {
        HomeActivity home = openAgain();
        View shopSwitch = home.findViewById(R.id.switchbtn);

        // The shop starts on, so the first click closes it; the toast follows the backend's reply,
        // hence the wait.
        shopSwitch.performClick();
        AppTestSupport.until(() -> "Shop closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("off", AppUtils.getShopStatus(context));
        // closing the shop shows an interstitial
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second click opens the shop again, and the saved status flips back to on.
        shopSwitch.performClick();
        AppTestSupport.until(() -> "Shop opened".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("on", AppUtils.getShopStatus(context));
    }

    @Test
    public void withNoLocationSavedThePickedPlaceIsSavedAndSent() throws Exception {
        HomeActivity home = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK on the location dialog starts the place picker for a result.
        dialog.findViewById(R.id.btnalrtok).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // Request code 6 and the Play services package identify the place picker.
        assertEquals(6, picker.requestCode);
        assertEquals("com.google.android.gms", picker.intent.getPackage());

        // A picked place comes back under place_latlng; the screen saves its latitude and
        // longitude as text.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("place_latlng", new LatLng(9.9312, 76.2673)));
        assertEquals("9.9312", AppUtils.getLatitude(context));
        assertEquals("76.2673", AppUtils.getLongitude(context));

        // the profile screen reads the shop's location back from the backend
        AppUtils.setLatitude(context, "0.0");
        // Latitude was reset to 0.0 just above, so 9.9312 can only come from the backend's reply
        // read by the profile screen.
        Robolectric.buildActivity(ProfileEdit.class).setup();
        AppTestSupport.until(() -> "9.9312".equals(AppUtils.getLatitude(context)));
        assertEquals("76.2673", AppUtils.getLongitude(context));
    }

    @Test
    public void cancelledPickerAsksForTheLocationAgain() {
        HomeActivity home = open();
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.btnalrtok).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();

        // A cancelled pick saves nothing and shows a new location dialog, not the old one again.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        // Nothing was saved, so the latitude reads back as 0.0.
        assertEquals("0.0", AppUtils.getLatitude(context));
    }

    @Test
    public void basketBadgeCountsNewOrdersAndOpensThem() throws Exception {
        HomeActivity home = openAgain();
        // The badge view is fetched once and polled until the order count from the backend makes
        // it visible.
        View badge = MenuItemBadge.getBadgeTextView(basket(home));
        AppTestSupport.until(() -> badge.getVisibility() == View.VISIBLE);
        // Seller 1 has three new orders on the test backend, so the badge reads 3.
        assertEquals("3", MenuItemBadge.getBadgeTextView(basket(home)).getText().toString());

        // Tapping the basket opens the orders screen and finishes home.
        basket(home).getActionView().performClick();
        assertEquals(OrderFragment.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // the three orders have been counted: a new start shows no badge
        HomeActivity again = open();
        // Waits on the count itself, because a hidden badge would also hold before the reply
        // arrives.
        AppTestSupport.until(() -> again.orderCount == 3);
        assertEquals(View.GONE, MenuItemBadge.getBadgeTextView(basket(again)).getVisibility());
    }

    @Test
    public void basketWithNoOrdersSaysSo() throws Exception {
        // Seller 2 has no orders, so the basket shows a toast and starts nothing.
        AppUtils.saveSellerId(context, 2);
        HomeActivity home = openAgain();
        shadowOf(Looper.getMainLooper()).idle();
        basket(home).getActionView().performClick();
        assertEquals("Sorry, you have no orders", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** On the default 320dp-wide screen, with text measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarTitleShopSwitchAndProfileSitSideBySide() {
        HomeActivity home = openAgain();
        TextView title = home.findViewById(R.id.toolbar_title);
        TextView shopSwitch = home.findViewById(R.id.switchbtn);
        View profile = home.findViewById(R.id.settings);
        // Each right edge stays at or before the next view's left edge, so title, switch and
        // profile do not overlap.
        assertTrue(title.getRight() <= shopSwitch.getLeft());
        assertTrue(shopSwitch.getRight() <= profile.getLeft());
        ArrayList<View> label = new ArrayList<>();
        home.findViewById(R.id.rel).findViewsWithText(label, "Profile", View.FIND_VIEWS_WITH_TEXT);
        // Each label fits on one line, so none of them wraps on the 320dp screen.
        for (TextView word : Arrays.asList(title, shopSwitch, (TextView) label.get(0))) {
            assertEquals(1, word.getLineCount());
        }
    }

    @Test
    public void settingsOpensTheProfile() {
        HomeActivity home = openAgain();
        home.findViewById(R.id.settings).performClick();
        assertEquals(ProfileEdit.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialOnTabChangeOrShopClosingAtMostOnceInFiveMinutes() {
        HomeActivity home = openAgain();
        // The dialog shown before the tab change, kept so a new ad can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        select(home, 1);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the ad stores a close time, which starts the five-minute wait.
        assertNotEquals("", AppUtils.getAdCloseTime(context));

        select(home, 0);
        home.findViewById(R.id.switchbtn).performClick();
        // Within five minutes neither the tab change nor closing the shop shows another ad: the
        // newest dialog is still the one dismissed.
        assertSame(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adThrottleCountsMinutesWithinTheHourAndShowsOnANewHour() {
        HomeActivity home = openAgain();
        Dialog none = ShadowDialog.getLatestDialog();
        // 14:05 against a close at 14:02 is three minutes in the same hour, so no ad shows.
        home.showAdByTime("14:05 PM", "14:02 PM");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(none, ShadowDialog.getLatestDialog());

        // 14:07 against 14:02 is five minutes, which is enough for a new ad.
        home.showAdByTime("14:07 PM", "14:02 PM");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fiveMinutesOn = ShadowDialog.getLatestDialog();
        assertNotSame(none, fiveMinutesOn);
        // Dismissed so the next check can see whether a fresh dialog appears.
        fiveMinutesOn.dismiss();

        // Only three minutes apart, but 15:01 against 14:58 falls in a new hour, so the ad shows.
        home.showAdByTime("15:01 PM", "14:58 PM");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(fiveMinutesOn, ShadowDialog.getLatestDialog());
    }
}
