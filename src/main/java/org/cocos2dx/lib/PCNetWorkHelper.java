/*
 * Tracks the device's connection type by registering a broadcast receiver for connectivity-change
 * intents and forwarding each result to native code. startListening must be called with a Context
 * before any updates arrive, and stopListening unregisters through that same Context and then
 * clears it. Each broadcast recomputes the state from the active network, stores it for getState,
 * and passes "wifi", "mobile" or "none" to nativeUpdateNetworkStatus. Until the first matching
 * broadcast, getState returns UNKNOWN.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class PCNetWorkHelper {

    private static final String TAG = "PCNetWorkHelper";

    public enum State {
        UNKNOWN,
        WIFI_CONNECTED,
        MOBILE_CONNECTED,
        NOT_CONNECTED,
    }

    private State mState = State.UNKNOWN;

    private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();
    private Context mContext;
    /**
     * Prevents registering twice and unregistering twice. onReceive also checks this flag, so a
     * broadcast delivered after stopListening goes to the warning branch instead of changing the
     * state.
     */
    private boolean mListening;

    /**
     * Start listening for network events.
     */
    public synchronized void startListening(Context context) {
        if (!mListening) {
            mContext = context;
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, filter);
            mListening = true;
        }
    }

    /**
     * Stop listening for network events.
     */
    public synchronized void stopListening() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
            mListening = false;
        }
    }

    public State getState() {
        return mState;
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && mListening) {
                final ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final android.net.NetworkInfo wifi = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                final android.net.NetworkInfo mobile = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
             	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            	boolean isConnected = networkInfo != null &&  networkInfo.isConnected();
                // Wi-Fi is reported only when it is the connected active network; an available
                // Wi-Fi radio alongside an active mobile connection gives "mobile".
                if (wifi != null && wifi.isAvailable() && isConnected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mState = State.WIFI_CONNECTED;
                    nativeUpdateNetworkStatus("wifi");
                } else if (mobile != null && mobile.isAvailable() && isConnected) {
                    mState = State.MOBILE_CONNECTED;
                    nativeUpdateNetworkStatus("mobile");
                } else {
                	mState = State.NOT_CONNECTED;
                    nativeUpdateNetworkStatus("none");
                }
            } else {
                // Logs broadcasts with another action, and any that arrive while not listening,
                // without changing the state.
                Log.w(TAG, "onReceived() called with " + mState.toString() + " and " + intent);
            }
        }
    }

    /**
     * Implemented in native code. Each call receives one of the three strings chosen in onReceive.
     */
    public native void nativeUpdateNetworkStatus(String str);

}
