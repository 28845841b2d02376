/*
 * Ties two ad utilities to this Activity's lifecycle. InteractionExpressUtils is called statically
 * and MessageADUtils through its shared instance, so both must be released here or their dialogs
 * stay on screen.
 */
package com.velterio.appmemorandum;

import android.app.Activity;
import android.os.Bundle;

import com.velterio.appmemorandum.utils.InteractionExpressUtils;
import com.velterio.appmemorandum.utils.MessageADUtils;

/**
 * Launcher: the day's interstitial when created, the exit dialog with its ad on Back.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true makes the request count against today's counter, so only the first launch of a day
        // plays the video.
        InteractionExpressUtils.showExpressAdByDay(this, true);
    }

    @Override
    public void onBackPressed() {
        // No callback, so the dialog's right button finishes this Activity.
        MessageADUtils.getInstance().init(this, null, "", "", "", true);
    }

    @Override
    protected void onDestroy() {
        InteractionExpressUtils.onDestroy();
        MessageADUtils.getInstance().onDestroy();
        super.onDestroy();
    }
}
