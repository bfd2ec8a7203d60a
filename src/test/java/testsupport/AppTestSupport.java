package testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import backend.SellerBackend;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialAdsManager;

/**
 * What the job tests share: the backend stand-in at its seeded state, waiting for its replies,
 * checking that a dialog's buttons have room for their words, and the app's launcher entries.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in (once per JVM) and puts it back to its seeded data. The app-wide
     * LocalBroadcastManager is made anew too: the screens of earlier tests stay registered with it,
     * and would reload in this one. The interstitial manager that an earlier test left is stopped,
     * so its retry does not run in this one.
     */
    public static void freshBackend() {
        SellerBackend.start();
        SellerBackend.reset();
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        stopInterstitials();
    }

    /** Stops the interstitial waterfall that the last initialization started, and its retry. */
    public static void stopInterstitials() {
        try {
            Field ads = WelviTo.class.getDeclaredField("interstitialAdsManager");
            ads.setAccessible(true);
            if (ads.get(null) != null) {
                ((InterstitialAdsManager) ads.get(null)).stop();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at a closed port; the address returned is the one to set back. */
    public static String backendDown() throws Exception {
        String backend = System.getProperty(SellerBackend.ADDRESS);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(SellerBackend.ADDRESS, "localhost:" + closed.getLocalPort());
        }
        return backend;
    }

    /** How many receivers the app-wide LocalBroadcastManager holds for the action. */
    @SuppressWarnings("unchecked")
    public static int receivers(String action) throws ReflectiveOperationException {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    /** Until closed, the backend answers every request with this HTTP status and body. */
    public static AutoCloseable backendAnswers(int status, String body) throws IOException {
        String backend = System.getProperty(SellerBackend.ADDRESS);
        HttpServer answering = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        System.setProperty(SellerBackend.ADDRESS, "localhost:" + answering.getAddress().getPort());
        return () -> {
            System.setProperty(SellerBackend.ADDRESS, backend);
            answering.stop(0);
        };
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

    /** The intent that opens the app's launcher entry with this label. */
    public static Intent launcherEntry(String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo entry : packages.queryIntentActivities(launch, 0)) {
            if (entry.loadLabel(packages).toString().equals(label)) {
                launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        return launch;
    }
}
