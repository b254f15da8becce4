/*
 * Builds the post body in one pass: the map goes through JSONObject, then to UTF-8 bytes, then to
 * Base64Codec.
 */
package com.weldatra.paysdk.util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Request body of every post to the SDK's server: the parameters as a JSON object, UTF-8, in
 * Base64.
 */
public class ParamEncoder {

    public static String encode(Map<String, ?> params) {
        // A null or empty map gives an empty string, not the Base64 of an empty JSON object.
        if (params == null || params.isEmpty()) {
            return "";
        }
        String json = new JSONObject(params).toString();
        return Base64Codec.encode(json.getBytes(StandardCharsets.UTF_8));
    }
}
