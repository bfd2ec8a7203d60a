/*
 * Drives LoginActivity's two-step sign-in, where one button first sends the phone number and then,
 * once the OTP field's layout shows, submits the OTP. The helpers all act on the screen built in
 * setUp. sendNumber must come before submitOtp, because it waits for that OTP layout. The OTP to
 * type is read from SellerBackend.lastOtp for the number just sent. Each outcome is checked
 * through the activity the screen starts as it finishes, the toast it shows, or the values
 * AppUtils reads back afterwards.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.until;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.SellerBackend;
import testsupport.AppTestSupport;

/** OTP login: number, then OTP, then the next screen by the store time. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LoginActivity screen;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the screen's first requests already meet this
        // backend.
        AppTestSupport.freshBackend();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText phone() {
        return (EditText) screen.findViewById(R.id.txtname);
    }

    private void press() {
        // The same button sends the number or the OTP, depending on which step the screen is at.
        screen.findViewById(R.id.btn_otp_login).performClick();
    }

    private void sendNumber(String number) throws Exception {
        phone().setText(number);
        press();
        // Waits with until, because the OTP layout only shows after the number has gone to the
        // backend and come back.
        until(() -> screen.findViewById(R.id.input_layout_name).getVisibility() == View.VISIBLE);
    }

    private void submitOtp(String otp) {
        ((EditText) screen.findViewById(R.id.txtpwd)).setText(otp);
        press();
    }

    private Intent nextScreen() throws Exception {
        // Reads the next activity only once the screen is finishing, so the activity it started
        // before finishing has been recorded.
        until(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void logsInWithTheOtpAndGoesHome() throws Exception {
        AppUtils.saveFcmToken(context, "token-1");
        sendNumber("9876543210");
        // Once the number is sent, the phone field is locked, so the OTP step uses the number that
        // was sent.
        assertFalse(phone().isEnabled());
        submitOtp(SellerBackend.lastOtp("9876543210"));
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Login must store the seller's fields locally, since these values are read back through
        // AppUtils and not from the screen.
        assertEquals(1, AppUtils.getSellerId(context));
        assertEquals("on", AppUtils.getShopStatus(context));
        assertEquals("10.0159", AppUtils.getLatitude(context));
        assertEquals("loginsuccess", AppUtils.getLoginStatus(context));
        assertEquals("timesuccess", AppUtils.getStoreTimeStatus(context));
    }

    @Test
    public void aSellerWithoutStoreTimeGoesToStoreTime() throws Exception {
        // Registers a new seller by posting the form fields straight to the registration endpoint.
        // The number is then known to the backend, and the test expects the StoreTime screen
        // rather than HomeActivity.
        HttpURLConnection c = (HttpURLConnection) new URL("https://seller-api.example/vegetable/registering.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("name=Meera&phone=9123456780&latitude=9.9&longitude=76.2".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        sendNumber("9123456780");
        submitOtp(SellerBackend.lastOtp("9123456780"));
        Intent next = nextScreen();
        assertEquals(StoreTime.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("intentfrom"));
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        sendNumber("9876543210");
        String otp = SellerBackend.lastOtp("9876543210");
        // Picks an OTP that cannot match: it sends 222222 if the real OTP is 111111, and 111111
        // otherwise.
        submitOtp(otp.equals("111111") ? "222222" : "111111");
        until(() -> "Please check your enterd mobile number & OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A refused OTP leaves the login status as the empty string, so a later launch is not
        // routed as logged in.
        assertEquals("", AppUtils.getLoginStatus(context));
    }

    @Test
    public void anUnknownNumberIsRefused() throws Exception {
        phone().setText("9000000000");
        press();
        until(() -> "Phone number is not registered with G-Store Seller".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number is cleared from the field.
        assertEquals("", phone().getText().toString());
    }

    @Test
    public void numbersAndOtpsOfOtherLengthsAreRefused() throws Exception {
        phone().setText("987654321");
        press();
        // This is checked with no wait, so a nine-digit number is refused on the click itself,
        // before any request.
        assertEquals("Phone number is too short", ShadowToast.getTextOfLatestToast());

        sendNumber("9876543210");
        submitOtp("12345");
        // A five-digit OTP is refused the same way, at once.
        assertEquals("Please check your OTP", ShadowToast.getTextOfLatestToast());
    }
}
