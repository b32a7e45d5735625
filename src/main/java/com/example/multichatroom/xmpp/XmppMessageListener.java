/*
 * Turns each incoming chat message into a ChatNewMsg broadcast carrying the sender name and the
 * raw body. Messages without a body, without a sender, of error type, or sent under the user's own
 * name are dropped.
 */
package com.example.multichatroom.xmpp;

import android.content.Intent;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/** 收到的消息: 别人发来的以 "ChatNewMsg" 广播出去 (聊天界面显示, 直播界面亮红点) */
public class XmppMessageListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) {
        Message msg = (Message) packet;
        String from = msg.getFrom();
        if (msg.getBody() == null || from == null || msg.getType() == Message.Type.error) {
            return;
        }
        //群聊的发送者是房间JID的资源部分(昵称), 单聊是用户名
        String name = msg.getType() == Message.Type.groupchat ? from.substring(from.indexOf('/') + 1) : XmppTool.getUsername(from);
        if (name.equals(Constants.USER_NAME)) {
            return;//自己发的, 由XmppMessageInterceptor显示
        }
        Intent intent = new Intent("ChatNewMsg");
        intent.putExtra("from", name);
        intent.putExtra("body", msg.getBody());
        MyApplication.getInstance().sendBroadcast(intent);
    }
}
