/*
 * Glide helpers that resolve the address with ImageUrls and skip loads for views whose activity is
 * finishing or destroyed. They build request options fresh on each call, so settings never carry
 * over between loads.
 */
package app.skin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dradator.shopcore.model.ViewSize;

import app.common.ImageUrls;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static RequestOptions defaultRequestOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * A load is skipped when the view's activity is gone: finishing or destroyed.
     */
    public static boolean shouldSkipLoad(View view) {
        Context context = view.getContext();
        // Unwraps wrapper contexts until an Activity is found; a view on a non-activity context,
        // such as the application, is never skipped.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Glide refuses to start a load for a destroyed activity, hence this check before
        // Glide.with.
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void loadImage(String url, ImageView imageView) {
        if (shouldSkipLoad(imageView)) return;
        Glide.with(imageView).load(ImageUrls.resolve(url)).apply(defaultRequestOptions()).into(imageView);
    }

    /**
     * Loads at the given size, center-cropped when centerCrop, with every cache level when
     * cacheAll.
     */
    public static void loadImage(String url, ImageView imageView, ViewSize size, boolean centerCrop, boolean cacheAll) {
        if (shouldSkipLoad(imageView)) return;
        // size must not be null; its width and height fix the decoded size.
        RequestOptions options = defaultRequestOptions().override(size.width, size.height);
        if (centerCrop) options = options.centerCrop();
        // A later diskCacheStrategy call replaces the earlier one, so cacheAll turns AUTOMATIC
        // into ALL.
        if (cacheAll) options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<?> builder = Glide.with(imageView).load(ImageUrls.resolve(url)).apply(options);
        builder.into(imageView);
    }
}
