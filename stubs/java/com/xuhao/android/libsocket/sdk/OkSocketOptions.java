/* Stand-in for OkSocket's OkSocketOptions (served by no registry): connection options (the connect time-out). */
package com.xuhao.android.libsocket.sdk;

public class OkSocketOptions {
    private int connectTimeoutSecond = 3;

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder(OkSocketOptions from) {
            options.connectTimeoutSecond = from.connectTimeoutSecond;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
