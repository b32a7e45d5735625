/*
 * Echoes each outgoing message body into the open chat screen, on the UI thread, under
 * Constants.USER_NAME. Messages without a body, or sent while no chat screen is open, are skipped.
 */
package com.example.multichatroom.xmpp;

import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/** 发出的消息: 显示到打开着的聊天界面 */
public class XmppMessageInterceptor implements PacketInterceptor {

    @Override
    public void interceptPacket(Packet packet) {
        final String body = ((Message) packet).getBody();
        // The instance is read once, so the posted Runnable keeps the same screen even if the
        // static changes in the meantime.
        final RoomChatActivity chat = RoomChatActivity.instance;
        if (body != null && chat != null) {
            chat.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chat.showMsg(Constants.USER_NAME, body);
                }
            });
        }
    }
}
