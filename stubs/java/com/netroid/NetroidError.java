/* Stand-in for Netroid's NetroidError (served by no registry): why a request failed. */
package com.netroid;

public class NetroidError extends Exception {
    public NetroidError(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
