/*
 * Plain stand-in written for this project for the Pangle (ByteDance CSJ) ad SDK, which no registry
 * serves. It has no ads: loading a reward video reports an error at once. Only the members the app
 * names are here.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
