/*
 * Notified when the network connects, with its state, or when it disconnects.
 */
package com.nordatra.chateau.observer;

import com.nordatra.chateau.enums.NetworkState;

public interface NetStateChangeObserver {
    void onNetConnected(NetworkState networkState);
    void onNetDisconnected();
}
