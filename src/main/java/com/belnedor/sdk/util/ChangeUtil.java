/*
 * Pretty-prints JSON text with Gson. Null passes straight through, and text that cannot be parsed
 * comes back unchanged.
 */
package com.belnedor.sdk.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 格式化
 */
public class ChangeUtil {

    /**
     * 把 JSON 文本排版成带缩进的格式；不是合法 JSON 时原样返回。
     */
    public static String toJsonPretty(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return new GsonBuilder().setPrettyPrinting().create().toJson(element);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught here, so any other exception from parsing still
            // propagates.
            return json;
        }
    }
}
