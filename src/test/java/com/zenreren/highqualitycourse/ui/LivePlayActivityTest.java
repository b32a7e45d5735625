/*
 * Opens LivePlayActivity with courses read from the server's course list by the app's own
 * DataFormat parser. It then inspects the video player's private state by reflection to see which
 * address plays, and checks the chat, like, badge and download paths the screen opens. setUp logs
 * in as stu01 and selects the XMPP server. Every test that opens the activity goes through open,
 * which keeps the controller so tearDown can wait for the background chat join and then finish the
 * lifecycle. When a test creates a ChatMember, it acts as a second participant in the course's
 * room.
 */
package com.zenreren.highqualitycourse.ui;

import static com.example.multichatroom.ChatMember.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.cylavik.smartplayer.DaniuVideoView;
import com.example.multichatroom.ChatMember;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.utils.JsonUtil;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.adapter.LiveShareAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.download.DownFileDao;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.model.ResourceInfo;
import com.zenreren.highqualitycourse.services.DownloadService;
import com.zenreren.highqualitycourse.webservice.DataFormat;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

/** The live classroom, started behind the lock gate with a course of the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    /**
     * open sets this; it stays null in tests that build no LivePlayActivity, and tearDown skips it
     * then.
     */
    private ActivityController<LivePlayActivity> live;
    private ChatMember member;

    @Before
    public void setUp() throws Exception {
        TestLogin.behindLockGate("stu01");
        ChatMember.useStandInServer();
        MyApplication.sharedPreferences.edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        if (live != null) {
            // mjoinroomstate is a private field read by reflection, so renaming it in
            // LivePlayActivity breaks every teardown.
            await(() -> field(live.get(), "mjoinroomstate"));//聊天室的登录和加入在后台线程, 先让它做完
            live.pause().stop().destroy();
        }
        if (member != null) member.close();
        ChatMember.closeAppChat();
    }

    /** The course as the app's own parser reads it from the stand-in's course list (status 1 live, 2 ended). */
    private static ClassroomInfo course(String scheduleId, int status) throws Exception {
        // Fetches the course list over HTTP from the WebUrl that behindLockGate set. The \A
        // delimiter makes next() return the whole stream as one token.
        String all = new Scanner(new URL(ConstDefine.WebUrl + "CourseCenter/MCC/TeleEducation.ashx?method=GetAllCourse&Params=1")
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        // The first course whose ScheduleID matches is returned.
        for (ClassroomInfo c : DataFormat.getInstance().getLiveInfo(all, status)) {
            if (c.getScheduleID().equals(scheduleId)) return c;
        }
        throw new AssertionError("no course " + scheduleId);
    }

    private LivePlayActivity open(ClassroomInfo info) {
        live = Robolectric.buildActivity(LivePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class).putExtra("VideoInfo", info)).setup();
        return live.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass fails with AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The address the player SDK was last told to play. */
    private static String playing(LivePlayActivity a) {
        DaniuVideoView v = a.findViewById(R.id.video_view);
        // Walks the player's private state: the players map in mlibPlayer is keyed by the handle
        // held in mPlayerHandle, and that entry's url field is the address.
        Map<Long, Object> players = field(field(v, "mlibPlayer"), "players");
        // If the handle has no entry, get returns null and the next field call fails on it.
        return field(players.get((Long) field(v, "mPlayerHandle")), "url");
    }

    private static void chooseSource(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The source popup is the latest one shown, opened by the more button.
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void sharedFileRowsShowTheirMoreButtonOnceItIsAskedFor() {
        ResourceInfo file = new ResourceInfo();
        file.setShareName("讲义.pdf");
        file.setResName("讲义.pdf");
        file.setTeacherName("李老师");
        LiveShareAdapter files = new LiveShareAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(file), null);
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        View row = files.getView(0, null, parent);
        // The flag is set after the row was first drawn. Rebinding that same row must still show
        // the more icon, so the flag has to apply on reuse and not only when a row is inflated.
        files.setIsshowMore(true);
        assertEquals(View.VISIBLE, files.getView(0, row, parent).findViewById(R.id.iv_live_more).getVisibility());
    }

    @Test
    public void playsHdOfTheSourceAndSwitchesDefinitionAndSource() throws Exception {
        ClassroomInfo info = course("SCH1002", 1);
        LivePlayActivity a = open(info);
        ShadowLooper.idleMainLooper();
        // Compose addresses are comma-separated. Index 1 plays first, and index 0 plays after
        // spinner item 0 is chosen.
        assertEquals(info.getComposeUrl().split(",")[1], playing(a));
        assertEquals("Unit 3 Reading", ((android.widget.TextView) a.findViewById(R.id.tv_liveplay_coursename)).getText().toString());

        Spinner definition = a.findViewById(R.id.sp_live_choice);
        definition.setSelection(0);
        // The assertion uses await because the new address is set only after looper work.
        await(() -> info.getComposeUrl().split(",")[0].equals(playing(a)));

        a.findViewById(R.id.iv_playvideo_more).performClick();
        chooseSource(R.id.tv_switchvideo_teacher);
        assertEquals(info.getTchUrl().split(",")[0], playing(a));
        chooseSource(R.id.tv_switchvideo_screen);
        assertEquals(info.getScrUrl(), playing(a));
        // The screen source plays its address whole, with no split, and the definition spinner is
        // disabled while it plays. Choosing the student source enables it again.
        assertFalse(definition.isEnabled());
        chooseSource(R.id.tv_switchvideo_student);
        assertEquals(info.getStuUrl().split(",")[0], playing(a));
        assertTrue(definition.isEnabled());
    }

    @Test
    public void pauseClosesThePlayerAndResumeOpensOneAgain() throws Exception {
        ClassroomInfo info = course("SCH1002", 1);
        LivePlayActivity a = open(info);
        ShadowLooper.idleMainLooper();
        DaniuVideoView v = a.findViewById(R.id.video_view);
        Map<Long, Object> players = field(field(v, "mlibPlayer"), "players");
        // While playing, the player map holds one entry. Pause must remove it, and resume must add
        // one that plays the same default address.
        assertEquals(1, players.size());
        live.pause();
        assertFalse(v.isPlaying());
        assertTrue(players.isEmpty());
        live.resume();
        assertTrue(v.isPlaying());
        assertEquals(1, players.size());
        assertEquals(info.getComposeUrl().split(",")[1], playing(a));
    }

    @Test
    public void interactiveClassroomWithOneAddressSaysSoAndCloses() throws Exception {
        ClassroomInfo info = course("SCH1002", 1);
        // Only the first compose address is kept, so there is no index 1 to play and the activity
        // must show the error and finish.
        info.setComposeUrl(info.getComposeUrl().split(",")[0]);
        LivePlayActivity a = open(info);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals("播放地址不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLiveThatHasEndedClosesTheScreen() throws Exception {
        LivePlayActivity a = open(course("SCH1005", 2));
        // Moving the looper clock on 60 s lets any delayed work posted at start come due.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(a::isFinishing);
        assertEquals("直播结束!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void roomType1PlaysX86AndDownloadOpensOnTheSharedFiles() throws Exception {
        ClassroomInfo info = course("SCH1001", 1);
        LivePlayActivity a = open(info);
        // There is no idle before this check, so the x86 address at index 1 is already set when
        // setup returns.
        assertEquals(info.getX86Url().split(",")[1], playing(a));
        await(() -> a.findViewById(R.id.app_video_loading).getVisibility() == View.GONE);
        // The status view stays hidden because the connection succeeded with no error.
        assertEquals(View.GONE, a.findViewById(R.id.app_video_status).getVisibility());//连上了, 没有出错
        a.findViewById(R.id.iv_liveplay_download).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isliveinto", false));
        // mDownFileDao is a static singleton. Clearing it makes the download screen open a DAO on
        // this test's application and not keep one from an earlier test.
        DownFileDao.mDownFileDao = null;//本测试应用的数据库
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class, next).setup();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();//Android 的次序: 界面之后
        // startCommand with flags 0 and startId 1 delivers the intent the download screen used to
        // start the service.
        service.startCommand(0, 1);
        // The second fragment must be visible for a download opened from the live screen.
        assertFalse(downloads.get().mFragments[1].isHidden());
        ListView list = downloads.get().findViewById(R.id.id_home_downloading_list);
        await(() -> list.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<String>();
        // Names are collected first, so the check on 课后练习.doc does not depend on row order.
        for (int i = 0; i < 2; i++) names.add(((DownloadTask) list.getAdapter().getItem(i)).storeFileName);
        assertTrue(names.contains("课后练习.doc"));
        downloads.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void joinsTheChatRoomTalksLikesAndShowsTheBadge() throws Exception {
        ClassroomInfo info = course("SCH1002", 1);
        // The member joins room sch1002 before the activity opens, so it can see the app's user
        // arrive.
        member = new ChatMember("watcher9", "sch1002");
        LivePlayActivity a = open(info);
        // The app's nickname in the room is the lower-cased user id, an ampersand, then the user
        // name, such as stu01&name.
        String nick = CurrentUser.UserID.toLowerCase() + "&" + CurrentUser.UserName;
        await(() -> member.sees(nick));
        assertEquals("stu01", MyApplication.sharedPreferences.getString("account", null));

        View like = a.findViewById(R.id.iv_liveplay_Upvote);
        like.performClick();
        // Likes are compared as whole JSON bodies built by xmppMsg2Json with type LIKE, so the app
        // must build them the same way.
        await(() -> member.bodies.contains(JsonUtil.xmppMsg2Json(com.example.multichatroom.xmpp.XmppMsgType.LIKE, "like")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        like.performClick();
        await(() -> member.bodies.contains(JsonUtil.xmppMsg2Json(com.example.multichatroom.xmpp.XmppMsgType.LIKE, "unlike")));
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        assertNull(badge(a));//自己的点赞不亮红点
        member.say("请看第三页");
        // A message from another participant adds the badge with empty text, a dot with no number.
        await(() -> badge(a) != null && "".equals(badge(a).getBadgeText()));

        a.findViewById(R.id.iv_liveplay_fedback).performClick();
        // Opening the chat clears the badge text to null.
        assertNull(badge(a).getBadgeText());
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat topic is the course name with 讨论组 appended.
        assertEquals("Unit 3 Reading讨论组", chat.getStringExtra("topickName"));
        ActivityController<RoomChatActivity> room = Robolectric.buildActivity(RoomChatActivity.class, chat).setup();
        ((EditText) room.get().findViewById(R.id.et_chat_input)).setText("老师好");
        room.get().findViewById(R.id.btn_chat_send).performClick();
        await(() -> member.bodies.contains(JsonUtil.xmppMsg2Json(com.example.multichatroom.xmpp.XmppMsgType.NORMAL, "老师好")));
        room.pause().stop().destroy();
        assertNull(badge(a).getBadgeText());//自己的消息不亮红点
    }

    /**
     * The badge view is added as a sibling of the feedback icon in the same parent. null means
     * none has been added yet.
     */
    private static QBadgeView badge(LivePlayActivity a) {
        ViewGroup box = (ViewGroup) a.findViewById(R.id.iv_liveplay_fedback).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof QBadgeView) return (QBadgeView) box.getChildAt(i);
        }
        return null;
    }
}
