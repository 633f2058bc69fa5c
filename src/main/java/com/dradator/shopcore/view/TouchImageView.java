/*
 * Zooms by scaling the whole view rather than its image matrix, so the zoom centres on the view's
 * pivot and not on the fingers.
 */
package com.dradator.shopcore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can pinch to zoom, from 1x to 4x.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // The running factor is multiplied by each step's factor and then clamped.
                // Example: at 3.5, a 1.5 step gives 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Consumes the event while a pinch is in progress, so the base class does not treat the
        // fingers as a click. Otherwise the event gets the normal handling.
        return detector.isInProgress() || super.onTouchEvent(event);
    }
}
