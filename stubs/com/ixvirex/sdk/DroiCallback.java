/*
 * Stand-in for com.ixvirex.sdk.DroiCallback from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had: the result of a background call.
 */
package com.ixvirex.sdk;

public interface DroiCallback<T> {
    void result(T result, DroiError error);
}
