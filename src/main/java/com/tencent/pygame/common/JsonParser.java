/*
 * Serialises a string-to-string map as the text of a single JSON object.
 */
package com.tencent.pygame.common;

import java.util.Map;

import org.json.JSONObject;

public class JsonParser {

    public static String stringMapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
