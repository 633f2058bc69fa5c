/*
 * Puts five CordovaFragments, one per entry of PAGES, in a ViewPager, and keeps currentPage as the
 * index of the shown one. The launch intent and later intents both go through show, which picks
 * the tab from TAG_KEY. Ready, lifecycle, activity-result and permission callbacks go only to the
 * fragment at currentPage.
 */
package com.dradator.shopcore.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braralor.buyer.R;

import app.common.UrlUtils;
import app.preview.FragmentListAdapter;
import app.ui.BaseActivity;
import app.ui.BrowserDialogListener;
import app.ui.TabPageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop's five tab pages; the TAG_KEY extra picks the one shown.
 */
public class TabActivity extends BaseActivity {
    public static final String TAG_KEY = "TAG_KEY";
    /**
     * PAGES and TAGS are parallel: TAGS[i] names the tab whose fragment loads PAGES[i], so both
     * arrays must keep the same order and length.
     */
    public static final String[] PAGES = {"home", "category", "search", "shoppingcart", "usercenter"};
    public static final String[] TAGS = {"Home", "Category", "Product_All", "Cart", "Me"};

    public final List<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        viewPager = findViewById(R.id.tab_pager);
        for (String page : PAGES) {
            fragments.add(new CordovaFragment(page, "default"));
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new TabPageListener(this));
        show(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        show(intent);
    }

    /**
     * Shows the tab the intent names, Home by default, and offers an untrusted remote "url" to a
     * browser.
     */
    public void show(Intent intent) {
        // Example: TAG_KEY "Cart" gives index 3. A missing or unknown tag gives -1, which Math.max
        // turns into 0, the Home tab.
        int index = Arrays.asList(TAGS).indexOf(intent.getStringExtra(TAG_KEY));
        // false switches tabs without the scroll animation.
        viewPager.setCurrentItem(Math.max(index, 0), false);
        // Read back from the pager so that currentPage matches the page the pager really shows.
        currentPage = viewPager.getCurrentItem();
        String url = intent.getStringExtra("url");
        // A null url or one that UrlUtils counts as trusted shows no dialog.
        if (url != null && !UrlUtils.isTrustedUrl(url)) {
            new AlertDialog.Builder(this)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, new BrowserDialogListener(this, url, this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    public CordovaFragment currentFragment() {
        // The cast holds because onCreate fills the list only with CordovaFragments.
        return (CordovaFragment) fragments.get(currentPage);
    }

    @Override
    public void onReady() {
        currentFragment().loadUrl(currentFragment().getLaunchUrl());
    }

    @Override
    public void onLifecycleChanged(String lifecycle) {
        currentFragment().sendAppJavascriptEvent(lifecycle);
    }

    /**
     * Cordova starts screens and asks permissions through the activity: their results go on to
     * the page, whose plugins wait for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
