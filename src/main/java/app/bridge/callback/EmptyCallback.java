/*
 * A result listener whose onCancel and onResult both ignore their input, so any result or cancel
 * is dropped.
 */
package app.bridge.callback;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public final class EmptyCallback implements OnResultCallbackListener {
    @Override
    public void onCancel() { }

    @Override
    public void onResult(List result) {
    }
}
