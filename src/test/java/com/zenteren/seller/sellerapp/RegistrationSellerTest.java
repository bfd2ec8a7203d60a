/*
 * Tests RegistrationSeller, which setUp builds with location permissions granted and the main
 * looper drained. fill sets the four text fields. chooseDistrict selects a district without an
 * immediate callback and then idles, and pickPlace answers the place picker with 9.98, 76.29. The
 * main test walks through district, place, a gallery picture passed through a real
 * ImageCropActivity, registration, and the login screen that follows. The remaining tests check
 * each refusal: no place, a blank field, a phone of the wrong length, and a number the server
 * already has.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;

/** Registration of a new seller, and the refusals that keep bad input from the server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSellerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private RegistrationSeller screen;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Built only after the permissions are granted, so the screen starts without asking for
        // them.
        screen = Robolectric.buildActivity(RegistrationSeller.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String name, String phone, String address, String locality) {
        ((EditText) screen.findViewById(R.id.txtname)).setText(name);
        ((EditText) screen.findViewById(R.id.txtphno)).setText(phone);
        ((EditText) screen.findViewById(R.id.txtadd)).setText(address);
        ((AutoCompleteTextView) screen.findViewById(R.id.txt_dloc)).setText(locality);
    }

    private void chooseDistrict(int position) {
        // setSelection(int) would also call the listener at once under Robolectric
        ((Spinner) screen.findViewById(R.id.spinnerdst)).setSelection(position, false);
        // Idling lets the spinner's listener run, which starts loading the district's localities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickPlace() {
        screen.findViewById(R.id.button1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The place comes back as a LatLng under "place_latlng". After registering, the stored
        // latitude reads "9.98".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("place_latlng", new LatLng(9.98, 76.29)));
    }

    private void register() {
        screen.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registersWithDistrictPlaceAndPicture() throws Exception {
        chooseDistrict(2);
        final AutoCompleteTextView locality = (AutoCompleteTextView) screen.findViewById(R.id.txt_dloc);
        // District 2 has four localities, and "Kakkanad" is the first. The stored city later reads
        // "Ernakulam".
        until(() -> locality.getAdapter() != null && locality.getAdapter().getCount() == 4);
        assertEquals("Kakkanad", locality.getAdapter().getItem(0));

        pickPlace();

        // the picture: picker dialog, then the crop screen with a gallery picture
        screen.findViewById(R.id.iv_profileEdit).performClick();
        // Drains the looper so the picture-source dialog is showing before its item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the gallery choice, so the crop intent carries ACTION "action-gallery".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("action-gallery", cropIntent.getStringExtra("ACTION"));
        // Unlike the profile test, a real ImageCropActivity is built from the started intent, so
        // its own result is used.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        File picture = new File(context.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the crop screen's gallery request with a file URI for a 40x30 PNG.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Passes the crop screen's result code and intent back to the registration screen as its
        // activity result.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_profileEdit)).getDrawable()).getBitmap();
        // The picture shown is 30 wide, although the source was 40 wide.
        assertEquals(30, shown.getWidth());

        fill("Meera Das", "9123456780", "Temple Street", "Kakkanad");
        register();
        until(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A successful registration saves "registersuccess" and the server's image URL, then opens
        // LoginActivity.
        assertEquals("registersuccess", AppUtils.getRegistrationStatus(context));
        assertEquals("Ernakulam", AppUtils.getCity(context));
        assertEquals("9.98", AppUtils.getLatitude(context));
        assertTrue(AppUtils.getImage(context).startsWith("https://"));

        // the login screen opens with the new seller's number, which the server knows
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen opens filled with the newly registered number.
        assertEquals("9123456780", ((EditText) login.findViewById(R.id.txtname)).getText().toString());
        login.findViewById(R.id.btn_otp_login).performClick();
        // The OTP layout showing proves the backend accepted the new number.
        until(() -> login.findViewById(R.id.input_layout_name).getVisibility() == View.VISIBLE);
    }

    @Test
    public void alreadyRegisteredOpensLogin() {
        screen.findViewById(R.id.textreg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The link opens login and also finishes the registration screen.
        assertTrue(screen.isFinishing());
    }

    private String latestDialogMessage() {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the text of the latest support-library dialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutAPlaceTheLocationIsAskedFor() {
        chooseDistrict(2);
        fill("Meera Das", "9123456780", "Temple Street", "Kakkanad");
        register();
        assertEquals("Please store your location", latestDialogMessage());
        // Without a place, the dialog is shown and no activity is started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        chooseDistrict(2);
        pickPlace();
        // The address is a single space, which is refused as empty.
        fill("Meera Das", "9123456780", " ", "Kakkanad");
        register();
        assertEquals(context.getString(R.string.emptycheckdialog), latestDialogMessage());
    }

    @Test
    public void aPhoneOfOtherThanTenDigitsIsRefused() {
        chooseDistrict(2);
        pickPlace();
        fill("Meera Das", "912345678", "Temple Street", "Kakkanad");
        register();
        assertEquals("Phone Number is too short", ShadowToast.getTextOfLatestToast());
        // A nine-digit phone is refused and cleared at once, with no wait on the server.
        assertEquals("", ((EditText) screen.findViewById(R.id.txtphno)).getText().toString());

        ((EditText) screen.findViewById(R.id.txtphno)).setText("91234567801");
        // An eleven-digit phone gets the "too long" toast.
        register();
        assertEquals("Phone Number is too long", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        chooseDistrict(2);
        pickPlace();
        // 9876543210 is the number the backend already has, as in the login tests.
        fill("Ravi", "9876543210", "Market Road", "Kakkanad");
        register();
        until(() -> "Phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses, the registration status stays the empty string.
        assertEquals("", AppUtils.getRegistrationStatus(context));
    }
}
