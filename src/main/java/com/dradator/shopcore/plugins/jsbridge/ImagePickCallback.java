/*
 * Turns the media items a picture selector reports back into a JSON object whose localIds array
 * holds one file path per item, and sends it through the Cordova callback given to the
 * constructor. Paths keep the order in which the selector returns the items.
 */
package com.dradator.shopcore.plugins.jsbridge;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImagePickCallback implements OnResultCallbackListener {
    public final CallbackContext callbackContext;

    /**
     * Cancelling sends neither success nor error, so the JavaScript caller gets no reply.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(List result) {
        try {
            String callbackValue = null;

            ArrayList<String> objects = new ArrayList<>();
            for (LocalMedia file : (List<LocalMedia>) result) {
                // The first non-empty path wins, in the order compressed, Android Q copy, real;
                // the original path is taken as it is, and a null item gives null.
                callbackValue = file != null && file.getCompressPath() != null && file.getCompressPath().length() > 0 ? file.getCompressPath() : file != null && file.getAndroidQToPath() != null && file.getAndroidQToPath().length() > 0 ? file.getAndroidQToPath() : file != null && file.getRealPath() != null && file.getRealPath().length() > 0 ? file.getRealPath() : file != null ? file.getOriginalPath() : null;

                // 没有可用路径的项跳过
                if (callbackValue == null) {
                    continue;
                }

                objects.add(callbackValue);
            }

            JSONObject obj = new JSONObject();
            obj.put("localIds", new JSONArray(objects));

            if (callbackContext != null) {
                callbackContext.success(obj);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public ImagePickCallback(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the same exception object unchanged; the return type only lets
        // callers put throw in front of the call.
        throw (T) thrown;
    }
}
