/*
 * Subclass of Seference with a private constructor; getInstance builds a new object on every call
 * rather than sharing one.
 */
package com.jl.sdk.utils;

import android.content.Context;

public class SeferenceGame extends Seference {
    private SeferenceGame(Context context) {
        super(context);
    }

    public static SeferenceGame getInstance(Context context) {
        return new SeferenceGame(context);
    }
}
