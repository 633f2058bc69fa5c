/*
 * Gives the picture-selection library one shared ImageEngine instance that routes its image
 * requests to the app's own loading helpers. Plain, grid and long-image loads go through
 * CommonUtils.loadImage, and folder covers use a fixed 200 by 200 size. GIFs are built here with
 * Glide directly, using rounded-corner options.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import app.skin.CommonUtils;
import app.ui.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.dradator.shopcore.model.ViewSize;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

public final class ImageLoader implements ImageEngine {

    private ImageLoader() {

    }

    /**
     * The holder class is initialised only on the first call, and the JVM runs that initialisation
     * once even under concurrent access, so every caller gets the same instance.
     */
    public static final ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final ImageLoader INSTANCE = new ImageLoader();
    }


    /**
     * The context is not used; this, the long-image form and loadGridImage delegate identically
     * to CommonUtils.loadImage.
     */
    @Override
    public void loadImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView) {
        CommonUtils.loadImage(url, imageView);
    }

    @Override
    public void loadImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView, @NotNull SubsamplingScaleImageView longImageView) {
        CommonUtils.loadImage(url, imageView);
    }

    @Override
    public void loadImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView, @NotNull SubsamplingScaleImageView longImageView, @NotNull OnImageCompleteCallback callback) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented"); // TODO: NOT IMPL
    }

    @Override
    public void loadAsGifImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView) {
        if (!CommonUtils.shouldSkipLoad(imageView)) {
            // Corner radius is 8 dp converted to pixels and rounded by adding 0.5 before
            // truncating: density 2.0 gives 16.5 and so 16 px, and density 2.75 gives 22.5 and so
            // 22 px.
            BaseRequestOptions options = CommonUtils.defaultRequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transforms(new CenterCrop(),
                    new RoundedCorners((int) (8 * BaseApplication.instance.getResources().getDisplayMetrics().density + 0.5F)));
            options.format(DecodeFormat.PREFER_ARGB_8888);
            options.fitCenter();
            // asGif makes Glide decode the URL as an animated GIF; the options are applied before
            // the model is set and the target bound.
            Glide.with(imageView).asGif().apply(options).load(url).into(imageView);
        }
    }

    @Override
    public void loadFolderImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView) {
        // Folder covers pass a fixed 200 by 200 ViewSize and two true flags to CommonUtils.
        CommonUtils.loadImage(url, imageView, new ViewSize(200, 200), true, true);
    }

    @Override
    public void loadGridImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView) {
        CommonUtils.loadImage(url, imageView);
    }
}
