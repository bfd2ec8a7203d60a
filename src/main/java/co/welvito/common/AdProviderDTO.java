package co.welvito.common;

import org.json.JSONObject;

/**
 * One row of the provider settings: a network's name, id, weight, ad type, ids and show limit.
 */
public class AdProviderDTO {

    private final String providerName;
    private final String providerId;
    private final String providerWeight;
    final String adType;
    private final String appId;
    private final String appKey;
    /**
     * Shows before the provider yields to the next one; 0 means no limit.
     */
    private final int showLimit;
    private final BannerSize phoneBanner;
    private final BannerSize tabletBanner;
    private int shows = 0;

    AdProviderDTO(JSONObject row) {
        providerName = row.optString("name");
        providerId = row.optString("id", "0");
        providerWeight = row.optString("weight", "0");
        adType = row.optString("adType");
        appId = row.optString("appId");
        appKey = row.optString("appKey");
        showLimit = row.optInt("showLimit");
        JSONObject banner = row.optJSONObject("banner");
        phoneBanner = banner == null ? null : BannerSize.of(banner.optJSONObject("phone"));
        tabletBanner = banner == null ? null : BannerSize.of(banner.optJSONObject("tablet"));
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderWeight() {
        return providerWeight;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean shouldShow() {
        return showLimit == 0 || shows < showLimit;
    }

    public void incShow() {
        shows++;
    }

    public void resetBan() {
        shows = 0;
    }

    /**
     * @return the tablet banner ids on a tablet when the settings have them, else the phone ones
     */
    public BannerSize getBannerSize(boolean tablet) {
        return (tablet && tabletBanner != null) ? tabletBanner : phoneBanner;
    }

    /**
     * The ids of one banner size.
     */
    public static class BannerSize {
        private final String appId;
        private final String appKey;

        private BannerSize(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        static BannerSize of(JSONObject ids) {
            return ids == null ? null : new BannerSize(ids.optString("appId"), ids.optString("appKey"));
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
