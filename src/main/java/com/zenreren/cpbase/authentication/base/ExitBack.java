/*
 * Called after the re-login dialog closes when the user picks exit.
 */
package com.zenreren.cpbase.authentication.base;

public interface ExitBack {
    void exit();
}
