/*
 * Loads one native ad through NativeAdsManager with shipped or test settings, then checks which
 * provider's title a NativeAdView shows. load asks for one ad, idles the main looper and asserts
 * that exactly one ad arrived. shownTitle binds that ad to a new view and reads the view's second
 * child as the title. The tests cover the shipped settings, handover past a provider with an empty
 * key, and a myTarget ad.
 */
package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import co.welvito.common.TestSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest {

    private final List<NativeAd> loaded = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Restores the shipped settings, since the override is static and would reach later tests.
        TestSettings.use(null);
    }

    private NativeAd load() {
        NativeAdsManager manager = new NativeAdsManager(activity, new OnAdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // Every delivered ad is kept, so the size check in load also catches a second
                // delivery.
                loaded.addAll(ads);
            }

            @Override
            public void onLoadAdFailed(String message, NativeAdProvider provider) {
            }
        });
        // Asks for one ad; the listener must see exactly one after the looper runs.
        manager.loadAd(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    /** The title as the ad view shows it. */
    private String shownTitle(NativeAd ad) {
        NativeAdView view = new NativeAdView(activity, null);
        view.setNativeAd(ad);
        // Child 1 of the ad view holds the title; a change to the view's child order breaks this
        // cast.
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    @Test
    public void shippedSettingsLoadAnAdThatTheAdViewShows() {
        assertEquals("Facebook", shownTitle(load()));
    }

    @Test
    public void providerWithoutKeyHandsOverToTheNext() {
        // Avocarrot has the higher weight but an empty key, so MoPub must serve.
        TestSettings.use("{\"providers\": ["
                + "{\"name\": \"Avocarrot\", \"id\": 4, \"weight\": 2, \"adType\": \"native\", \"appKey\": \"\"},"
                + "{\"name\": \"MoPub\", \"id\": 3, \"weight\": 1, \"adType\": \"native\", \"appKey\": \"unit\"}]}");

        assertEquals("MoPub", shownTitle(load()));
    }

    @Test
    public void myTargetAdLoadsAndTheAdViewShowsIt() {
        TestSettings.use("{\"providers\": [{\"name\": \"myTarget\", \"id\": 7, \"weight\": 1, \"adType\": \"native\", \"appId\": \"10003\"}]}");

        assertEquals("myTarget", shownTitle(load()));
    }
}
