/*
 * On every resource load, shows the title bar's second left view only while the fragment's web
 * view can go back, and hides it otherwise. The base class then handles the load. Without a title
 * bar, only the base work runs.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;

import com.dradator.shopcore.ui.CordovaFragment;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebViewClient extends SystemWebViewClient {
    public final CordovaFragment fragment;

    public CordovaWebViewClient(CordovaFragment fragment, SystemWebViewEngine parentEngine) {
        super(parentEngine);
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (null != fragment.titleBar) {
            fragment.titleBar.getSecondLeftView().setVisibility(
                    fragment.webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        }
        super.onLoadResource(view, url);
    }
}
