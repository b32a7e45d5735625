/* Stand-in for OkSocket's IConnectionManager (served by no registry): one connection's options, receivers, connect and disconnect. */
package com.xuhao.android.libsocket.sdk.connection;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;

public interface IConnectionManager {
    OkSocketOptions getOption();

    IConnectionManager option(OkSocketOptions options);

    IConnectionManager registerReceiver(SocketActionAdapter receiver);

    IConnectionManager unRegisterReceiver(SocketActionAdapter receiver);

    /** Connects in the background; the receivers learn the outcome. */
    void connect();

    /** Closes the connection, if one is open. */
    void disconnect();
}
