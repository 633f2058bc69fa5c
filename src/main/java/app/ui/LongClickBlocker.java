package app.ui;

import android.view.View;

import com.dradator.shopcore.ui.CordovaFragment;

/**
 * Consumes every long click
 */
public class LongClickBlocker implements View.OnLongClickListener {

    /**
     * The fragment argument is not stored.
     */
    public LongClickBlocker(CordovaFragment fragment) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click, so no default long-click handling runs.
        return true;
    }
}
