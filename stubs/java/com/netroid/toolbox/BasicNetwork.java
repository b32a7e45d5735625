/* Stand-in for Netroid's BasicNetwork (served by no registry): a Network over an HttpStack. The charset is for
 * text replies, which file downloads do not have, so it is not kept. */
package com.netroid.toolbox;

import com.netroid.Network;
import com.netroid.stack.HttpStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class BasicNetwork implements Network {
    private final HttpStack stack;

    public BasicNetwork(HttpStack stack, String defaultCharset) {
        this.stack = stack;
    }

    @Override
    public HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        return stack.openConnection(url, headers);
    }
}
