/*
 * Mutable static fields read and written across the app, so every screen sees the same server
 * address, credentials and like states for the life of the process.
 */
package com.example.multichatroom.constants;

import com.example.multichatroom.model.User;

import java.util.HashMap;
import java.util.Map;

/** Process-wide chat settings and state. SERVER_HOST comes from the course service; SERVER_PORT is a setting. */
public class Constants {
    public static String SERVER_HOST = "";
    /**
     * 5222 is the standard XMPP client port.
     */
    public static int SERVER_PORT = 5222;
    /** Joins a room name to the MUC service: room + SERVER_DESC + service name. */
    public static String SERVER_DESC = "@conference.";
    public static String USER_NAME = "";
    public static String PWD = "";
    public static boolean isupvote = false;
    /** The chat account logged in to the XMPP server. */
    public static User loginUser;
    /** Like state per live, keyed by the lower-cased LiveID. */
    public static Map<String, Boolean> voteState = new HashMap<>();
}
