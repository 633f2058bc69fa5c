/*
 * print walks the window's view tree depth first through collect, after the title. classOf turns
 * the intent's component name into the class Robolectric builds, and the intent is passed along so
 * the next screen gets its extras.
 */
package com.braralor.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braralor.buyer.stub.StubApiServer;
import com.dradator.hello.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (README): starts the stub API server, launches the app's launcher screen,
 * follows it to each screen it opens and prints each with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        System.out.println("stub API server: " + StubApiServer.start().baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // The splash moves on later, so the looper is run until it calls finish; only then is its
        // next intent recorded.
        TestSupport.await("the splash screen to move on", splash::isFinishing);
        // Takes the first intent the splash started off Robolectric's queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        print(Robolectric.buildActivity(classOf(next), next).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class fails the run as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity.getTitle() != null) texts.add(activity.getTitle().toString());
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view is skipped with all its children; a TextView with empty text adds
        // nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
