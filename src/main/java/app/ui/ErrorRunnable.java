/*
 * When showError is set, hides the fragment's web view and posts an ErrorDialogRunnable titled
 * Application Error with an OK button. Nothing happens otherwise.
 */
package app.ui;

import android.view.View;

import com.dradator.shopcore.ui.CordovaFragment;

public class ErrorRunnable implements Runnable {
    public final boolean showError;
    public final CordovaFragment fragment;
    public final String message;
    public final int errorCode;

    public ErrorRunnable(boolean showError, CordovaFragment fragment, String message, int errorCode) {
        this.showError = showError;
        this.fragment = fragment;
        this.message = message;
        this.errorCode = errorCode;
    }

    public void run() {
        if (this.showError) {
            fragment.webView.getView().setVisibility(View.GONE);
            // showError is also passed as finishOnClose and is true on this path, so closing the
            // dialog finishes the activity. A message of x with code -2 reads x errorCode:-2, and
            // a null message reads null errorCode:-2.
            fragment.getActivity().runOnUiThread(new ErrorDialogRunnable(fragment,
                    fragment,
                "" + message + " errorCode:" + errorCode,
                    "Application Error",
                    "OK",
                    this.showError));
        }
    }
}
