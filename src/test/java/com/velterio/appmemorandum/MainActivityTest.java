/*
 * Drives MainActivity under Robolectric from launch through Back to destroy. Results are read from
 * the shared preferences, the log lines the helper counts and the latest shown dialog.
 */
package com.velterio.appmemorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPStaticUtils;
import com.velterio.appmemorandum.utils.InteractionExpressUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheDaysAdAndBackOffersTheExitDialog() {
        SPStaticUtils.clear();
        // Ads stay off unless isopenad is true, and the cleared store makes today's counter start
        // unset.
        SPStaticUtils.put("isopenad", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The stub SDKs answer by posting to the main looper, so nothing loads until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InteractionExpressUtilsTest.videoShows());
        assertEquals(1, SPStaticUtils.getInt(InteractionExpressUtilsTest.todayKey()));

        MainActivity activity = controller.get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One child in the container means the express ad was loaded into the exit dialog.
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.container)).getChildCount());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.bt_right).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
