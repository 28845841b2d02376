// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; its ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    static boolean noFill;

    /**
     * No fill: every load then answers with its listener's onError. Only a test's own call sets it.
     */
    public static void setNoFill(boolean on) {
        noFill = on;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
