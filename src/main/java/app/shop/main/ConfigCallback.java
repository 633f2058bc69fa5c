/*
 * A Runnable that starts MainActivity from the held splash activity and then finishes it, so Back
 * does not return to the splash.
 */
package app.shop.main;

import android.app.Activity;
import android.content.Intent;

import com.dradator.hello.MainActivity;

/**
 * Leaves the splash screen for MainActivity.
 */
public class ConfigCallback implements Runnable {
    public final Activity splash;

    public ConfigCallback(Activity splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.startActivity(new Intent(splash, MainActivity.class));
        splash.finish();
    }
}
