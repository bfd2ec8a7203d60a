// Stand-in for the Avocarrot SDK: requests a native ad; it fills when the ad unit id is set.
package com.avocarrot.sdk.nativeassets;

import android.content.Context;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import standin.AdNetwork;

public class NativeAssetsAdPool {
    public static NativeAssetsAd load(Context context, final String adUnitId, NativeAssetsConfig.Builder config,
                                      final NativeAssetsAdCallback callback) {
        // The context and config are not used, and AdNetwork.fills on the ad unit id chooses the
        // outcome, where the real SDK sends an ad request.
        final NativeAssetsAd ad = new NativeAssetsAd();
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(adUnitId)) {
                    callback.onAdLoaded(ad, new NativeAssets());
                } else {
                    callback.onAdFailed(ad, ResponseStatus.NO_FILL);
                }
            }
        });
        return ad;
    }
}
