// Stand-in for the Smaato SDK: the ids a banner is asked with.
package com.smaato.soma;

public class AdSettings {

    long publisherId;
    long adspaceId;

    public void setAdType(AdType adType) {
    }

    public void setAdDimension(AdDimension adDimension) {
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }
}
