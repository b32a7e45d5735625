/*
 * Plain holder for a room's name, id and member list; getFriendList returns the live list, so
 * changes made through it alter the room.
 */
package com.example.multichatroom.model;

import java.util.ArrayList;
import java.util.List;

/** 聊天室: 名字, JID 和成员 */
public class Room {
    public String name;
    public String roomid;
    public List<String> friendList = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public String getRoomid() {
        return roomid;
    }

    public List<String> getFriendList() {
        return friendList;
    }
}
