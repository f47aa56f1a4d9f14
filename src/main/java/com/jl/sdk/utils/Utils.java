/*
 * Returns the agent value from the config asset; an absent key gives an empty string.
 */
package com.jl.sdk.utils;

import android.content.Context;

import com.jl.fsdk.utils.ConfigUtils;

public class Utils {
    public static String getAgent(Context context) {
        return ConfigUtils.getConfigData(context).optString("agent");
    }
}
