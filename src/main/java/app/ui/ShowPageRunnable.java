/*
 * When run, loads url in the fragment's Cordova web view with openExternal false and clearHistory
 * true, so the page opens in the app with its back history cleared.
 */
package app.ui;

import com.dradator.shopcore.ui.CordovaFragment;

public class ShowPageRunnable implements Runnable {
    public final CordovaFragment fragment;
    public final String url;

    /**
     * Only the fragment's web view is used.
     */
    public ShowPageRunnable(CordovaFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public void run() {
        fragment.webView.showWebPage(url, false, true, null);
    }
}
