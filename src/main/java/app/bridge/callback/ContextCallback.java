/*
 * Holds a Cordova CallbackContext for a result listener; it defines no callback methods itself, so
 * it only carries the context.
 */
package app.bridge.callback;

import app.common.ResultHandler;

import org.apache.cordova.CallbackContext;

/**
 * Keeps only the Cordova callback context.
 */
public class ContextCallback implements ResultHandler.Listener {
    public final CallbackContext context;

    public ContextCallback(CallbackContext context) {
        this.context = context;
    }
}
