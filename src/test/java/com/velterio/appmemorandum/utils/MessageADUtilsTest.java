/*
 * Tests the exit-dialog singleton. init builds a non-cancelable dialog whose container holds an
 * express ad, with optional texts and an optional callback, and either shows it once the ad loads
 * or keeps it for show(). The instance lives in a static field, so setUp resets it by reflection.
 * tearDown turns the stub SDK's static no-fill switch off so later tests load ads again.
 */
package com.velterio.appmemorandum.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.velterio.appmemorandum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MessageADUtilsTest {
    private Activity activity;
    /**
     * Counts onRight calls, so a test can tell that the callback ran instead of the Activity
     * finishing.
     */
    private int rightClicks;

    private final MessageADUtils.OnClick onClick = new MessageADUtils.OnClick() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRight() {
            rightClicks++;
        }

        @Override
        public void onBack() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // The utility is a process-wide singleton: each test starts from a new one.
        Field instance = MessageADUtils.class.getDeclaredField("messageADUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        TTAdManager.setNoFill(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the pending posts so the ad load completes and the dialog appears, then asserts it is
     * showing before returning it.
     */
    private static Dialog shownDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsTheAdAndGivenTexts() {
        // The message is used as given, while the empty left text and the null right text fall
        // back to the string resources; the final true shows the dialog once the ad loads.
        MessageADUtils.getInstance().init(activity, null, "Leave now?", "", null, true);
        Dialog dialog = shownDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.container)).getChildCount());
        assertEquals("Leave now?", text(dialog, R.id.tv_message_ad_content));
        assertEquals(activity.getString(R.string.message_ad_left), text(dialog, R.id.bt_left));
        assertEquals(activity.getString(R.string.message_ad_right), text(dialog, R.id.bt_right));

        // One dialog at a time: a second init changes nothing.
        MessageADUtils.getInstance().init(activity, null, "Other", "", "", true);
        idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Leave now?", text(dialog, R.id.tv_message_ad_content));

        // The left button only dismisses the dialog; the Activity keeps running.
        dialog.findViewById(R.id.bt_left).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightButtonCallsBackOrFinishesTheActivity() {
        MessageADUtils.getInstance().init(activity, null, onClick);
        MessageADUtils.getInstance().show();
        Dialog dialog = shownDialog();
        // With a callback, the right button runs onRight and dismisses the dialog, and the
        // Activity is not finished.
        dialog.findViewById(R.id.bt_right).performClick();
        assertEquals(1, rightClicks);
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());

        // Without a callback, the same button finishes the Activity.
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        shownDialog().findViewById(R.id.bt_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorDiscardsTheDialog() {
        // A failed ad load leaves no dialog at all, and it does not block the next init: with fill
        // back on, a new dialog is built and shown.
        TTAdManager.setNoFill(true);
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        TTAdManager.setNoFill(false);
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        shownDialog();
    }

    @Test
    public void adClickAndDislikeDiscardTheDialog() {
        // A click on the ad and a dislike (a long click on the stub view) each dismiss the dialog.
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        Dialog clicked = shownDialog();
        ((FrameLayout) clicked.findViewById(R.id.container)).getChildAt(0).performClick();
        assertFalse(clicked.isShowing());

        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        Dialog disliked = shownDialog();
        ((FrameLayout) disliked.findViewById(R.id.container)).getChildAt(0).performLongClick();
        assertFalse(disliked.isShowing());
    }

    @Test
    public void showOnDemandShowsTheDialogBuiltWithAutoOff() {
        // show() before any init does nothing and does not throw.
        MessageADUtils.getInstance().show();
        assertNull(ShadowDialog.getLatestDialog());

        // The two-argument init loads the ad but keeps the dialog hidden until show() is called.
        MessageADUtils.getInstance().init(activity, null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        MessageADUtils.getInstance().show();
        assertEquals(1, ((FrameLayout) shownDialog().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void expressAdGoesIntoTheContainerWithDefaultSize() {
        FrameLayout container = new FrameLayout(activity);
        // Width 0 and height -1 still give a 250 dp square, so the utility applies its default
        // size for these values; at density 1.5 that is 375 px per side.
        MessageADUtils.getInstance().loadExpressAd(activity, "any", container, 0, -1);
        idle();
        assertEquals(1, container.getChildCount());
        int size = (int) (250 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, container.getChildAt(0).getLayoutParams().width);
        assertEquals(size, container.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void onDestroyDiscardsTheDialogAndRebuildsAHiddenOneWhenAutoIsOff() {
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        Dialog shown = shownDialog();
        // onDestroy dismisses the shown dialog and drops it, so a later show() brings nothing
        // back.
        MessageADUtils.getInstance().onDestroy();
        assertFalse(shown.isShowing());
        MessageADUtils.getInstance().show();
        assertFalse(shown.isShowing());

        // After an init with auto show off, onDestroy builds a fresh hidden dialog, which show()
        // then displays.
        MessageADUtils.getInstance().init(activity, null);
        MessageADUtils.getInstance().onDestroy();
        MessageADUtils.getInstance().show();
        Dialog rebuilt = shownDialog();
        assertTrue(rebuilt != shown);
        rebuilt.findViewById(R.id.bt_left).performClick();

        // The Activity that is being destroyed gets no new dialog.
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        MessageADUtils.getInstance().init(gone.get(), null);
        gone.destroy();
        MessageADUtils.getInstance().onDestroy();
        // Because only one dialog is kept at a time, this init showing a dialog proves none was
        // kept for the destroyed Activity.
        MessageADUtils.getInstance().init(activity, null, "", "", "", true);
        shownDialog();
    }
}
