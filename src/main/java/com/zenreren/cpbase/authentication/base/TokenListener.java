/*
 * Callback that TokenManager uses to report that the session's token was rejected.
 */
package com.zenreren.cpbase.authentication.base;

public interface TokenListener {
    /** des 0: the login is no longer valid; des 1: another app logged out. */
    void tokenInvalid(int des);
}
