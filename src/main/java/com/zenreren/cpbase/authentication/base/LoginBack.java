/*
 * Called on the UI thread after a re-login succeeds and its dialog has closed.
 */
package com.zenreren.cpbase.authentication.base;

public interface LoginBack {
    void loginSuccess();
}
