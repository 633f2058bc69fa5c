/*
 * Subclasses Glide's RequestOptions so that every chained option call returns GlideRequestOptions
 * instead of the base type. Each override delegates to RequestOptions and casts the result. The
 * cast holds as long as the superclass returns this object or a copy made by clone, both of which
 * keep the runtime class. The class is final, so no further subclass can change these return
 * types.
 */
package app.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideRequestOptions autoClone() {
        // After autoClone, the next change made to these options is made on a clone, leaving this
        // instance as it was even though it is locked.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        // Produces an unlocked copy whose later changes leave this instance unchanged.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class c) {
        return (GlideRequestOptions) super.decode(c);
    }

    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // DiskCacheStrategy.ALL stores both the source data and the transformed result.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        // Turns off the transition animation when the image is shown.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @Override
    public GlideRequestOptions encodeQuality(int i) {
        return (GlideRequestOptions) super.encodeQuality(i);
    }

    @Override
    public GlideRequestOptions error(int i) {
        // An int here is a drawable resource ID shown when the load fails.
        return (GlideRequestOptions) super.error(i);
    }

    @Override
    public GlideRequestOptions fallback(int i) {
        // Resource shown when the model is null; without it, Glide shows the error image in that
        // case.
        return (GlideRequestOptions) super.fallback(i);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    public GlideRequestOptions frame(long l) {
        // The frame time is in microseconds.
        return (GlideRequestOptions) super.frame(l);
    }

    @Override
    public GlideRequestOptions lock() {
        // Locking makes further changes throw IllegalStateException unless autoClone was enabled.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean z) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(z);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions optionalTransform(Transformation transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public GlideRequestOptions override(int i) {
        // override(100) sets both width and height to 100.
        return (GlideRequestOptions) super.override(i);
    }

    @Override
    public GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions set(Option option, Object o) {
        return (GlideRequestOptions) super.set(option, o);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        // The key becomes part of the cache key, so changing it makes Glide miss entries cached
        // under the old key.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float f) {
        // Must be from 0 to 1, else Glide throws IllegalArgumentException; 0.25 loads at a quarter
        // of the target size.
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean z) {
        // With true, the memory cache is bypassed while the disk cache still applies.
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    @Override
    public GlideRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    public GlideRequestOptions timeout(int i) {
        // The timeout is in milliseconds.
        return (GlideRequestOptions) super.timeout(i);
    }

    @Override
    public GlideRequestOptions transform(Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation... transformations) {
        // Deprecated in Glide; transform(Transformation...) below applies several transformations
        // in order. Final because Java permits @SafeVarargs only on static, final or private
        // methods.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean z) {
        return (GlideRequestOptions) super.useAnimationPool(z);
    }

    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public GlideRequestOptions fallback(Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    public GlideRequestOptions optionalTransform(Class c, Transformation transformation) {
        // An optional transform is skipped when the resource class does not match, while transform
        // with a class makes a mismatch fail the request.
        return (GlideRequestOptions) super.optionalTransform(c, transformation);
    }

    @Override
    public GlideRequestOptions override(int i, int i1) {
        return (GlideRequestOptions) super.override(i, i1);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions transform(Class c, Transformation transformation) {
        return (GlideRequestOptions) super.transform(c, transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transform(Transformation... transformations) {
        // Several transformations are combined into one and applied in the order given, for
        // example CenterCrop then RoundedCorners.
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies the settings the other options have set onto this object, overriding its own
        // values for those settings.
        return (GlideRequestOptions) super.apply(options);
    }
}
