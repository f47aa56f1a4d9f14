/*
 * Writes and clears string values in a named private SharedPreferences file, using the context
 * given at construction. Both calls use apply(), so the change is visible in memory at once and
 * reaches disk later.
 */
package com.jl.sdk.utils;

import android.content.Context;

public class Seference {
    private final Context context;

    public Seference(Context context) {
        this.context = context;
    }

    public void savePreferenceData(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void clearPreferenceData(String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
