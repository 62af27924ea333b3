/*
 * Plain stand-in written for this project for the Pangle (ByteDance CSJ) ad SDK, which no registry
 * serves. It has no ads: loading a reward video reports an error at once. Only the members the app
 * names are here.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** The SDK's "no ad to fill this request" code. */
    private static final int ERROR_NO_AD = 20001;

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                    listener.onError(ERROR_NO_AD, "no ad for code id " + adSlot.getCodeId());
                }
            };
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
