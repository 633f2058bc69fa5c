/*
 * Thin wrappers over fastjson, so the app parses and writes JSON in one place; the Type overload
 * takes generic types such as TypeReference.getType().
 */
package app.common;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
