/* Stand-in for Netroid's HttpStack (served by no registry): the HTTP client under a Network. */
package com.netroid.stack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public interface HttpStack {
    /**
     * Netroid's HttpStack performs a request and returns its response rather than an unsent
     * connection.
     */
    HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException;
}
