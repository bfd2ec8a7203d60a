/*
 * Tests ProfileEdit for seller id 1. open builds the screen and drains the main looper. openLoaded
 * also waits until the name from the backend, "Ravi Kumar", is shown. Editing covers the district
 * spinner and the locality list that is refilled for each district. The place comes back from a
 * picker result and the picture from a chooser dialog plus a crop result. Each save is followed by
 * a reload to check what was stored. Offline cases use the copy saved through AppUtils and a
 * shadowed ConnectivityManager with no active network. Validation cases check the toasts and
 * dialogs shown for bad input.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;

/** The seller's profile: loading, editing, saving, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ProfileEdit screen;

    @Before
    public void setUp() {
        // spinner selections notify once, as on a device (the shadow would also notify at once)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.freshBackend();
        // Location permissions are granted before any test builds the screen, so the screen never
        // starts a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The screen loads the profile of the seller id saved here.
        AppUtils.saveSellerId(context, 1);
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so the setting is cleared to keep it from
        // reaching other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        // Drains the main looper so that work the screen posted during setup has run before the
        // test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openLoaded() throws Exception {
        open();
        // Waiting on the name field is enough to know the backend's profile has been applied to
        // the screen.
        until(() -> text(R.id.txtna).equals("Ravi Kumar"));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Spinner district() {
        return (Spinner) screen.findViewById(R.id.spinnerdst);
    }

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        openLoaded();
        assertEquals("Ernakulam", district().getSelectedItem());
        assertEquals("Kakkanad", text(R.id.txt_dloc));
        final AutoCompleteTextView locality = (AutoCompleteTextView) screen.findViewById(R.id.txt_dloc);
        // The locality suggestions are loaded apart from the profile, so the test waits until the
        // adapter holds at least four entries.
        until(() -> locality.getAdapter() != null && locality.getAdapter().getCount() >= 4);
        assertEquals("12 Reviews", text(R.id.txtreviews));
        // The store times show as two ranges joined by a newline, each written as "from  to  to"
        // with two spaces around "to".
        assertEquals("09:00 AM  to  01:00 PM\n04:00 PM  to  08:00 PM", text(R.id.storetym));

        // another district: its localities, another place and picture
        district().setSelection(12);
        // With the real spinner selection turned on, the listener runs only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The district at position 12 (shown as Thrissur after the reload) has two localities. The
        // previous locality text is cleared, so a choice from another district cannot stay behind.
        until(() -> locality.getAdapter().getCount() == 2);
        assertEquals("", locality.getText().toString());
        locality.setText((String) locality.getAdapter().getItem(0));
        ((EditText) screen.findViewById(R.id.txtad)).setText("Temple Road");
        screen.findViewById(R.id.btnfind).performClick();
        // Answers the place picker that btnfind started, with a LatLng under "place_latlng". After
        // the save, the stored latitude reads "10.52".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("place_latlng", new LatLng(10.52, 76.21)));
        screen.findViewById(R.id.iv_profileEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the picture dialog is the camera choice. It starts the crop screen with ACTION
        // set to "action-camera".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("action-camera", crop.getStringExtra("ACTION"));
        // Instead of running the crop screen, the test writes a 20x20 JPEG to the cache and
        // returns its path as "image-path".
        File picture = new File(context.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", picture.getPath()));

        screen.findViewById(R.id.txtsave).performClick();
        // A successful save finishes the screen, and the test waits for that before reading the
        // toast.
        until(screen::isFinishing);
        assertEquals("Profile Updated...", ShadowToast.getTextOfLatestToast());

        // Reopens the screen, so the checks below show what the backend stored rather than what
        // was typed. The uploaded picture comes back as an https URL.
        openLoaded();
        assertEquals("Thrissur", district().getSelectedItem());
        assertEquals("Chalakudy", text(R.id.txt_dloc));
        assertEquals("Temple Road", text(R.id.txtad));
        assertEquals("10.52", AppUtils.getLatitude(context));
        assertTrue(AppUtils.getImage(context).startsWith("https://"));
    }

    @Test
    public void offlineTheSavedCopyIsShown() throws Exception {
        AppUtils.setName(context, "Ravi K");
        AppUtils.setCity(context, "Kollam");
        AppUtils.setLocation(context, "Punalur");
        // With no active network, the screen fills its fields from the AppUtils copy and shows a
        // dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals("Ravi K", text(R.id.txtna));
        assertEquals("Kollam", district().getSelectedItem());
        assertEquals("Punalur", text(R.id.txt_dloc));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensAboutQrCodeAndStoreTime() throws Exception {
        open();
        screen.findViewById(R.id.about).performClick();
        assertEquals(AboutPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.qrcode).performClick();
        assertEquals(QRcodeGenerateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btnstore).performClick();
        Intent storeTime = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoreTime.class.getName(), storeTime.getComponent().getClassName());
        assertEquals("profile", storeTime.getStringExtra("intentfrom"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        openLoaded();
        ((EditText) screen.findViewById(R.id.txtna)).setText(" ");
        screen.findViewById(R.id.txtsave).performClick();
        // This message dialog is the support-library AlertDialog, unlike the framework one used
        // for the picture chooser.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.emptycheckdialog),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPhoneOfOtherThanTenDigitsIsRefused() throws Exception {
        openLoaded();
        ((EditText) screen.findViewById(R.id.txtphn)).setText("98765432100");
        screen.findViewById(R.id.txtsave).performClick();
        assertEquals("Phone Number is too long", ShadowToast.getTextOfLatestToast());
        // A phone of the wrong length is cleared from the field as well as refused.
        assertEquals("", text(R.id.txtphn));
    }

    @Test
    public void openedOfflineItSavesOnceReconnected() throws Exception {
        AppUtils.setName(context, "Ravi K");
        AppUtils.setPhone(context, "9876543210");
        AppUtils.setAddress(context, "Market Road");
        AppUtils.setCity(context, "Kollam");
        AppUtils.setLocation(context, "Punalur");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the screen has opened
        // offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        open();
        shadowOf(network).setActiveNetworkInfo(online);
        // The save runs only after the network is back, and it succeeds with the fields taken from
        // the AppUtils copy.
        screen.findViewById(R.id.txtsave).performClick();
        until(screen::isFinishing);
        assertEquals("Profile Updated...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSaveHidesTheWheel() throws Exception {
        // Registers another seller with 9123456780 first, so that number is already taken when
        // seller 1 tries to use it.
        HttpURLConnection c = (HttpURLConnection) new URL("https://seller-api.example/vegetable/registering.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("name=Meera&phone=9123456780&latitude=9.9&longitude=76.2".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        openLoaded();
        ((EditText) screen.findViewById(R.id.txtphn)).setText("9123456780");
        screen.findViewById(R.id.txtsave).performClick();
        // Waits for the progress wheel to be GONE, which shows the wheel is hidden after a refused
        // save too.
        until(() -> screen.findViewById(R.id.register_pgbrdownload).getVisibility() == View.GONE);
        assertEquals("Phone number is already registered", ShadowToast.getTextOfLatestToast());
    }
}
