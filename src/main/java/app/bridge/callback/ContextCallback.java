package app.bridge.callback;

import com.dradator.shopcore.plugins.jsbridge.JsBridgePlugin;

import app.common.ResultHandler;

import org.apache.cordova.CallbackContext;

/**
 * Keeps only the Cordova callback context. The plugin argument is not stored.
 */
public class ContextCallback implements ResultHandler.Listener {
    public final CallbackContext context;

    @SuppressWarnings("unused")
    public ContextCallback(JsBridgePlugin plugin, CallbackContext context) {
        this.context = context;
    }
}
