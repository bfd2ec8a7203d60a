package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language picker routes by the saved statuses, whichever language is chosen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String routeAfterChoosing(int language) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView languages = (ListView) screen.findViewById(R.id.listview);
        assertEquals("മലയാളം", languages.getItemAtPosition(1));
        shadowOf(languages).performItemClick(language);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aRegisteredSellerGoesToLogin() {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        assertEquals(LoginActivity.class.getName(), routeAfterChoosing(1));
    }

    @Test
    public void aLoggedInSellerGoesHomeAndANewOneToRegistration() {
        assertEquals(RegistrationSeller.class.getName(), routeAfterChoosing(0));
        AppUtils.saveLoginStatus(context, "loginsuccess");
        assertEquals(HomeActivity.class.getName(), routeAfterChoosing(0));
    }
}
