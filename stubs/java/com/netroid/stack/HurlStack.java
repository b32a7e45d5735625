/* Stand-in for Netroid's HurlStack (served by no registry): HttpURLConnection with the user agent and headers. */
package com.netroid.stack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HurlStack implements HttpStack {
    private final String userAgent;
    private final SSLSocketFactory sslSocketFactory;

    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        this.userAgent = userAgent;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (sslSocketFactory != null && c instanceof HttpsURLConnection) ((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
        c.setConnectTimeout(20000);
        c.setReadTimeout(20000);
        c.setRequestProperty("User-Agent", userAgent);
        for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        return c;
    }
}
