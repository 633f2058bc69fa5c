/*
 * Shows a non-cancelable alert with a single button for a Cordova fragment. Pressing the button
 * dismisses the dialog, and if finishOnClose is set, it also finishes the owner's activity.
 * ErrorRunnable posts it through runOnUiThread.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradator.shopcore.ui.CordovaFragment;

public class ErrorDialogRunnable implements Runnable {
    public final CordovaFragment owner;
    public final CordovaFragment fragment;
    public final String message;
    public final String title;
    public final String buttonText;
    public final boolean finishOnClose;

    public ErrorDialogRunnable(CordovaFragment owner, CordovaFragment fragment,
                               String message, String title, String buttonText, boolean finishOnClose) {
        this.owner = owner;
        this.fragment = fragment;
        this.message = message;
        this.title = title;
        this.buttonText = buttonText;
        this.finishOnClose = finishOnClose;
    }

    public void run() {
        try {
            // The dialog is built on fragment's activity, while closing and failure act on owner's
            // activity; ErrorRunnable passes the same fragment for both.
            AlertDialog.Builder dlg = new AlertDialog.Builder(this.fragment.getActivity());
            dlg.setMessage(message);
            dlg.setTitle(title);
            dlg.setCancelable(false);
            dlg.setPositiveButton(buttonText,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (finishOnClose) {
                                owner.getActivity().finish();
                            }
                        }
                    });
            dlg.create();
            dlg.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog finishes the owner's activity
            // instead.
            owner.getActivity().finish();
        }
    }
}
