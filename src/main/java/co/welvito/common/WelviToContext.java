/*
 * Holds what the ad code shares for one activity: a weak reference to that activity, its
 * application context, the app's interstitial listener, and the provider rows, reward currency and
 * targeting values parsed once in the constructor. Reading the settings never throws; unreadable
 * or malformed settings are logged and leave no provider rows and an empty reward. getProviders
 * filters by ad type and sorts by weight on every call, and it returns a new list the caller may
 * change.
 */
package co.welvito.common;

import android.app.Activity;
import android.content.Context;

import co.welvito.interstitialads.DefaultInterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.welvito.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * What the ad jobs share: the activity, the app's interstitial listener and the provider settings
 * shipped in res/raw/ad_providers.json.
 */
public class WelviToContext {

    /**
     * The provider settings as JSON text; null reads res/raw/ad_providers.json. Tests set their own.
     */
    static String providerSettings = null;

    /**
     * Weak, so this context does not keep a finished activity alive; setActivity replaces the
     * reference instead of changing it.
     */
    private WeakReference<Activity> activity;
    private final Context context;
    private DefaultInterstitialListener interstitialListener;
    private final List<AdProviderDTO> providers = new ArrayList<>();
    private final RewardedAdValues currencySettings;
    private final JSONObject targeting;

    public WelviToContext(Activity activity, DefaultInterstitialListener interstitialListener) {
        this.activity = new WeakReference<>(activity);
        // The application context outlives the activity, so getContext stays usable after
        // getActivity returns null.
        this.context = activity.getApplicationContext();
        this.interstitialListener = interstitialListener;

        JSONObject settings = readSettings(activity);
        JSONArray rows = settings.optJSONArray("providers");
        // A missing "providers" array leaves the list empty.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            providers.add(new AdProviderDTO(rows.optJSONObject(i)));
        }
        JSONObject reward = settings.optJSONObject("reward");
        // Without a "reward" object the currency has an empty name and a value of 0.
        currencySettings = reward == null ? new RewardedAdValues("", 0)
                : new RewardedAdValues(reward.optString("name"), reward.optInt("value"));
        // May be null; getTargetingParam checks for this.
        targeting = settings.optJSONObject("targeting");
    }

    private static JSONObject readSettings(Context context) {
        // When set, the static text takes precedence, and the raw resource is never opened.
        String text = providerSettings;
        try {
            if (text == null) {
                InputStream in = context.getResources().openRawResource(R.raw.ad_providers);
                // The \A delimiter matches only at the start of input, so the single token is the
                // whole stream decoded as UTF-8; an empty stream makes next() throw, and the catch
                // handles it.
                text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
            }
            return new JSONObject(text);
        } catch (Exception e) {
            AdsATALog.i("WelviToSDK: provider settings unreadable: " + e);
            return new JSONObject();
        }
    }

    /**
     * @return the activity the ads are shown in, or null once it is gone
     */
    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Context getContext() {
        return context;
    }

    public DefaultInterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public void setInterstitialListener(DefaultInterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public RewardedAdValues getCurrencySettings() {
        return currencySettings;
    }

    /**
     * @return the value the settings' "targeting" object gives the key, or null
     */
    public String getTargetingParam(String key) {
        // has() is checked first because optString gives an empty string for a missing key; this
        // way an absent key returns null.
        return (targeting == null || !targeting.has(key)) ? null : targeting.optString(key);
    }

    /**
     * @return the providers of one ad type, highest weight first
     */
    public List<AdProviderDTO> getProviders(String adType) {
        List<AdProviderDTO> result = new ArrayList<>();
        for (AdProviderDTO provider : providers) {
            // adType comes from optString and is never null; a row without "adType" holds an empty
            // string and matches only an empty request.
            if (provider.adType.equals(adType)) {
                result.add(provider);
            }
        }
        // Sorting the filtered copy leaves the stored rows in settings order; the sort is stable,
        // so equal weights keep that order.
        Collections.sort(result, new Comparator<AdProviderDTO>() {
            @Override
            public int compare(AdProviderDTO a, AdProviderDTO b) {
                // Descending order: for weights 5 and 20, compare(5-row, 20-row) gives 20 - 5 = 15
                // > 0, so the 20 row comes first. A weight that is not an integer makes parseInt
                // throw NumberFormatException out of getProviders.
                return Integer.parseInt(b.getProviderWeight()) - Integer.parseInt(a.getProviderWeight());
            }
        });
        return result;
    }
}
