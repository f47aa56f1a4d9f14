/*
 * Holds a single static user listener that any code can set or replace.
 */
package com.jl.sdk.common;

public class JLApi {
    public static UserApiListenerInfo userlistenerinfo;
}
