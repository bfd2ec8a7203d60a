/*
 * Checks where SplashScreen sends the user according to the saved registration, login and
 * store-time statuses, and checks the about page's two texts. splashRoute builds the splash
 * screen, advances the main looper by two seconds, and reads the next activity started on the
 * application. It maps HomeActivity and LoginActivity to their classes and any other name to
 * RegistrationSeller. The StoreTime case reads the intent directly, so it can also check the
 * "intentfrom" extra.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestSupport;

/** The launcher's routing, and the about page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    private Class<?> splashRoute() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Advances the looper clock by two seconds, so work the splash posts with a delay of up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reads from the application's shadow, since the splash activity itself is not kept.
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
        AppUtils.saveStoreTimeStatus(context, "timesuccess");
        // Seller 1 with all three statuses saved goes straight to HomeActivity.
        AppUtils.saveSellerId(context, 1);
        assertEquals(HomeActivity.class, splashRoute());
    }

    @Test
    public void loggedInWithoutStoreTimeGoesToStoreTime() {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        AppUtils.saveLoginStatus(context, "loginsuccess");
        // Without "timesuccess", a logged-in seller is sent to StoreTime with "intentfrom" set to
        // "login", the same extra the login screen sends.
        AppUtils.saveSellerId(context, 2);
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreTime.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("intentfrom"));
    }

    // every other screen opens in its own test class
    @Test
    public void aboutPageShowsTheAppsNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutPage.class).setup().get();
        // The first child of the content frame is the page layout, and its first two children are
        // the name and version texts.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Seller", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("Version 1.0", ((TextView) page.getChildAt(1)).getText().toString());
    }
}
