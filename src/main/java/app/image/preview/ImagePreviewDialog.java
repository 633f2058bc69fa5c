/*
 * A full-screen dialog that pages through image URLs taken from its arguments and reports page
 * changes to a static listener. Callers must put a GalleryPicBuilder in the arguments under
 * "extra_gallery_pic_builder" before it is shown, or onCreateView fails.
 */
package app.image.preview;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.bridge.callback.PositionListener;
import app.preview.PreviewImageAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full-screen image preview: one page per image, starting at startIndex; a tap closes it.
 */
public class ImagePreviewDialog extends DialogFragment {
    /**
     * Static, so one listener serves every preview dialog. Replace it rather than setting it to
     * null, since onPageSelected calls it without a check.
     */
    public static PositionListener positionListener = PositionListener.DEFAULT;
    public ViewPager viewPager;

    /**
     * Serializable so it can travel in the fragment's argument Bundle.
     */
    public static class GalleryPicBuilder implements Serializable {
        public final ArrayList<String> imageUrls = new ArrayList<>();
        public int startIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GalleryPicBuilder builder = (GalleryPicBuilder) getArguments().getSerializable("extra_gallery_pic_builder");
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PreviewImageAdapter(getActivity(), builder.imageUrls, v -> dismiss(), null));
        // The start page is set before the listener is added, so startIndex itself is not
        // reported; only pages the user moves to later are.
        viewPager.setCurrentItem(builder.startIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                positionListener.onPosition(position);
            }
        });
        return viewPager;
    }
}
