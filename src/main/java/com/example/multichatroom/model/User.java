/*
 * Holds only the username of the logged-in chat account.
 */
package com.example.multichatroom.model;

/** 聊天登录用户 */
public class User {
    public String username;
}
