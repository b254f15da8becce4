/*
 * Fans out string messages to MessageCallback listeners, calling each one in the order it was
 * added.
 */
package com.weldatra.paysdk.observer;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher {
    private List<MessageCallback> listeners = new ArrayList<>();

    public void addListener(MessageCallback l) {
        listeners.add(l);
    }

    public void dispatch(String msg) {
        for (MessageCallback l : listeners) {
            l.onMessage(msg);
        }
    }

    public void removeListener(MessageCallback l) {
        // Removes only the first matching entry, so a listener added twice still gets one call per
        // message.
        listeners.remove(l);
    }
}
