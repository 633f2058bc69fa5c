package com.dradator.shopcore.plugins.jsbridge;

import h.f.a.a.o1.a;
import h.f.a.a.r1.m_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImagePickCallback implements m_2 {
    public final CallbackContext callbackContext;

    @Override
    public void a() {

    }

    @Override
    public void a(List result) {
        try {
            String callbackValue = null;

            ArrayList<String> objects = new ArrayList<>();
            for (a file : (List<a>) result) {
                callbackValue = file != null && file.i != null && file.i.length() > 0 ? file.i : file != null && file.k != null && file.k.length() > 0 ? file.k : file != null && file.g != null && file.g.length() > 0 ? file.g : file != null ? file.h_3 : null;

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
        throw (T) thrown;
    }
}
