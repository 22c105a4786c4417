/*
 * Shares one connectivity receiver across all pages. Each page calls registerReceiver and
 * unRegisterReceiver in pairs, and a counter keeps the receiver registered on the application
 * context until the last page unregisters. Observers live in a separate static list. On each
 * CONNECTIVITY_ACTION broadcast the current state is worked out from the active NetworkInfo and
 * compared with the last known state, and observers hear about it only when it differs.
 * isConnected runs the same check synchronously.
 */
package com.nordatra.chateau.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.enums.NetworkState;
import com.nordatra.chateau.observer.NetStateChangeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化广播：各页面共用一个接收者（注册在ApplicationContext上，按页面计数），
 * 网络状态真正改变时通知当前的观察者
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * A single instance, so register and unregister always hand the same object to the system.
     */
    private static final NetStateChangeReceiver receiver = new NetStateChangeReceiver();
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();
    private static Context registeredContext;//注册所在的ApplicationContext
    private static int registerCount;//已注册的页面数
    /**
     * The last seen state. It is seeded at registration so that the first real broadcast is
     * compared against the state at that moment.
     */
    private static NetworkState lastState;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        NetworkState state = getNetworkState(context);
        //注册时的粘性广播和状态未改变时不通知，避免每个新页面都提示
        boolean changed = !isInitialStickyBroadcast() && state != lastState;
        // lastState is updated even for the sticky broadcast, so later broadcasts are compared
        // against the freshest state.
        lastState = state;
        if (!changed) return;
        // Iterates over a copy, so an observer can register or unregister during its callback
        // without a ConcurrentModificationException.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            if (state == NetworkState.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(state);
            }
        }
    }

    public static void registerReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        //首次注册（或应用已重建）时注册到ApplicationContext上
        if (registeredContext != appContext) {
            // The count restarts at zero because it belonged to the old registration.
            registerCount = 0;
            lastState = getNetworkState(appContext);
            // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver, while system
            // connectivity broadcasts still arrive.
            ContextCompat.registerReceiver(appContext, receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
            registeredContext = appContext;
        }
        registerCount++;
    }

    public static void unRegisterReceiver(Context context) {
        //未注册过时直接返回
        if (registeredContext == null || registerCount <= 0) return;
        // Only the last page to unregister removes the receiver. After two registrations, the
        // first call drops the count to 1 and returns, and the second reaches 0 and unregisters.
        // An IllegalArgumentException for a receiver that is no longer registered is ignored.
        // Clearing registeredContext lets the next registerReceiver register again.
        if (--registerCount == 0) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            registeredContext = null;
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Null and duplicate observers are ignored, so each observer is notified at most once per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * 当前是否已联网（同步查询）
     */
    public static boolean isConnected() {
        return getNetworkState(MyApplication.getContext()) != NetworkState.NETWORK_NO;
    }

    private static NetworkState getNetworkState(Context context) {
        // A null context, a missing ConnectivityManager, no active network, or a network that is
        // not connected all count as NETWORK_NO.
        if (context == null) return NetworkState.NETWORK_NO;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkState.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkState.NETWORK_WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkState.NETWORK_UNKNOWN;
        // Mobile subtypes are grouped into 2G, 3G and 4G. LTE is the only subtype mapped to 4G,
        // and any other subtype falls to NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkState.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkState.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkState.NETWORK_4G;
            default:
                return NetworkState.NETWORK_UNKNOWN;
        }
    }
}
