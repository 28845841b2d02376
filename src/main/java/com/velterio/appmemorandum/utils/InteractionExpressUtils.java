/*
 * Shows one interstitial-style ad at a time from static state. showExpressAdByDay records the
 * caller's Activity, size and ids, then checks the stored on/off flag and an optional once-per-day
 * counter. It then requests a vertical full-screen video through TTAdNative and shows it as soon
 * as its video is cached. A load error on that path, and a load or render error on the express
 * path of initCsj, falls back to initGDTAd, which builds a fresh UnifiedInterstitialAD and shows
 * it as a popup once rendered. All paths share mContext and the current ad objects, so a new
 * request replaces the previous one, and onDestroy releases whatever is held.
 */
package com.velterio.appmemorandum.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 插屏广告
 */
public class InteractionExpressUtils {

    /**
     * Log tag shared by the full-screen and UnifiedInterstitialAD callbacks; the express and
     * download callbacks log under their own tags.
     */
    private static final String TAG = "mrs";

    /**
     * Recreated from CsManagerHolder on each request, so it is bound to whichever mContext is
     * current at that moment.
     */
    private static TTAdNative mTTAdNative;
    private static String mCsjId;
    /**
     * Position id that every fallback in this class passes to initGDTAd, so it must be set through
     * showExpressAdByDay before any load error can arrive.
     */
    private static String mGdtId;

    /**
     * Current UnifiedInterstitialAD; getIAD replaces it on each fallback and onDestroy sets it to
     * null, which the render callback checks before showing.
     */
    private static UnifiedInterstitialAD iad;

    /**
     * Activity that every load and show uses; both showExpressAdByDay and initGDTAd overwrite it,
     * so the latest caller wins.
     */
    private static Activity mContext;
    /**
     * Express interstitial held between load and render; a newer load destroys the previous one
     * first.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Set on the first onDownloadActive and cleared only by the full-screen listener's onIdle;
     * both download listeners share it, so the express listener logs its active message at most
     * once until that reset.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Time the express ad finished loading, used to log the render time in milliseconds.
     */
    private static long startTime = 0;
    private static TTAdDislike mTTAdDislike;
    /**
     * Express size in dp that initCsj passes to setExpressViewAcceptedSize; the shortest overload
     * of showExpressAdByDay sets 300 by 300.
     */
    private static float mWidth;
    private static float mHeight;
    private static final LinkedList<Thread> AdTask = new LinkedList<>();

    /**
     * Defaults the express size to 300 by 300 dp.
     */
    public static void showExpressAdByDay(Activity context, boolean lastDay){
        showExpressAdByDay(context, 300, 300, lastDay);
    }
    /**
     * Supplies this app's fixed code and position ids.
     */
    public static void showExpressAdByDay(Activity context, float width, float height, boolean lastDay){
        showExpressAdByDay(context, width, height, lastDay, "YOUR_CSJ_INTERACTION_CODE_ID", "YOUR_GDT_POS_ID");
    }

    /**
     * Stores every argument before the checks, so even a call that returns early changes the
     * context, ids and size that later loads use.
     */
    public static void showExpressAdByDay(Activity context, float width, float height, boolean lastDay, String csjid, String gdtid){
        mCsjId = csjid;
        mGdtId = gdtid;
        mContext = context;
        mWidth = width;
        mHeight = height;
        // Formats today as year/month/day in the default time zone, giving one counter key per
        // calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));
        if(context == null){
            return;
        }
        // 是否显示广告
        boolean openAD = SPStaticUtils.getBoolean("isopenad");
        // SPStaticUtils.getBoolean returns false for a missing key, so ads stay off until the flag
        // is stored as true.
        if(!openAD){
            return;
        }
        // Only calls with lastDay set read or bump the counter; other calls load an ad every time
        // and do not count toward the limit. Trace: the first such call of a day reads 0, makes 1,
        // stores it and loads; the second reads 1, makes 2 and returns without storing.
        if(lastDay){
            int nCurrentCount = SPStaticUtils.getInt("showExpressAd"+currentTime, 0);
            nCurrentCount++;
            // 最后调用限制 保证一天只显示一次
            if(context == null || nCurrentCount > 1){
                return;
            }
            // Saved before any load, so the day's single slot is used up even if the ad then fails
            // to load or show.
            SPStaticUtils.put("showExpressAd"+currentTime, nCurrentCount);
        }
        // Starts the full-screen video request; its load errors fall through to the
        // UnifiedInterstitialAD path.
        initFullNewCsj();

    }

