/*
 * Has only the Context constructor, so code creates it; XML inflation would fail.
 */
package app.image.preview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view shown as the preview's first page, before the images.
 */
public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }
}
