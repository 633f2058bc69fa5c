/*
 * Receives a Glide load's start, result, failure and stop; the failure drawable may be null.
 */
package app.common;

import android.graphics.drawable.Drawable;

/**
 * Told how an image load goes.
 */
public interface ImageLoadCallback {
    void onLoadStarted();

    void onResourceReady(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onStopped();
}
