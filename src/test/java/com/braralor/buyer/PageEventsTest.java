/*
 * Checks how SinglePageActivity reacts to lifecycle and app-level events. ActivityTracker's state
 * decides whether a new activity runs normally or relaunches the app through the splash. Stopping
 * and restarting forwards Cordova pause and resume events to the page, and the activity stays
 * registered on the default EventBus only between create and destroy.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;

import com.dradator.hello.SplashActivity;
import com.dradator.shopcore.ui.SinglePageActivity;

import app.common.ActivityTracker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest extends TestSupport {
    private static Intent page(String url) {
        return new Intent().putExtra("url", url);
    }

    @Test
    public void backgroundAndForegroundReachTheTopPage() {
        // State 1 marks the app as already started, so the page builds normally instead of
        // relaunching.
        ActivityTracker.getInstance().state = 1;
        ActivityController<SinglePageActivity> controller = Robolectric.buildActivity(SinglePageActivity.class, page("a")).setup();
        WebView web = (WebView) controller.get().fragment.webView.getView();
        // Pause alone is not enough. Going through stop is what makes the page get the pause
        // event, and a later start sends resume.
        controller.pause().stop();
        assertEquals("cordova.fireDocumentEvent('pause');", shadowOf(web).getLastEvaluatedJavascript());
        controller.start();
        assertEquals("cordova.fireDocumentEvent('resume');", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void activityCreatedBeforeTheSplashRelaunchesTheApp() {
        // State -1 means the app was not started through the splash. Create must then start
        // SplashActivity and kill its own process.
        ActivityTracker.getInstance().state = -1;
        SinglePageActivity activity = Robolectric.buildActivity(SinglePageActivity.class, page("a")).create().get();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void skinChangeReachesTheActivityOnScreen() {
        ActivityTracker.getInstance().state = 1;
        ActivityController<SinglePageActivity> controller = Robolectric.buildActivity(SinglePageActivity.class, page("a")).create();
        // Registered by create, before the activity is even started, and unregistered again by
        // destroy.
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.destroy();
        assertTrue(!EventBus.getDefault().isRegistered(controller.get()));
    }
}
