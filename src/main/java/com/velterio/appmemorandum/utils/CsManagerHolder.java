/*
 * Passes each call straight to TTAdSdk.getAdManager and keeps no manager of its own.
 */
package com.velterio.appmemorandum.utils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the ad SDK's manager to the ad utilities.
 */
public class CsManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
