/*
 * A dialog click handler that opens url in an external app. It builds an ACTION_VIEW intent, and
 * when some activity can handle it, starts a chooser titled with the select_browser string;
 * otherwise it shows a short toast. The clicked button is not checked, so every button acts the
 * same.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dradator.shopcore.ui.TabActivity;

import app.R;

public class BrowserDialogListener implements DialogInterface.OnClickListener {
    public final TabActivity activity;
    public final String url;
    public final Context context;

    public BrowserDialogListener(TabActivity activity, String url, Context context) {
        this.activity = activity;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, activity.getString(R.string.select_browser)));
        } else {
            Toast.makeText(context.getApplicationContext(), R.string.download_browser, Toast.LENGTH_SHORT).show();
        }
    }
}
