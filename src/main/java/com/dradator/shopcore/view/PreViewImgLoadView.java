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
 * A preview page's loading view: a progress spinner, and g, the view shown when the load failed.
 */
public class PreViewImgLoadView extends FrameLayout {
    public final ProgressBar progressBar;
    public final TextView g;

    public PreViewImgLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        g = new TextView(context);
        g.setText("Load failed");
        g.setTextColor(Color.WHITE);
        g.setVisibility(View.GONE);
        addView(g, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
