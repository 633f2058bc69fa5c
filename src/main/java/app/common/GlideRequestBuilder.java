/*
 * Subclasses Glide's RequestBuilder so that chained calls can be re-typed as GlideRequestBuilder.
 * Each override delegates to the superclass and casts the result. Apart from apply and clone, the
 * declared return types stay RequestBuilder or BaseRequestOptions, so the cast only checks the
 * runtime class. It succeeds as long as the superclass returns this builder or a copy made by
 * clone. The two constructors mirror RequestBuilder's: one creates a builder from a Glide instance
 * and RequestManager, and one copies an existing builder's settings under a new resource class,
 * which getDownloadOnlyRequest uses with File.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Extends the raw RequestBuilder, so TranscodeType appears only in the return types of apply and
 * clone and is not tied to the superclass's resource type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    @Override
    public RequestBuilder addListener(RequestListener listener) {
        // Adds this listener to any already set, unlike listener below, which replaces them.
        return (GlideRequestBuilder) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
        // Declared as GlideRequestBuilder, so apply can be chained without a cast; the options
        // passed in are merged into this builder's own.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public BaseRequestOptions centerCrop() {
        // Callers see only BaseRequestOptions here, so a chain that needs GlideRequestBuilder
        // methods next must cast again even though the object is one.
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public BaseRequestOptions centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public BaseRequestOptions circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public BaseRequestOptions decode(Class c) {
        // The class given here sets the resource type Glide decodes into, for example Bitmap.
        return (GlideRequestBuilder) super.decode(c);
    }

    @Override
    public BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which forms of the image Glide keeps on disk, such as DiskCacheStrategy.ALL for
        // both source data and transformed result.
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public BaseRequestOptions dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public BaseRequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequestBuilder) super.encodeFormat(format);
    }

    @Override
    public BaseRequestOptions encodeQuality(int i1) {
        return (GlideRequestBuilder) super.encodeQuality(i1);
    }

    @Override
    public RequestBuilder error(RequestBuilder builder) {
        // Runs the given builder as a separate request when this one fails.
        return (GlideRequestBuilder) super.error(builder);
    }

    @Override
    public BaseRequestOptions fallback(int i1) {
        return (GlideRequestBuilder) super.fallback(i1);
    }

    @Override
    public BaseRequestOptions fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public BaseRequestOptions format(DecodeFormat format) {
        return (GlideRequestBuilder) super.format(format);
    }

    @Override
    public BaseRequestOptions frame(long l) {
        // The frame time is in microseconds, the unit Glide uses for video frames.
        return (GlideRequestBuilder) super.frame(l);
    }

    @Override
    public RequestBuilder getDownloadOnlyRequest() {
        // Copies this builder's settings into a new builder whose resource class is File and
        // applies Glide's download-only options to it; overriding keeps that copy a
        // GlideRequestBuilder.
        return new GlideRequestBuilder<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        // Replaces every listener set so far with this one; passing null clears them.
        return (GlideRequestBuilder) super.listener(listener);
    }

    @Override
    public RequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public BaseRequestOptions onlyRetrieveFromCache(boolean z) {
        // With true, a request whose image is in neither the memory nor the disk cache fails
        // instead of fetching the source.
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(z);
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions optionalTransform(Transformation transformation) {
        return (GlideRequestBuilder) super.optionalTransform(transformation);
    }

    /**
     * A single size sets width and height alike: override(200) equals override(200, 200).
     */
    @Override
    public BaseRequestOptions override(int i1) {
        return (GlideRequestBuilder) super.override(i1);
    }

    @Override
    public BaseRequestOptions placeholder(int i1) {
        return (GlideRequestBuilder) super.placeholder(i1);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object o) {
        return (GlideRequestBuilder) super.set(option, o);
    }

    @Override
    public BaseRequestOptions signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public BaseRequestOptions sizeMultiplier(float f) {
        // Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
        // range; 0.5 loads at half the target size.
        return (GlideRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean z) {
        return (GlideRequestBuilder) super.skipMemoryCache(z);
    }

    @Override
    public BaseRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    @Override
    public RequestBuilder thumbnail(float f) {
        // The thumbnail is loaded at this fraction of the target size, under the same 0 to 1 limit
        // as sizeMultiplier.
        return (GlideRequestBuilder) super.thumbnail(f);
    }

    @Override
    public BaseRequestOptions timeout(int i1) {
        return (GlideRequestBuilder) super.timeout(i1);
    }

    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    @Deprecated
    public BaseRequestOptions transforms(Transformation[] transformations) {
        // Deprecated in Glide in favour of transform with several transformations, which applies
        // them in the order given.
        return (GlideRequestBuilder) super.transforms(transformations);
    }

    @Override
    public RequestBuilder transition(TransitionOptions options) {
        return (GlideRequestBuilder) super.transition(options);
    }

    @Override
    public BaseRequestOptions useAnimationPool(boolean z) {
        return (GlideRequestBuilder) super.useAnimationPool(z);
    }

    @Override
    public BaseRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    public BaseRequestOptions error(int i1) {
        return (GlideRequestBuilder) super.error(i1);
    }

    @Override
    public BaseRequestOptions fallback(Drawable drawable) {
        return (GlideRequestBuilder) super.fallback(drawable);
    }

    @Override
    public RequestBuilder load(Drawable drawable) {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    public BaseRequestOptions optionalTransform(Class c, Transformation transformation) {
        return (GlideRequestBuilder) super.optionalTransform(c, transformation);
    }

    @Override
    public BaseRequestOptions override(int i1, int i2) {
        return (GlideRequestBuilder) super.override(i1, i2);
    }

    @Override
    public BaseRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public RequestBuilder thumbnail(RequestBuilder builder) {
        return (GlideRequestBuilder) super.thumbnail(builder);
    }

    @Override
    public BaseRequestOptions transform(Class c, Transformation transformation) {
        return (GlideRequestBuilder) super.transform(c, transformation);
    }

    @Override
    public BaseRequestOptions error(Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    @SafeVarargs
    public final RequestBuilder thumbnail(RequestBuilder... builders) {
        // Java allows @SafeVarargs only on static, final or private methods, which is why this
        // varargs override is final.
        return (GlideRequestBuilder) super.thumbnail(builders);
    }

    @Override
    public BaseRequestOptions transform(Transformation[] transformations) {
        return (GlideRequestBuilder) super.transform(transformations);
    }

    @Override
    public RequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public RequestBuilder load(Integer integer) {
        return (GlideRequestBuilder) super.load(integer);
    }

    @Override
    public RequestBuilder load(Object o) {
        return (GlideRequestBuilder) super.load(o);
    }

    @Override
    public RequestBuilder load(String s) {
        return (GlideRequestBuilder) super.load(s);
    }

    @Override
    @Deprecated
    public RequestBuilder load(URL url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public RequestBuilder load(byte[] bs) {
        return (GlideRequestBuilder) super.load(bs);
    }

    /**
     * c is the class of resource the request produces, such as Drawable or File.
     */
    public GlideRequestBuilder(Glide glide, RequestManager manager, Class c, Context context) {
        super(glide, manager, c, context);
    }

    public GlideRequestBuilder(Class c, RequestBuilder builder) {
        super(c, builder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the cast of the copy holds, and the copy can be
        // changed without affecting this builder.
        return (GlideRequestBuilder) super.clone();
    }
}
