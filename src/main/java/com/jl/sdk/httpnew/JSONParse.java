/*
 * Turns an init response string into an InitMsg.
 */
package com.jl.sdk.httpnew;

import com.jl.sdk.model.InitMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {
    public static InitMsg parseInitMsg(String responseString) throws JSONException {
        JSONObject json = new JSONObject(responseString);
        // The opt lookups give false or an empty string for missing keys, so only input that is
        // not a JSON object throws.
        return new InitMsg(json.optBoolean("result"), json.optString("sessid"), json.optString("token"),
                json.optString("qq"), json.optString("phone"));
    }
}
