/*
 * Hosts one CordovaFragment in page_container and forwards the base activity's callbacks to it.
 * onCreate creates the fragment only on the first start and otherwise finds the one the fragment
 * manager restored. Either way the fragment field is set before onReady, lifecycle events or
 * results arrive.
 */
package com.dradator.shopcore.ui;

import android.content.Intent;
import android.os.Bundle;

import com.braralor.buyer.R;

import app.ui.BaseActivity;

/**
 * One page: the "url" extra, shown with its "navigationStyle".
 */
public class SinglePageActivity extends BaseActivity {
    public CordovaFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_page);
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            String style = getIntent().getStringExtra("navigationStyle");
            // Missing extras become empty strings, so the fragment never gets a null url or style.
            fragment = new CordovaFragment(url == null ? "" : url, style == null ? "" : style);
            // commitNow attaches the fragment synchronously, so it is in place before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment).commitNow();
        } else {
            // After recreation the manager has already re-added the fragment, and adding a new one
            // here would stack a second page.
            fragment = (CordovaFragment) getSupportFragmentManager().findFragmentById(R.id.page_container);
        }
    }

    @Override
    public void onReady() {
        fragment.loadUrl(fragment.getLaunchUrl());
    }

    @Override
    public void onLifecycleChanged(String lifecycle) {
        fragment.sendAppJavascriptEvent(lifecycle);
    }

    /**
     * Cordova starts screens and asks permissions through the activity: their results go on to
     * the page, whose plugins wait for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
