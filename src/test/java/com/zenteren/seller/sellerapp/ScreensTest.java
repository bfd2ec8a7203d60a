package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fragment.MyOrder;
import fragment.MyOrderDet;
import fragment.OrderFragment;
import fragment.ProductFragment;
import fragment.VegetableFragment;
import testsupport.AppTestSupport;

/** The launcher's routing, and every screen of the app opening with its resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    private Class<?> splashRoute() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName().equals(HomeActivity.class.getName()) ? HomeActivity.class
                : next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? LoginActivity.class
                : RegistrationSeller.class;
    }

    @Test
    public void newInstallGoesToRegistration() {
        assertEquals(RegistrationSeller.class, splashRoute());
    }

    @Test
    public void registeredButLoggedOutGoesToLogin() {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        assertEquals(LoginActivity.class, splashRoute());
    }

    @Test
    public void loggedInGoesHome() {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        AppUtils.saveLoginStatus(context, "loginsuccess");
        AppUtils.saveSellerId(context, 1);
        assertEquals(HomeActivity.class, splashRoute());
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void everyScreenOpensWithItsResources() {
        AppUtils.saveSellerId(context, 1);
        for (Class<? extends Activity> type : new Class[] {SplashScreen.class, MainActivity.class,
                RegistrationSeller.class, LoginActivity.class, ProfileEdit.class,
                QRcodeGenerateActivity.class, AboutPage.class, OrderFragment.class}) {
            assertNotNull(type.getName(), open(type, new Intent()).getWindow().getDecorView());
        }
        open(StoreTime.class, new Intent().putExtra("intentfrom", "login"));
        open(ImageCropActivity.class, new Intent().putExtra("ACTION", "action-gallery"));
        open(MyOrder.class, new Intent().putExtra("intentfrom", "orderdate")
                .putExtra("intenttitle", "date").putExtra("orderdate", "17-12-2024"));
        open(MyOrderDet.class, new Intent().putExtra("BuyerId", 501).putExtra("OrderId", 102)
                .putExtra("BuyerName", "Joseph Mathew").putExtra("BuyerPhone", "9000000002")
                .putExtra("BuyerPic", "NULL").putExtra("OrderDate", "17-12-2024")
                .putExtra("OrderTime", "10:00 AM").putExtra("GAmount", 165.0)
                .putExtra("OrderStatus", "Pending"));

        // HomeActivity's pages are the two fragments
        AppCompatActivity home = (AppCompatActivity) open(HomeActivity.class, new Intent());
        int products = 0, vegetables = 0;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProductFragment && page.getView() != null) products++;
            if (page instanceof VegetableFragment && page.getView() != null) vegetables++;
        }
        assertEquals(1, products);
        assertEquals(1, vegetables);
    }
}