    /**
     * Requests a full-screen video under its own fixed code id rather than mCsjId, and shows it
     * from the cached callback rather than on load, so playback starts only once the video is
     * cached.
     */
    public static void initFullNewCsj(){
        mTTAdNative = CsManagerHolder.get().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_FULLSCREEN_CODE_ID")
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                // Any load error falls back to the UnifiedInterstitialAD with the stored position
                // id; this path makes no retry.
                initGDTAd(mContext, mGdtId);
                Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                // Kept so the cached callback can show it; mIsLoaded stays false until that
                // callback arrives.
                mttFullVideoAd = ad;
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                    }
                });
                // The first active download event sets the shared flag and onIdle here clears it
                // again.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;

                // mttFullVideoAd is null if onDestroy ran after the load, which cancels the show.
                if (mttFullVideoAd != null && mIsLoaded) {
                    //在视频缓存完成后展示广告，并传入广告展示的场景
                    mttFullVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Cleared after showing so a repeated cached callback cannot show the same ad
                    // twice.
                    mttFullVideoAd = null;
                }
            }
        });
    }

    /**
     * Full-screen ad held between the load and cached callbacks; it is null both after it is shown
     * and after onDestroy.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Whether the current full-screen video is cached; each new load resets it to false.
     */
    private static boolean mIsLoaded;


    /**
     * Loads one express interstitial of mWidth by mHeight dp for the given code id, using mContext
     * as it stands. It renders the ad, and bindAdListener shows it once rendering succeeds.
     */
    public static void initCsj(String csId) {
        mTTAdNative = CsManagerHolder.get().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csId)
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setAdCount(1)
                .setExpressViewAcceptedSize(mWidth, mHeight)
                .build();
        mTTAdNative.loadInteractionExpressAd(
                adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Same fallback as the full-screen path.
                        initGDTAd(mContext, mGdtId);
                        Log.d("csjad", "========================load error : " + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty result just returns; unlike an error it does not fall back.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Destroys the ad a previous load left in mTTAd before replacing it.
                        if (mTTAd != null) {
                            mTTAd.destroy();
                        }
                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        // Taken right before render so the render callbacks can log the elapsed
                        // milliseconds.
                        startTime = System.currentTimeMillis();
                        mTTAd.render();
                    }
                }
        );
    }

    //绑定ExpressView的交互和下载监听
    private static void bindAdListener(TTNativeExpressAd ad) {
        // Only a successful render shows this ad; a failed render hands over to the
        // UnifiedInterstitialAD instead.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.d("csjad","================\u5e7f\u544a\u5173\u95ed=======");
            }
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                // Records that an interstitial was shown and when, under the same keys the
                // UnifiedInterstitialAD render callback writes.
                SPUtils.getInstance().put("isShowInExpress",true);
                SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                Log.d("csjad","================onRenderFail======="+msg + " code:" + code);
                initGDTAd(mContext, mGdtId);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                Log.d("csjad","================\u6e32\u67d3\u6210\u529f=======");
                // Shows through mTTAd rather than the bound ad; they are the same object unless a
                // newer load has replaced it.
                mTTAd.showInteractionExpressAd(mContext);
            }
        });
        // Download listeners are attached only to ads whose interaction type is download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("csjad","================\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d=======");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d("csjad","================\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c=======");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("csjad","================\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed=======");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("csjad","================\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d=======");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("csjad","================\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00=======");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("csjad","================\u70b9\u51fb\u5b89\u88c5=======");
            }
        });
    }


    /**
     * 销毁插屏广告，需要在Activity.onDestroy()时调用，避免WindowLeak
     */
    public static void onDestroy(){
        // Destroys both ad objects and drops the full-screen ad, so a cached callback that arrives
        // later finds nothing to show.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        if(iad != null) {
            iad.destroy();
            iad = null;
        }
        mttFullVideoAd = null;
    }

    /**
     * 计算日期差
     */
    public static long getDistanceTime(long date1, long date2) {
        long diff;
        // Orders the pair so the difference is never negative, whichever argument is later.
        if(date1 < date2) {
            diff = date2 - date1;
        } else {
            diff = date1 - date2;
        }
        // Integer division by 86,400,000 ms drops partial days: 0 and 90,000,000 ms (25 hours)
        // give 1, and 86,399,999 ms gives 0.
        return diff / (1000 * 60 * 60 * 24);
    }

    /**
     * Builds a fresh UnifiedInterstitialAD for posId on the given Activity and starts loading it;
     * its onRenderSuccess listener shows it as a popup.
     */
    public static void initGDTAd(Activity activity, String posId){
        if(iad!=null){
            iad.destroy();
        }
        // Stored before getIAD because the new ad and its popup both use mContext.
        mContext = activity;
        iad = getIAD(posId);
        // Must come after getIAD, which is what assigns iad.
        setVideoOption();
        iad.loadAD();
    }

    /**
     * Mutes autoplay and detail-page video on the current iad, so it needs a non-null iad.
     */
    private static void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption op = builder
                .setAutoPlayMuted(true) // 视频播放是否静音
                .setDetailPageMuted(true) // 详情页视频是否静音
                .build();
        iad.setVideoOption(op);
    }
    /**
     * Returns a new UnifiedInterstitialAD for posId with its listeners attached, after closing and
     * destroying any held instance.
     */
    private static UnifiedInterstitialAD getIAD(String posId) {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        // Any earlier instance was destroyed above, so a new one is always built.
        if (!posId.equals(currentPosId) || iad == null) {
            iad = new UnifiedInterstitialAD(mContext, posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.d(TAG,"===============onADReceive=========");
                }
                @Override
                public void onVideoCached() {
                    Log.i(TAG, "onVideoCached");
                }

                @Override
                public void onRenderSuccess() {
                    Log.i(TAG, "onRenderSuccess");

                    // iad may be null if onDestroy ran between load and render; the show is then
                    // skipped.
                    if(iad!=null){
                        iad.showAsPopupWindow(mContext);
                        SPUtils.getInstance().put("isShowInExpress",true);
                        SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
                    }
                }
                @Override
                public void onRenderFail() {
                }
                @Override
                public void onADExposure() {
                    Log.i(TAG, "onADExposure");
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADClosed() {
                    Log.i(TAG, "onADClosed");
                }

                @Override
                public void onADOpened() {
                    Log.i(TAG, "onADOpened");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "onADLeftApplication");

                }

                // There is no fallback from here: a failure leaves nothing shown and only logs the
                // message and code.
                @Override
                public void onNoAD(AdError error) {
                    Log.d(TAG,"===========onNoAD========="+error.getErrorMsg());
                    Log.d(TAG,"===========onNoAD========="+error.getErrorCode());
                }

            });

            // Every media callback is empty, so attaching them changes no state here.
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady(long duration) {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError(AdError error) {
                }

                @Override
                public void onVideoPageOpen() {
                }

                @Override
                public void onVideoPageClose() {
                }
            });

            // Remembers which position id the held instance was built for.
            currentPosId = posId;
        }
        return iad;
    }

    /**
     * Position id of the last UnifiedInterstitialAD that getIAD built.
     */
    private static String currentPosId;

}
