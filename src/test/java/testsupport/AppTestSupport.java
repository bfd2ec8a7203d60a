package testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.Callable;

import backend.SellerBackend;

/**
 * What the job tests share: the backend stand-in at its seeded state, waiting for its replies, and
 * checking that a dialog's buttons have room for their words.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend stand-in (once per JVM) and puts it back to its seeded data. */
    public static void freshBackend() {
        SellerBackend.start();
        SellerBackend.reset();
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays the dialog out and checks each button has an em per letter, room for its word in any font. */
    public static void assertWordsShowWhole(Dialog dialog, int... buttons) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : buttons) {
            TextView button = dialog.findViewById(id);
            assertTrue(button.getText() + " is cut", button.getWidth() - button.getTotalPaddingLeft()
                    - button.getTotalPaddingRight() >= button.length() * button.getTextSize());
        }
    }
}
