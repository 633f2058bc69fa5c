/*
 * Builds its two children in code: a progress bar and a white "Load failed" label, both centred
 * and overlapping in the frame. The label starts GONE, so only the spinner shows at first. The
 * public fields let other code switch either view's visibility.
 */
package com.dradator.shopcore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A preview page's loading view: a progress spinner, and the view shown when the load failed.
 */
public class PreViewImgLoadView extends FrameLayout {
    public final ProgressBar progressBar;
    public final TextView loadFailedView;

    public PreViewImgLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadFailedView = new TextView(context);
        loadFailedView.setText("Load failed");
        loadFailedView.setTextColor(Color.WHITE);
        loadFailedView.setVisibility(View.GONE);
        addView(loadFailedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
