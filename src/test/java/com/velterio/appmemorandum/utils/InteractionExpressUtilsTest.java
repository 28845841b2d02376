/*
 * Tests the interstitial utility's paths: the daily full-screen video gated by a per-date counter
 * in shared preferences, the express ad shown as a popup, and the interstitial that takes over
 * when a load fails. Each test starts with an empty store and ads switched on. tearDown releases
 * the utility and clears both stub SDKs' no-fill switches, which are static and would otherwise
 * carry into the next test.
 */
package com.velterio.appmemorandum.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InteractionExpressUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        SPStaticUtils.clear();
        SPStaticUtils.put("isopenad", true);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        InteractionExpressUtils.onDestroy();
        TTAdManager.setNoFill(false);
        UnifiedInterstitialAD.setNoFill(false);
    }

    /**
     * Counts the lines logged under tag mrs when the video reports its show; Robolectric keeps
     * them per test, so this is a running total within one test.
     */
    public static int videoShows() {
        return (int) ShadowLog.getLogsForTag("mrs").stream()
                .filter(l -> l.msg.equals("Callback --> FullVideoAd show")).count();
    }

    /**
     * Must match the key format the utility writes; any other date pattern reads an unset counter
     * and gets -1.
     */
    public static String todayKey() {
        return "showExpressAd" + new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyInterstitialShowsTheVideoOncePerDay() {
        // Two requests with lastDay set give one video and a counter of 1, so the limit is one
        // show per day.
        InteractionExpressUtils.showExpressAdByDay(activity, true);
        InteractionExpressUtils.showExpressAdByDay(activity, true);
        idle();
        assertEquals(1, videoShows());
        assertEquals(1, SPStaticUtils.getInt(todayKey()));

        // Without lastDay the counter is neither checked nor advanced.
        InteractionExpressUtils.showExpressAdByDay(activity, false);
        idle();
        assertEquals(2, videoShows());
        assertEquals(1, SPStaticUtils.getInt(todayKey()));
    }

    @Test
    public void dailyInterstitialDoesNothingWhileOffOrWithoutActivity() {
        // A null Activity and a false isopenad each stop the request before any load, so getInt
        // still returns its default -1.
        InteractionExpressUtils.showExpressAdByDay(null, true);
        SPStaticUtils.put("isopenad", false);
        InteractionExpressUtils.showExpressAdByDay(activity, true);
        idle();
        assertEquals(0, videoShows());
        assertEquals(-1, SPStaticUtils.getInt(todayKey()));
    }

    @Test
    public void videoLoadErrorFallsBackToTheInterstitial() {
        TTAdManager.setNoFill(true);
        // No fill makes the video load end in onError; the test expects the interstitial popup and
        // the isShowInExpress flag instead of a video.
        InteractionExpressUtils.showExpressAdByDay(activity, 300, 300, false, "csj", "gdt");
        idle();
        assertEquals(0, videoShows());
        assertTrue(SPStaticUtils.getBoolean("isShowInExpress"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expressAdOfTheLastSizeIsShownAndRecorded() {
        // The size given here is used by the later initCsj call: the popup's ad view is 320 by 180
        // dp times the density, e.g. 640 by 360 px at density 2.
        InteractionExpressUtils.showExpressAdByDay(activity, 320, 180, false, "csj", "gdt");
        idle();
        InteractionExpressUtils.initCsj("any");
        idle();
        assertTrue(SPStaticUtils.getBoolean("isShowInExpress"));
        // The test only proves the time was written, not its value.
        assertTrue(SPStaticUtils.getLong("isShowInExpressTime") > 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's content frame holds the ad view directly, so child 0 is the ad itself.
        View ad = ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), ad.getLayoutParams().width);
        assertEquals((int) (180 * density), ad.getLayoutParams().height);
    }

    @Test
    public void expressAdLoadErrorFallsBackToTheInterstitial() {
        // The first interstitial sets the flag; clearing the store shows that the failed express
        // load sets it again through the fallback, giving two dialogs in all.
        InteractionExpressUtils.initGDTAd(activity, "gdt");
        idle();
        SPStaticUtils.clear();
        TTAdManager.setNoFill(true);
        InteractionExpressUtils.initCsj("any");
        idle();
        assertTrue(SPStaticUtils.getBoolean("isShowInExpress"));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialShowsAsPopupAndNoAdEndsTheChain() {
        InteractionExpressUtils.initGDTAd(activity, "pos");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SPStaticUtils.getBoolean("isShowInExpress"));
        assertTrue(SPStaticUtils.getLong("isShowInExpressTime") > 0);

        // The same position id again shows a new interstitial.
        Dialog first = ShadowDialog.getLatestDialog();
        InteractionExpressUtils.initGDTAd(activity, "pos");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());

        // With no fill the chain ends: the flag stays unset, no fallback follows, and the earlier
        // interstitial is no longer showing.
        SPStaticUtils.clear();
        UnifiedInterstitialAD.setNoFill(true);
        InteractionExpressUtils.initGDTAd(activity, "other");
        idle();
        assertFalse(SPStaticUtils.getBoolean("isShowInExpress"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onDestroyReleasesTheExpressAdAndTheInterstitial() {
        // An interstitial and then an express popup are shown, and onDestroy must close both.
        InteractionExpressUtils.initGDTAd(activity, "gdt");
        idle();
        InteractionExpressUtils.initCsj("any");
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        InteractionExpressUtils.onDestroy();
        for (Dialog popup : ShadowDialog.getShownDialogs()) {
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void distanceTimeCountsWholeDaysInEitherOrder() {
        // 129,600,000 ms is 36 hours, which truncates to 1 whole day in either order; 86,399,999
        // ms is one millisecond short of a day and gives 0.
        assertEquals(1, InteractionExpressUtils.getDistanceTime(0, 129_600_000L));
        assertEquals(1, InteractionExpressUtils.getDistanceTime(129_600_000L, 0));
        assertEquals(0, InteractionExpressUtils.getDistanceTime(86_399_999L, 0));
    }
}
