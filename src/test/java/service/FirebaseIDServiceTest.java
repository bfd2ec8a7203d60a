package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenteren.seller.sellerapp.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SellerBackend;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void refreshToken() {
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
    }

    @Test
    public void refreshedTokenIsSavedAndSentForTheLoggedInSeller() throws Exception {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(app, 1);
        refreshToken();
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, AppUtils.getFcmId(app));
        AppTestSupport.until(() -> token.equals(SellerBackend.fcmId(1)));
    }

    @Test
    public void tokenIsSavedButNotSentWhileNoSellerIsLoggedIn() throws Exception {
        AppTestSupport.freshBackend();
        refreshToken();
        assertNotEquals("null", AppUtils.getFcmId(app));
        // time for an upload to reach the stand-in: the seeded seller keeps no token
        Thread.sleep(1000);
        assertEquals("", SellerBackend.fcmId(1));
    }
}
