/*
 * Robolectric test of the start path. The splash activity must finish on its own and name
 * MainActivity as the next activity. MainActivity, built from that same intent, must show a bottom
 * navigation with three items in a fixed order and with fixed titles.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.dradator.hello.MainActivity;
import com.dradator.hello.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {
    @Test
    public void splashReachesMainActivityWithThreeBottomItems() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("splash to finish", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from next passes along whatever extras the splash put on that
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals(3, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Dashboard", menu.getItem(1).getTitle().toString());
        assertEquals("Notifications", menu.getItem(2).getTitle().toString());
    }
}
