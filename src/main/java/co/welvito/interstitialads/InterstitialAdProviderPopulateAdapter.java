/*
 * Turns the settings rows for the manager's ad type into waterfall entries. populate gets the
 * rows, already sorted by weight, from the manager's context, builds one provider per row through
 * a switch on the network name, and appends each one that was built. Rows naming an unknown
 * network, or one whose SDK is absent, are skipped, so what remains keeps its weight order.
 */
package co.welvito.interstitialads;

import co.welvito.common.AdProviderDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fills the manager's waterfall, highest weight first, with the providers the settings list for
 * its ad type and whose network SDK is installed.
 */
public class InterstitialAdProviderPopulateAdapter {

    /**
     * Both the source of the ad type and context, and the manager handed to every provider built.
     */
    private final InterstitialAdsManager manager;

    public InterstitialAdProviderPopulateAdapter(InterstitialAdsManager manager) {
        this.manager = manager;
    }

    /**
     * Appends without clearing, so entries already in the list stay ahead of the new ones.
     */
    void populate(List<InterstitialProvider> providers) {
        String adType = manager.getAdType();
        for (AdProviderDTO dto : manager.getWelviToContext().getProviders(adType)) {
            // Each provider gets an immutable one-entry map from its ad type to its own row.
            InterstitialProvider provider = create(dto.getProviderName(), adType, Collections.singletonMap(adType, dto));
            if (provider != null) {
                providers.add(provider);
            }
        }
    }

    private InterstitialProvider create(String name, String adType, Map<String, AdProviderDTO> settings) {
        // A name outside these six gives null, and populate drops the row.
        switch (name) {
            case "Facebook":
                return ProviderFacebook.isProviderInstalled() ? new ProviderFacebook(adType, settings, manager) : null;
            case "InMobi":
                return ProviderInMobi.isProviderInstalled() ? new ProviderInMobi(adType, settings, manager) : null;
            case "MoPub":
                return ProviderMoPub.isProviderInstalled() ? new ProviderMoPub(adType, settings, manager) : null;
            case "Avocarrot":
                return ProviderAvocarrot.isProviderInstalled() ? new ProviderAvocarrot(adType, settings, manager) : null;
            case "ChartBoost":
                return ProviderChartBoost.isProviderInstalled() ? new ProviderChartBoost(adType, settings, manager) : null;
            case "InHouse":
                return ProviderInHouse.isProviderInstalled() ? new ProviderInHouse(adType, settings, manager) : null;
            default:
                return null;
        }
    }
}
