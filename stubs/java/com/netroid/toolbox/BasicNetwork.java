/* Stand-in for Netroid's BasicNetwork (served by no registry): a Network over an HttpStack. The charset is for
 * text replies; file downloads do not use it. */
package com.netroid.toolbox;

import com.netroid.Network;
import com.netroid.stack.HttpStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class BasicNetwork implements Network {
    private final HttpStack stack;
    private final String defaultCharset;

    public BasicNetwork(HttpStack stack, String defaultCharset) {
        this.stack = stack;
        this.defaultCharset = defaultCharset;
    }

    @Override
    public HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        return stack.openConnection(url, headers);
    }
}
