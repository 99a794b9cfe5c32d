/*
 * Copies the game's map once, so later changes to that map are not seen, and reads values as text,
 * boolean or int.
 */
package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in's settings, as key/value pairs from the game. A missing key gives null, false or 0.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; null and any other text give false.
        return Boolean.parseBoolean(params.get(key));
    }

    public int getInt(String key) {
        String value = params.get(key);
        // Surrounding spaces are trimmed, so " 2 " gives 2; text that is not a number throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
