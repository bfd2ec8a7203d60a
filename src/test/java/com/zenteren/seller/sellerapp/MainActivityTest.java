/*
 * Opens MainActivity through the launcher entry labelled "Languages", picks a language, and
 * returns the class of the screen it starts. Per the tests, that route depends only on the saved
 * statuses. With none saved it goes to RegistrationSeller, with "registersuccess" to
 * LoginActivity, and with "loginsuccess" to HomeActivity.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestSupport;

/** The language picker routes by the saved statuses, whichever language is chosen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen through its "Languages" entry among the launcher's. */
    private String routeAfterChoosing(int language) throws Exception {
        Intent launch = AppTestSupport.launcherEntry("Languages");
        // The launcher entry's class is loaded by name and cast to MainActivity, so the
        // "Languages" entry must resolve to that activity.
        MainActivity screen = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ListView languages = (ListView) screen.findViewById(R.id.listview);
        // Position 1 of the list holds the Malayalam entry.
        assertEquals("മലയാളം", languages.getItemAtPosition(1));
        shadowOf(languages).performItemClick(language);
        // Returns only the class name of the next started activity, whatever extras it carries.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aRegisteredSellerGoesToLogin() throws Exception {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        assertEquals(LoginActivity.class.getName(), routeAfterChoosing(1));
    }

    @Test
    public void aLoggedInSellerGoesHomeAndANewOneToRegistration() throws Exception {
        // The same test launches twice: with no status saved the route is registration, and saving
        // "loginsuccess" between the launches turns it to HomeActivity.
        assertEquals(RegistrationSeller.class.getName(), routeAfterChoosing(0));
        AppUtils.saveLoginStatus(context, "loginsuccess");
        assertEquals(HomeActivity.class.getName(), routeAfterChoosing(0));
    }
}
