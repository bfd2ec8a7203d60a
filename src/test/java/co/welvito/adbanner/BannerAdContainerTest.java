/*
 * Drives the banner container through the library with provider settings written into each test.
 * bannerWith sets those settings, initializes the SDK on a fresh activity, places the container
 * and asks for an ad. It then runs the main looper so the load has finished before any assert. The
 * tests check that a provider without a key gives way to the next one, that pause, resume and
 * destroy reach the shown view, and that the refresh interval swaps in a new view.
 */
package co.welvito.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.welvito.common.TestSettings;
import co.welvito.init.WelviTo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdContainerTest {

    @After
    public void tearDown() {
        // The override is static, so it is put back to the shipped settings before the next test.
        TestSettings.use(null);
    }

    /** A banner strip on a screen, set up as the app's screens do. */
    private BannerAdContainer bannerWith(String providers) {
        TestSettings.use("{\"providers\": [" + providers + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelviTo.initializeSDK(activity, "APP_KEY", 36);
        BannerAdContainer banner = new BannerAdContainer(activity, null);
        activity.setContentView(banner);
        banner.setRefreshInterval(60);
        banner.loadNextAd();
        // Loading posts its work to the main looper; idling runs that work, so a view is in place
        // on return.
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    @Test
    public void providerWithoutKeyYieldsToTheNextWhoseViewFollowsTheScreen() {
        // RevMob has the higher weight but an empty appKey, so the load must fall through to
        // myTarget.
        BannerAdContainer banner = bannerWith(
                "{\"name\": \"RevMob\", \"id\": 8, \"weight\": 2, \"adType\": \"banner\", \"banner\": {\"phone\": {\"appKey\": \"\"}}},"
                + "{\"name\": \"myTarget\", \"id\": 7, \"weight\": 1, \"adType\": \"banner\", \"banner\": {\"phone\": {\"appId\": \"7\"}}}");

        assertEquals(1, banner.getChildCount());
        TextView ad = (TextView) banner.getChildAt(0);
        assertEquals("myTarget", ad.getText().toString());

        banner.pause();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        banner.resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // destroy removes the ad view from the container, not just hides it.
        banner.destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void refreshIntervalLoadsANewBanner() {
        BannerAdContainer banner = bannerWith(
                "{\"name\": \"StartApp\", \"id\": 10, \"weight\": 1, \"adType\": \"banner\", \"banner\": {\"phone\": {\"appId\": \"app\", \"appKey\": \"dev\"}}}");
        View first = banner.getChildAt(0);
        assertEquals("StartApp", ((TextView) first).getText().toString());

        // Sixty seconds matches setRefreshInterval(60) in bannerWith; moving the looper clock that
        // far fires the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals(1, banner.getChildCount());
        // Still one child, but a different view: the old banner was replaced, not added beside.
        assertNotSame(first, banner.getChildAt(0));
    }
}
