/* Stand-in for OkSocket (com.xuhao.android.libsocket, served by no registry): opens a TCP connection with a
 * time-out on a worker thread and tells the registered receivers, on the main thread, whether it succeeded; disconnect closes it. */
package com.xuhao.android.libsocket.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OkSocket {
    private static Application app;

    public static void initialize(Application application, boolean isDebug) {
        app = application;
    }

    public static IConnectionManager open(final ConnectionInfo info) {
        return new IConnectionManager() {
            private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
            private OkSocketOptions options = new OkSocketOptions.Builder(new OkSocketOptions()).build();
            /** The open connection, kept as the library keeps it. */
            private volatile Socket socket;

            @Override
            public OkSocketOptions getOption() {
                return options;
            }

            @Override
            public IConnectionManager option(OkSocketOptions options) {
                this.options = options;
                return this;
            }

            @Override
            public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
                receivers.add(receiver);
                return this;
            }

            @Override
            public IConnectionManager unRegisterReceiver(SocketActionAdapter receiver) {
                receivers.remove(receiver);
                return this;
            }

            @Override
            public void disconnect() {
                Socket s = socket;
                socket = null;
                if (s != null) {
                    try {
                        s.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }

            @Override
            public void connect() {
                final Handler main = new Handler(Looper.getMainLooper());
                final int timeout = options.getConnectTimeoutSecond() * 1000;
                new Thread(() -> {
                    Socket s = new Socket();
                    try {
                        s.connect(new InetSocketAddress(info.getIp(), info.getPort()), timeout);
                        socket = s;
                        main.post(() -> {
                            for (SocketActionAdapter r : receivers) r.onSocketConnectionSuccess(app, info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS);
                        });
                    } catch (final Exception e) {
                        main.post(() -> {
                            for (SocketActionAdapter r : receivers) r.onSocketConnectionFailed(app, info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
                        });
                    }
                }, "OkSocket-connect").start();
            }
        };
    }
}
