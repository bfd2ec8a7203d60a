/*
 * Tests the interstitial waterfall through WelviTo with a listener that records each callback as a
 * line of text, so a test can compare the whole order of calls. initialize sets the provider
 * settings (null for the shipped file), initializes the SDK and idles the main looper. show asks
 * for an interstitial and returns the newest dialog; the first child of that dialog's content view
 * carries the ad's text. The tests cover the shipped settings, failover past an empty key, the
 * show limit, a waterfall replaced by a second initialize, and MoPub across pause and resume.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import co.welvito.common.TestSettings;
import co.welvito.interstitialads.DefaultInterstitialListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WelviToInterstitialTest {

    /**
     * Filled only by the listener set in setUp; JUnit builds a new instance per test, so each test
     * starts with it empty.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is set before any initialize, so the first load event is recorded too.
        WelviTo.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onFirstInterstitialLoad(String adType, String provider) {
                events.add("loaded " + provider);
            }

            @Override
            public void onInterstitialStarted(String adType, String provider) {
                events.add("started " + provider);
            }

            @Override
            public void onInterstitialClicked(String adType, String provider) {
                events.add("clicked " + provider);
            }

            @Override
            public void onInterstitialClosed(String adType, String provider) {
                events.add("closed " + provider);
            }

            @Override
            public void onInterstitialFailLoad(String adType, String message) {
                events.add("failed " + message);
            }
        });
    }

    @After
    public void tearDown() {
        // Back to the shipped settings, since the override is static.
        TestSettings.use(null);
        // its retry would otherwise run in a later test
        AppTestSupport.stopInterstitials();
    }

    private void initialize(String providers) {
        // Null passes through as null so the library reads its shipped file; otherwise the entries
        // are wrapped as the providers array.
        TestSettings.use(providers == null ? null : "{\"providers\": [" + providers + "]}");
        WelviTo.initializeSDK(activity, "APP_KEY", 36);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the next interstitial and returns the text of its dialog. */
    private Dialog show() {
        WelviTo.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String textOf(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The ad's view is the first child of the dialog's content frame; the cast fails if that
        // view is not a TextView.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private void close(Dialog dialog) {
        // Dismissing the dialog is how a close reaches the listener, once the looper has run.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shippedSettingsShowAnInterstitialWhoseClickAndCloseReachTheApp() {
        initialize(null);

        Dialog dialog = show();
        assertEquals("Facebook interstitial", textOf(dialog));
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        close(dialog);

        // A second idle lets anything the close posted run before the events are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded Facebook", "started Facebook", "clicked Facebook", "closed Facebook"), events);
    }

    @Test
    public void providerWithoutKeyFailsOverToTheNext() {
        // Facebook weighs more but has an empty appKey, so MoPub must serve instead.
        initialize("{\"name\": \"Facebook\", \"id\": 1, \"weight\": 2, \"adType\": \"interstitial\", \"appKey\": \"\"},"
                + "{\"name\": \"MoPub\", \"id\": 3, \"weight\": 1, \"adType\": \"interstitial\", \"appKey\": \"unit\"}");

        assertEquals("MoPub interstitial", textOf(show()));
        // No failed event is expected: skipping the keyless provider reports nothing to the app.
        assertEquals(Arrays.asList("loaded MoPub", "started MoPub"), events);
    }

    @Test
    public void providerAtItsShowLimitYieldsUntilNoOtherCanShow() {
        // InHouse has weight 2 and a showLimit of 1, so it serves first and afterwards only when
        // no other provider can show.
        initialize("{\"name\": \"InHouse\", \"id\": 6, \"weight\": 2, \"adType\": \"interstitial\", \"showLimit\": 1},"
                + "{\"name\": \"MoPub\", \"id\": 3, \"weight\": 1, \"adType\": \"interstitial\", \"appKey\": \"unit\"}");

        Dialog first = show();
        assertEquals("In-house interstitial", textOf(first));
        close(first);
        // the in-house ad is still ready, but has had its one show
        Dialog second = show();
        assertEquals("MoPub interstitial", textOf(second));
        close(second);
        // MoPub has no ad left, so the limit is lifted
        assertEquals("In-house interstitial", textOf(show()));
    }

    /** Only the waterfall of the screen that initialized last retries and reports no fill. */
    @Test
    public void aReplacedWaterfallStopsRetrying() throws Exception {
        // The only provider has an empty key, so every load ends in no fill.
        String noFill = "{\"name\": \"Facebook\", \"id\": 1, \"weight\": 1, \"adType\": \"interstitial\", \"appKey\": \"\"}";
        initialize(noFill);
        // The second initialize replaces the first waterfall; only the replacement's report should
        // reach the listener.
        initialize(noFill);

        // Waits in real time, then until some event arrives, then a little longer so a second,
        // stray report would have time to land before the list is checked.
        Thread.sleep(10000);
        AppTestSupport.until(() -> !events.isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one no-fill report: the replaced waterfall stayed silent.
        assertEquals(Arrays.asList("failed No Fill"), events);
    }

    @Test
    public void moPubInterstitialStaysReadyAfterTheScreenResumes() {
        initialize("{\"name\": \"MoPub\", \"id\": 3, \"weight\": 1, \"adType\": \"interstitial\", \"appKey\": \"unit\"}");
        // Pause then resume, as when the screen leaves and returns, before any show is asked for.
        WelviTo.onPause(activity);
        WelviTo.onResume(activity);

        assertEquals("MoPub interstitial", textOf(show()));
    }
}
