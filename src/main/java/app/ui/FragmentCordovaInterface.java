/*
 * Ties a Cordova interface to one CordovaFragment, so engine messages and page titles act on that
 * fragment's web view, title bar and preferences. On a load error, onMessage either opens the
 * configured error page or shows an error dialog. Both are posted to the activity's UI thread
 * through runOnUiThread. onReceivedTitle copies the page title into the title bar unless it looks
 * like an address.
 */
package app.ui;

import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dradator.shopcore.ui.CordovaFragment;

import org.apache.cordova.CordovaInterfaceImpl;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCordovaInterface extends CordovaInterfaceImpl {
    public final CordovaFragment fragment;

    public FragmentCordovaInterface(CordovaFragment fragment, AppCompatActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    /**
     * true for any titleStyle other than exactly "custom" (case-sensitive).
     */
    public boolean isHaveTitleBar() {
        // Show standard TitleBar if the titleStyle is not `custom`
        return !fragment.titleStyle.equals("custom");
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Every id, handled or not, returns null.
        if ("exit".equals(id)) {
            // Nothing to do on exit
        }
        else if ("onReceivedError".equals(id)) {
            // The cast assumes the data for this id is a JSONObject carrying errorCode,
            // description and url.
            JSONObject d = (JSONObject) data;
            try {
                // A missing key throws JSONException. The error is then only printed, with no
                // redirect and no dialog.
                int errorCode = d.getInt("errorCode");
                String description = d.getString("description");
                String failingUrl = d.getString("url");

                // errorUrl is read from the fragment's Cordova preferences, and a null default
                // means no redirect is configured.
                String errorUrl = fragment.preferences.getString("errorUrl", null);
                // Redirects only when an errorUrl is configured, differs from the failing URL and
                // a web view exists. The inequality stops a failing error page from reloading
                // itself forever.
                if (errorUrl != null && (!failingUrl.equals(errorUrl)) && (fragment.webView != null)) {
                    // Posted to the UI thread because web view and activity work must run there.
                    fragment.getActivity().runOnUiThread(new ShowPageRunnable(fragment, errorUrl));
                } else {
                    // A host lookup failure gives false, so ErrorRunnable shows no dialog for it.
                    boolean errorCodeCheck = (errorCode != WebViewClient.ERROR_HOST_LOOKUP); // ignore Android specific error code
                    fragment.getActivity().runOnUiThread(new ErrorRunnable(errorCodeCheck, fragment,
                            description, errorCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Runs only when the title bar and its centre text view both exist; otherwise the title is
     * dropped. Example: "shop.html?id=3" is blanked, while "My Cart" is shown as it is.
     */
    public void onReceivedTitle(String title) {
        // Change title
        if (fragment.titleBar != null && fragment.titleBar.getCenterTextView() != null) {
            // Only change for none url title
            if (title.contains("http://") || title.contains("https://") || title.contains("file://")
                || title.contains(".html?")) {
                title = "";
            }
            fragment.titleBar.getCenterTextView().setText(title);
        }
    }
}
