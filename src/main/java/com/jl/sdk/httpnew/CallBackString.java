/*
 * Result callback for one HTTP request: either a failure code with a message, or the response
 * body.
 */
package com.jl.sdk.httpnew;

public interface CallBackString {
    void onFailure(int code, String msg);

    void onResponse(String responseString);
}
