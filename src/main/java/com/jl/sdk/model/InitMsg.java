/*
 * Immutable init reply: a result flag plus sessid, token, qq and phone strings, all fixed at
 * construction and exposed through getters.
 */
package com.jl.sdk.model;

public class InitMsg {
    private final boolean result;
    private final String sessid;
    private final String token;
    private final String qq;
    private final String phone;

    /**
     * Values are stored exactly as given, with no null or empty checks.
     */
    public InitMsg(boolean result, String sessid, String token, String qq, String phone) {
        this.result = result;
        this.sessid = sessid;
        this.token = token;
        this.qq = qq;
        this.phone = phone;
    }

    public boolean isResult() { return result; }
    public String getSessid() { return sessid; }
    public String getToken() { return token; }
    public String getQq() { return qq; }
    public String getPhone() { return phone; }
}
