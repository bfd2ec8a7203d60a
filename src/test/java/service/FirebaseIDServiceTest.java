/*
 * Tests FirebaseIDService's token refresh, run through a Robolectric service controller. The
 * refreshed token is always saved in AppUtils, and sent to the backend only when a seller id is
 * saved. The second test points the backend address at a plain ServerSocket: any upload would have
 * to connect to it, so an accept that times out after a second shows nothing was sent.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenteren.seller.sellerapp.AppUtils;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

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
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
    }

    @Test
    public void refreshedTokenIsSavedAndSentForTheLoggedInSeller() throws Exception {
        AppTestSupport.freshBackend();
        AppUtils.saveSellerId(app, 1);
        refreshToken();
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, AppUtils.getFcmId(app));
        // The backend records the token per seller, and the upload is awaited.
        AppTestSupport.until(() -> token.equals(SellerBackend.fcmId(1)));
    }

    @Test
    public void tokenIsSavedButNotSentWhileNoSellerIsLoggedIn() throws Exception {
        // Keeps the running backend's address to restore in finally.
        String backend = SellerBackend.start();
        // the backend's address, listened to by the test: an upload would connect to it
        try (ServerSocket listener = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port.
            System.setProperty(SellerBackend.ADDRESS, "localhost:" + listener.getLocalPort());
            refreshToken();
            assertNotEquals("null", AppUtils.getFcmId(app));
            listener.setSoTimeout(1000);
            // Blocks for at most the timeout; the SocketTimeoutException caught below is the
            // passing path.
            listener.accept();
            fail("the token was sent");
        } catch (SocketTimeoutException nothingSent) {
            // nothing reached the backend
        } finally {
            System.setProperty(SellerBackend.ADDRESS, backend);
        }
    }
}
