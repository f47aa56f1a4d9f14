/*
 * Mutable static state shared across the process: app id and key, session and token values, login
 * details and the initMap of extra init values. Nothing here resets it, so values persist until
 * overwritten.
 */
package com.jl.sdk.config;

import java.util.HashMap;

public class AppConfig {
    public static int appId;
    public static String appKey;
    public static String Sessid;
    public static String Token;
    public static HashMap<String, String> initMap = new HashMap<>();
    public static String gametoken;
    public static String time;
    public static String uid;
    public static String USERURL;
    public static String ORDERURL;
    public static String userName;
    public static boolean show;
}
