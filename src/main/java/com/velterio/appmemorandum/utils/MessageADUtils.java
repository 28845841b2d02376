/*
 * Shows a prompt dialog that carries a template ad, through one shared instance. init builds a
 * non-cancelable dialog, fills its text and buttons, and loads a TTNativeExpressAd into the
 * dialog's container. When rendering succeeds, the view goes into the container and the dialog is
 * shown if auto-show was requested; otherwise show() must be called later. Load errors, an empty
 * load, failed renders, ad clicks, dislike choices and both buttons all end in disView, which
 * dismisses the dialog and drops it so the next init can build a new one.
 */
package com.velterio.appmemorandum.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velterio.appmemorandum.R;

import java.util.List;

/**
 * 带模板广告的提示弹窗
 */
public class MessageADUtils {
    private static MessageADUtils messageADUtils;
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;
    private Activity mContext;
    /**
     * The one dialog this instance manages; while it is non-null, further init calls are ignored.
     */
    private Dialog mAdDialog;
    public static boolean isOpenVip = true;
    /**
     * Static, so the last init call's auto-show choice applies to every render callback.
     */
    private static boolean mAutoShow = true;
    /**
     * Double-checked locking creates the instance once, on first use.
     */
    public static MessageADUtils getInstance() {
        if (messageADUtils == null) {
            synchronized (MessageADUtils.class) {
                if (messageADUtils == null) {
                    messageADUtils = new MessageADUtils();
                }
            }
        }
        return messageADUtils;
    }
    public void init(Activity mContext, OnClick click, String content, String left, String right, boolean auto) {
        init(mContext, null, click, content, left, right, auto);
    }

    /**
     * Keeps the layout's own texts and passes no callback, so the right button finishes the
     * Activity; auto-show is off, so showing is left to show().
     */
    public void init(Activity mContext, Dialog dia) {
        init(mContext, dia, null, "", "", "", false);
    }

    public void init(Activity mContext, Dialog dia, OnClick click) {
        init(mContext, dia, click, "", "", "", false);
    }

    /**
     * Builds the dialog and starts the ad load before wiring the buttons; empty content or button
     * texts keep the layout's own text.
     */
    public void init(Activity mContext, Dialog dia, OnClick onClick, String content, String left, String right, boolean auto) {
        if (mContext == null) {
            return;
        }
        if (mAdDialog != null) {
            return;
        }
        this.mContext = mContext;
        mAutoShow = auto;
        mAdDialog = new Dialog(this.mContext, R.style.ad_message_dialog);
        mAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdDialog.setCancelable(false);
        mAdDialog.setCanceledOnTouchOutside(false);
        mAdDialog.setContentView(R.layout.layout_message_ad_exit_dialog);
        FrameLayout container = mAdDialog.findViewById(R.id.container);
        // With 0 and 0, loadExpressAd picks a 250 dp width and keeps the height at 0.
        loadExpressAd(this.mContext, "YOUR_CSJ_NATIVE_CODE_ID", container, 0, 0);
        // disView from a load callback may already have dropped the dialog, and the wiring below
        // is then skipped.
        if (mAdDialog == null){
            return;
        }
        TextView contentView = mAdDialog.findViewById(R.id.tv_message_ad_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        TextView leftView = mAdDialog.findViewById(R.id.bt_left);
        if (!TextUtils.isEmpty(left)) {
            leftView.setText(left);
        }
        TextView rightView = mAdDialog.findViewById(R.id.bt_right);
        if (!TextUtils.isEmpty(right)) {
            rightView.setText(right);
        }
        mAdDialog.findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
                disView();
            }
        });
        mAdDialog.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, the right button finishes the stored Activity.
                if (onClick == null){
                    MessageADUtils.this.mContext.finish();
                }else {
                    onClick.onRight();
                }
                // Dismisses and drops the dialog after the button's action, so the next init can
                // build a new one.
                mAdDialog.dismiss();
                disView();
            }
        });
    }

    /**
     * 加载模板广告
     *
     * @param width       小于等于0为默认的250dp
     * @param height      小于0为默认的250dp
     */
    public void loadExpressAd(Context context, String codeId, FrameLayout container, int width, int height) {
        mTTAdNative = CsManagerHolder.get().createAdNative(context);
        mExpressContainer = container;
        // Cleared first so a view from an earlier ad does not stay in the container.
        mExpressContainer.removeAllViews();
        // Width falls back to 250 when it is 0 or less, but height only when it is negative: width
        // -5 gives 250, height 0 stays 0, height -1 gives 250.
        float expressViewWidth = width <= 0 ? 250 : width;
        float expressViewHeight = height <0 ? 250 : height;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("csjad", "load error : " + code + ", " + message);
                // Empties the container and drops the dialog, so no dialog is shown for a failed
                // load.
                mExpressContainer.removeAllViews();
                disView();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result discards the dialog, as a load error does.
                if (ads == null || ads.size() == 0) {
                    disView();
                    return;
                }
                Log.d("csjad", "load onNativeExpressAdLoad : ");
                // Destroys the previous ad before holding the new one.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });

    }

    //设置ExpressView的事件监听
    private void bindAdListener(TTNativeExpressAd ad) {
        // Clicks and failed renders close the dialog through disView; only a successful render
        // fills the container.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjad", "onAdClicked");
                if(mAdDialog!=null){
                    Log.d("csjad", "dismiss");
                    mAdDialog.dismiss();
                }
                disView();
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjad", "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("csjad", "render fail:" + (System.currentTimeMillis() - startTime) + "   " + msg + " code:" + code);
                disView();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("csjad", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                try {
                    // Replaces any earlier view with the rendered one.
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView(view);
                    // With auto-show off, the dialog stays hidden with the ad in it until show()
                    // is called.
                    if (mAutoShow && mAdDialog!=null) {
                        mAdDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Only download-type ads get the download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("csjad", "\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d("csjad", "\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("csjad", "\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("csjad", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("csjad", "\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("csjad", "\u70b9\u51fb\u5b89\u88c5");
            }
        });
    }
    /**
     * Dismisses the dialog if present and always sets it to null, which is what lets init run
     * again.
     */
    private void disView(){
        if(mAdDialog!=null){
            Log.d("csjad", "dismiss");
            mAdDialog.dismiss();
        }
        mAdDialog = null;
    }
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Choosing a dislike reason clears the ad view and drops the dialog; cancelling leaves
        // both in place.
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mExpressContainer.removeAllViews();
                disView();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onShow() {
            }
        });
    }

    public interface CallBack {
        void dismiss();
        void show();
    }

    /**
     * Shows the dialog that init built, for use when auto-show was off; it does nothing if the
     * dialog was dropped.
     */
    public void show(){
        if (mAdDialog != null){
            mAdDialog.show();
        }
    }

    /**
     * Destroys the held ad and drops the dialog before the rebuild below.
     */
    public void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        disView();
        // With auto-show off, a hidden dialog for the stored Activity is rebuilt at once, unless
        // that Activity is destroyed. It has no callback, so its right button finishes that Activity.
        if(!mAutoShow && !mContext.isDestroyed()){
            init(mContext, null);
        }
    }

    /**
     * Only onRight is invoked in this class, by the right button.
     */
    public interface OnClick{
        void onLeftClick();
        void onRight();
        void onBack();
    }
}
