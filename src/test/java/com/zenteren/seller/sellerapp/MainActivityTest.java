package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

    /** Opens the screen through its "Languages" entry among the launcher's. */
    private String routeAfterChoosing(int language) throws Exception {
        PackageManager packages = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo entry = null;
        for (ResolveInfo info : packages.queryIntentActivities(launcher, 0)) {
            if (info.loadLabel(packages).toString().equals("Languages")) {
                entry = info.activityInfo;
            }
        }
        MainActivity screen = (MainActivity) Robolectric.buildActivity(
                Class.forName(entry.name).asSubclass(Activity.class),
                launcher.setClassName(entry.packageName, entry.name)).setup().get();
        ListView languages = (ListView) screen.findViewById(R.id.listview);
        assertEquals("മലയാളം", languages.getItemAtPosition(1));
        shadowOf(languages).performItemClick(language);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aRegisteredSellerGoesToLogin() throws Exception {
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        assertEquals(LoginActivity.class.getName(), routeAfterChoosing(1));
    }

    @Test
    public void aLoggedInSellerGoesHomeAndANewOneToRegistration() throws Exception {
        assertEquals(RegistrationSeller.class.getName(), routeAfterChoosing(0));
        AppUtils.saveLoginStatus(context, "loginsuccess");
        assertEquals(HomeActivity.class.getName(), routeAfterChoosing(0));
    }
}
