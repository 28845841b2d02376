// Stand-in for the ad SDK (com.qq.e): not the real SDK. A load serves one ad for any position id and
// answers on the main thread; the ad is a plain orange View shown in a popup.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static boolean noFill;

    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog popup;
    private boolean destroyed;

    /**
     * No fill: every load then answers with onNoAD. Only a test's own call sets it.
     */
    public static void setNoFill(boolean on) {
        noFill = on;
    }

    /**
     * The activity and position id are ignored, unlike the SDK, which loads the ad for that
     * position id.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * The media listener and video option are dropped; the SDK applies them to video
     * interstitials.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    /** A destroyed ad loads nothing. */
    public void loadAD() {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            if (noFill) {
                listener.onNoAD(new AdError(5004, "no fill"));
                return;
            }
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void showAsPopupWindow(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
        popup = new Dialog(activity);
        popup.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.show();
        listener.onADExposure();
    }

    public void close() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void destroy() {
        close();
        destroyed = true;
    }
}
