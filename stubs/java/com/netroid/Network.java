/* Stand-in for Netroid's Network (served by no registry): opens a request's HTTP connection. */
package com.netroid;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public interface Network {
    /**
     * Netroid's Network performs a whole request rather than only opening a connection.
     */
    HttpURLConnection open(String url, Map<String, String> headers) throws IOException;
}
