/*
 * Receiver for each string that CallbackDispatcher.dispatch hands out.
 */
package com.weldatra.paysdk.observer;

public interface MessageCallback {
    void onMessage(String msg);
}
