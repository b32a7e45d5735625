/*
 * Test helpers around the app's XMPP chat, driven through the Smack client against the server that
 * StandInServer provides. The static methods point the app at that server, tear down what XmppTool
 * left running, and pump Robolectric's main looper until a condition holds. An instance logs in as
 * its own user, joins a room and records every message body. Call useStandInServer first so that
 * Constants.SERVER_HOST is set.
 */
package com.example.multichatroom;

import static org.junit.Assert.assertTrue;

import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.xmpp.XmppMsgType;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.highqualitycourse.common.ConstDefine;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Test side of the chat: the stand-in's XMPP server as the app finds it, and another member of a room. */
public class ChatMember {
    /**
     * Written from Smack's listener thread and read by the test thread, hence a copy-on-write
     * list.
     */
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    private final XMPPConnection conn;
    private final MultiUserChat room;

    /** Points the app's chat at the stand-in as the main screen does: host from GetOpenfireServerInfo; the port is the app's own. */
    public static void useStandInServer() throws Exception {
        String reply = new Scanner(new URL(StandInServer.get().webUrl()
                + "CourseCenter/MCC/Server.ashx?method=GetOpenfireServerInfo&Params=OPenfire").openStream(), "UTF-8").useDelimiter("\\A").next();
        // The reply's data field holds a URL. Only its host is kept, and SERVER_PORT stays as the
        // app defines it.
        Constants.SERVER_HOST = new URL(new JSONObject(reply).getString("data")).getHost();
        ConstDefine.hasOpenfireServer = true;
    }

    /** Leaves what the app left open (listeners, room, the shared connection) and waits for XmppTool's threads. */
    public static void closeAppChat() throws Exception {
        XmppTool.getInstance().leaveMuc("");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only live threads whose class is nested in XmppTool are joined, each for up to five
            // seconds.
            if (t.getClass().getName().startsWith(XmppTool.class.getName() + "$")) t.join(5000);
        }
        XmppTool.getInstance().closeConnection();
    }

    /** Runs the main looper, clock included, at least once and until the condition holds (ButterKnife's click debounce is a posted runnable). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            // Each pass advances the looper clock by 100 ms and runs what is due, then sleeps 50
            // ms so background threads can progress, up to a 30-second real deadline.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    public ChatMember(String user, String roomName) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(Constants.SERVER_HOST, Constants.SERVER_PORT);
        conn = new XMPPConnection(config);
        conn.connect();
        try {
            // Creation fails when the account exists from an earlier run; that exception is
            // ignored and login follows.
            conn.getAccountManager().createAccount(user, "pw");
        } catch (XMPPException alreadyThere) {
        }
        conn.login(user, "pw");
        room = new MultiUserChat(conn, roomName + Constants.SERVER_DESC + conn.getServiceName());
        // The listener is added before join, so messages the room delivers on joining are recorded
        // too.
        room.addMessageListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                bodies.add(((Message) packet).getBody());
            }
        });
        room.join(user);
    }

    public boolean sees(String nick) {
        java.util.Iterator<String> it = room.getOccupants();
        while (it.hasNext()) {
            // Occupants are full room addresses ending in /nick, so only that suffix is compared.
            if (it.next().endsWith("/" + nick)) return true;
        }
        return false;
    }

    public void say(String text) throws XMPPException {
        // The text goes out in the JSON form that JsonUtil.xmppMsg2Json builds for a NORMAL
        // message.
        room.sendMessage(JsonUtil.xmppMsg2Json(XmppMsgType.NORMAL, text));
    }

    public void close() {
        conn.disconnect();
    }
}
