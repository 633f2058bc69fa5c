/*
 * A Glide target that fills an ImageView as DrawableImageViewTarget does, then relays each load
 * event to an ImageLoadCallback. Every override calls super first, so the view already shows the
 * placeholder, image or error drawable when the callback runs.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows the image in its view and reports each step of the load to the callback.
 */
public class CallbackImageTarget extends DrawableImageViewTarget {
    public final ImageLoadCallback callback;

    /**
     * callback must not be null, because every event calls it without a check.
     */
    public CallbackImageTarget(ImageView view, ImageLoadCallback callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onLoadStarted();
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        callback.onResourceReady(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        callback.onLoadFailed(errorDrawable);
    }

    /**
     * Glide calls this when the lifecycle that the request is bound to stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        callback.onStopped();
    }
}
