/*
 * A dialog button listener that dismisses the dialog and then finishes its activity, whichever
 * button was pressed.
 */
package app.shop.main;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the splash screen once its notice is acknowledged.
 */
public class AcknowledgeListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public AcknowledgeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
