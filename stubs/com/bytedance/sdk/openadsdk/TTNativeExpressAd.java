// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): not the real SDK. The ad is a plain blue
// View of the accepted size (a height of 0 gives a square); a click on it reports onAdClicked, a
// long click is the dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private Dialog popup;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        width = adSlot.expressWidth;
        height = adSlot.expressHeight > 0 ? adSlot.expressHeight : width;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        // A long click stands for a dislike choice here; the SDK shows its own dislike dialog
        // instead.
        view.setOnLongClickListener(v -> {
            if (dislike != null) {
                dislike.onSelected(0, "dislike", false);
            }
            return dislike != null;
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** No stand-in ad is a download ad. */
    public int getInteractionType() {
        return 0;
    }

    /**
     * Reports success at once with the accepted size, whereas the SDK renders the ad and may call
     * onRenderFail.
     */
    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    /** Shows the ad's view in a popup over the Activity. */
    public void showInteractionExpressAd(Activity activity) {
        popup = new Dialog(activity);
        popup.setContentView(view, view.getLayoutParams());
        popup.show();
        if (listener != null) {
            listener.onAdShow(view, getInteractionType());
        }
    }

    public void destroy() {
        if (popup != null) {
            popup.dismiss();
        }
        listener = null;
        dislike = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
