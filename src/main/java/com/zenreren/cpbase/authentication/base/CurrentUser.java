/*
 * Static fields shared across the process: LoginOperate.fill sets them all from preferences,
 * logOut clears only Token, and a UserType of -1 means none.
 */
package com.zenreren.cpbase.authentication.base;

/** The logged-in user, filled by LoginOperate from the platform's login reply or the kept session. */
public class CurrentUser {
    public static String UserID;
    public static String UserName;
    public static int UserType = -1;
    public static String SchoolID;
    public static String GroupID;
    public static String GroupName;
    public static String PhotoPath;
    public static String Token;
}
