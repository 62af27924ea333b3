/*
 * Plain stand-in written for this project for the Tencent GDT (com.qq.e) ad SDK, which no registry
 * serves. It has no ads: loading a reward video reports an error at once. Only the members the app
 * names are here.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /** The SDK's "no ad to fill this request" code. */
    private static final int ERROR_NO_AD = 5004;
    /** The SDK's "show called before an ad loaded" code. */
    private static final int ERROR_NOT_LOADED = 4014;

    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        listener.onError(new AdError(ERROR_NO_AD, "no ad for position " + posId));
    }

    /** Nothing ever loads, so there is nothing to show. */
    public void showAD() {
        listener.onError(new AdError(ERROR_NOT_LOADED, "no ad loaded"));
    }
}
