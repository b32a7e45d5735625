/* Stand-in for OkSocket's SocketActionAdapter (served by no registry): connection callbacks, on the main thread. */
package com.xuhao.android.libsocket.sdk;

import android.content.Context;

public abstract class SocketActionAdapter {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";

    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
    }
}
