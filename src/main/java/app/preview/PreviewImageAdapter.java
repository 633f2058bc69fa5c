/*
 * Pager adapter that shows an optional leading PreviewView page, followed by one zoomable image
 * page per URL. The PreviewView is held weakly; while it is alive, every count and index shifts by
 * one, so three URLs give four pages and position 2 shows URL index 1. Each image page loads
 * through Glide into a CallbackImageTarget, whose callback shows the loading view, the failure
 * view or neither.
 */
package app.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dradator.shopcore.view.PreViewImgLoadView;
import com.dradator.shopcore.view.TouchImageView;

import app.R;
import app.common.CallbackImageTarget;
import app.common.ImageLoadCallback;
import app.common.ImageUrls;
import app.image.preview.PreviewView;
import app.skin.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreviewImageAdapter extends PagerAdapter {
    public Context context;
    public List<String> imageUrls = new ArrayList<>();
    public WeakReference<View> viewWeakReference;
    public View.OnClickListener clickListener = null;


    public PreviewImageAdapter(Context context, List<String> imgs, View.OnClickListener clickListener, PreviewView view) {
        this.context = context;
        imageUrls.clear();
        // The URLs are copied into the adapter's own list, so later changes to imgs do not reach
        // it.
        imageUrls.addAll(imgs);
        this.clickListener = clickListener;
        viewWeakReference = new WeakReference<>(view);
    }

    @Override
    public int getCount() {
        // Once the PreviewView has been collected, the count drops by one and later positions map
        // straight to URL indexes.
        return viewWeakReference.get() != null ? (imageUrls.size() + 1) : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page from the pager, the PreviewView page included.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same PreviewView instance is added each time position 0 is made, so destroyItem must
        // have removed it first, because a view can have only one parent.
        if (viewWeakReference.get() != null && position == 0) {
            container.addView(viewWeakReference.get());
            return viewWeakReference.get();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_preview_img, container, false);
        String url = imageUrls.get(viewWeakReference.get() != null ? (position - 1) : position);
        TouchImageView imageView = view.findViewById(R.id.touch_view);
        PreViewImgLoadView loadView = view.findViewById(R.id.previewImgLoadView);

        imageView.setOnClickListener(clickListener);

        container.addView(view);
        // Failure shows the failed view but leaves the loading view as onLoadStarted set it; ready
        // and stopped hide both.
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
                loadView.setVisibility(View.VISIBLE);
                loadView.loadFailedView.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(Drawable drawable) {
                loadView.setVisibility(View.GONE);
                loadView.loadFailedView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                loadView.loadFailedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopped() {
                loadView.setVisibility(View.GONE);
                loadView.loadFailedView.setVisibility(View.GONE);
            }
        };

        // The load is started only when CommonUtils.shouldSkipLoad reports false for this image view.
        if (!CommonUtils.shouldSkipLoad(imageView)) {
            // The stored URL goes through ImageUrls.resolve before loading, using the common
            // placeholder and the default options from CommonUtils.
            String resolvedUrl = ImageUrls.resolve(url);
            RequestOptions options = CommonUtils.defaultRequestOptions()
                    .placeholder(R.drawable.bg_holder_common);
            RequestBuilder<Drawable> builder = Glide.with(imageView)
                    .load(resolvedUrl)
                    .apply(options);
            builder.transition(GenericTransitionOptions.with(R.anim.net_load_anim));
            // CallbackImageTarget routes Glide's load events to the callback above.
            builder.into(new CallbackImageTarget(imageView, callback));
        }

        return view;
    }

}
