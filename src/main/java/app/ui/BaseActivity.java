/*
 * Base for the app's activities. It wraps the base context in the locale manager's localized
 * context. On create, it either relaunches the app when the tracker state is -1, or registers on
 * EventBus, and it unregisters on destroy. onNewIntent replaces the stored intent, so later
 * getIntent calls return the newest one.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.dradator.shopcore.model.MessageEvent;

import app.common.ActivityTracker;
import app.skin.LocaleManager;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements PageEventListener {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.Holder.INSTANCE.getLocalizedContext(newBase));
        LocaleManager.Holder.INSTANCE.getLocalizedContext(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State -1: relaunch the app and end this process
        if (ActivityTracker.getInstance().state == -1) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            // Killing the process right after starting the launch activity ends this run, so
            // nothing after onCreate happens for this instance.
            Process.killProcess(Process.myPid());
        } else {
            // Register for events
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    }
}
