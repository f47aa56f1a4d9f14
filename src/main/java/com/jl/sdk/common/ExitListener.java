/*
 * Callback that receives one message string when exit succeeds.
 */
package com.jl.sdk.common;

public interface ExitListener {
    void ExitSuccess(String msg);
}
