/*
 * Serializes any object to JSON with one shared default Gson instance.
 */
package com.belnedor.sdk.util;

import com.google.gson.Gson;

/**
 * 对象转 JSON
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
