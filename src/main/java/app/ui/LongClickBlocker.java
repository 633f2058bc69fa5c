/*
 * Returning true reports the long press as handled, which stops the view's default long-click
 * handling.
 */
package app.ui;

import android.view.View;

/**
 * Consumes every long click
 */
public class LongClickBlocker implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
