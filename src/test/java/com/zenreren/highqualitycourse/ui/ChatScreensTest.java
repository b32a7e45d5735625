/*
 * Drives the multichatroom module's screens against the XMPP server that
 * ChatMember.useStandInServer selects: registration, the MainActivityTest and TestChatDemoActivity
 * screens, and RoomChatActivity. A ChatMember sits in the room as a second participant and records
 * what the app sends. Each test starts from cleared shared preferences. Each test ends by closing
 * both the member and the app's own chat connection, because both outlive any single activity.
 * await polls until a toast, a view's text or the member's received bodies show the expected
 * result.
 */
package com.zenreren.highqualitycourse.ui;

import static com.example.multichatroom.ChatMember.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.multichatroom.ChatMember;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.RegActivity;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.utils.JsonUtil;
import com.zenreren.highqualitycourse.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat module's own screens against the stand-in XMPP server: registration, the test screens, the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * The member is null in tests that create none, which is why tearDown checks it.
     */
    private ChatMember member;

    @Before
    public void setUp() throws Exception {
        ChatMember.useStandInServer();
        // commit writes synchronously, so the stored account is gone before the first screen reads
        // it.
        MyApplication.sharedPreferences.edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        if (member != null) member.close();
        // The app's connection is closed even after a failed test, so the next test's login does
        // not meet a session left open.
        ChatMember.closeAppChat();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the toast text is checked. await passes once the latest toast matches, so each expected
     * text must differ from the toast shown just before.
     */
    private static void register(String user, String pwd, final String toast) throws Exception {
        final RegActivity reg = Robolectric.setupActivity(RegActivity.class);
        type(reg, R.id.et_reg_account, user);
        type(reg, R.id.et_reg_pwd, pwd);
        reg.findViewById(R.id.btn_reg).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredUserLogsInListsRoomsAndJoins() throws Exception {
        register("chatuser1", "pw1", "注册成功");
        // The second registration uses the same account with another password and must be rejected
        // as already existing.
        register("chatuser1", "other", "账号已存在");
        // The member joins room 123456789 before the app does, so it can see the app's user
        // arrive.
        member = new ChatMember("watcher1", "123456789");

        final MainActivityTest screen = Robolectric.setupActivity(MainActivityTest.class);
        type(screen, R.id.editText1, "chatuser1");
        type(screen, R.id.editText2, "pw1");
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        final TextView rooms = screen.findViewById(R.id.textView1);
        // The label starts as 房间名字: and changes when the room list reply arrives. Waiting for that
        // change, not for the final text, keeps the assertion below meaningful for an empty list.
        await(() -> !"房间名字:".equals(rooms.getText().toString()));
        assertEquals("没有已加入的房间", rooms.getText().toString());

        screen.findViewById(R.id.btn_join_group).performClick();
        // member.sees lists the app's user among the room's occupants, which shows the join
        // reached the server.
        await(() -> member.sees("chatuser1"));
        // Closing the app's connection makes the next click log in afresh and reload the room list
        // from the server.
        ChatMember.closeAppChat();
        screen.findViewById(R.id.btn_login).performClick();//again: the room joined before is listed
        // A listed entry joins the room name, the room JID and the occupants in brackets with --,
        // as the awaited prefix shows.
        await(() -> rooms.getText().toString().startsWith("房间名字:123456789--123456789@conference.127.0.0.1--["));
        assertTrue(rooms.getText().toString().contains("watcher1"));
        screen.findViewById(R.id.btn_login).performClick();//once more while logged in: refused, the screen stays
        await(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void demoScreenRegistersThenLogsInJoinsAndOpensTheRoom() throws Exception {
        // The member joins before the demo screen starts, because that screen registers, logs in
        // and joins with no input from the test.
        member = new ChatMember("watcher2", "123456789");
        TestChatDemoActivity demo = Robolectric.setupActivity(TestChatDemoActivity.class);
        await(() -> member.sees("testuser01"));
        assertEquals("testuser01", MyApplication.sharedPreferences.getString("account", null));
        // The click sits inside the await, so the room button is retried until it starts an
        // activity; early clicks can come before the login has finished.
        await(() -> {
            demo.findViewById(R.id.btn_loginroom).performClick();
            return shadowOf(demo).getNextStartedActivity() != null;
        });
    }

    @Test
    public void roomSendsAndReceivesTextAndLikes() throws Exception {
        TestChatActivity screen = Robolectric.setupActivity(TestChatActivity.class);
        screen.findViewById(R.id.textView1).performClick();//a room opened before; registering closes its connection
        // The started RoomChatActivity is built and destroyed straight away, so its connection is
        // closed before the registration below.
        Robolectric.buildActivity(RoomChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup().destroy();
        register("chatuser2", "pw2", "注册成功");
        member = new ChatMember("watcher3", "123456789");
        type(screen, R.id.editText1, "chatuser2");
        type(screen, R.id.editText2, "pw2");
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_join_group).performClick();
        await(() -> member.sees("chatuser2"));

        screen.findViewById(R.id.textView1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The intent from textView1's click carries the room, and setup runs the room screen up to
        // resume.
        ActivityController<RoomChatActivity> c = Robolectric.buildActivity(RoomChatActivity.class, open).setup();
        RoomChatActivity room = c.get();
        assertEquals("123456789", ((TextView) room.findViewById(R.id.tv_chat_title)).getText().toString());
        ListView list = room.findViewById(R.id.lv_chat_msg);

        type(room, R.id.et_chat_input, "大家好");
        room.findViewById(R.id.btn_chat_send).performClick();
        // Messages travel as JSON bodies, and json2XmppMsg pulls out the text so the check does
        // not depend on the JSON layout.
        await(() -> member.bodies.stream().anyMatch(b -> "大家好".equals(JsonUtil.json2XmppMsg(b))));
        await(() -> list.getAdapter().getCount() == 1);
        // The user's own message is listed as sender name, colon, text.
        assertEquals("chatuser2: 大家好", list.getAdapter().getItem(0));

        member.say("你好");
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("watcher3: 你好", list.getAdapter().getItem(1));

        room.findViewById(R.id.iv_chat_like).performClick();
        await(() -> member.bodies.stream().anyMatch(b -> "like".equals(JsonUtil.json2XmppMsg(b))));
        assertTrue(Constants.voteState.get(null));
        room.findViewById(R.id.iv_chat_like).performClick();
        await(() -> member.bodies.stream().anyMatch(b -> "unlike".equals(JsonUtil.json2XmppMsg(b))));
        // The unlike also appears as the last list line, with the user's name.
        assertEquals("chatuser2 取消了点赞", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        c.destroy();
        // Destroying the room clears the static RoomChatActivity.instance, so no destroyed screen
        // stays reachable through it.
        assertEquals(null, RoomChatActivity.instance);
    }
}
