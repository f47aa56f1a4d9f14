/*
 * Reads the bundled jlconfig.json asset and parses it as UTF-8 JSON.
 */
package com.jl.fsdk.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;

public class ConfigUtils {
    public static JSONObject getConfigData(Context context) {
        try (InputStream in = context.getAssets().open("jlconfig.json")) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed JSON, returns null, so callers
            // must check the result before using it.
            return null;
        }
    }
}
