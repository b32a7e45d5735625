/*
 * Robolectric tests of the discussion board: the talk list with its replies, paging, posting with
 * emoji and pictures sent by FTP, deleting, the detail thread, reporting and the demo form,
 * against StandInServer. open() builds ThemeDiscussActivity for a theme id and stores it in board
 * and list. api(), speeches(), addTalk() and addReply() call the server's talk interface directly,
 * to set up data and to read back what was stored. await() polls a condition while moving the main
 * looper on, so network replies get handled. Most tests use a fresh theme id from nanoTime so
 * their talks don't mix with other tests; tests on the shared R101 theme work with counts read
 * first.
 */
package com.zenreren.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.ui.ThemeDiscussActivity;
import com.zenreren.talk.bean.TalkParamBean;
import com.zenreren.talk.demo.DemoTest;
import com.zenreren.talk.entity.ItemEntity;
import com.zenreren.talk.global.TalkGlobal;
import com.zenreren.talk.util.EncryptUtil;
import com.xlistview.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discussion board as ThemeDiscussActivity shows it for a resource, and the talk demo, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDiscussTest {
    /**
     * Base64 image data that png() writes to a file, used as the picture the user picks.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGMwTjsDRwzEcQA64hZRB8tCjwAAAABJRU5ErkJggg==";
    /**
     * Set by open() or by a test that builds its own board; row() and talks() read list.
     */
    private Activity board;
    private ListView list;

    @Test
    public void listsTalksWithTwoRepliesAndMore_moreExpands_pullUpLoadsNextPage() throws Exception {
        // Adds a reply to an existing R101 talk. Earlier runs may have added more, so the reply
        // count is read from the server afterwards.
        String talkId = talkId("R101", "老师，移项的时候为什么要变号？");
        addReply("R101", talkId, "tch01", "补充一句");
        // Index 2 of the server's first page is the talk the reply was added to.
        int replies = speeches("R101").get(2).getAsJsonObject().getAsJsonArray("ReplyList").size();
        open("R101", () -> list.getCount() > 0);
        assertTrue(row(0).contains("课后请完成练习第3题。"));
        assertTrue(row(1).contains("这节课的板书很清楚") && row(1).contains("[图片]"));
        assertTrue(row(2).contains("张小明：同意"));
        assertTrue(row(3).contains("老师，移项的时候为什么要变号？"));
        assertTrue(row(4).contains("李老师：移项相当于"));
        assertTrue(row(5).contains("张小明 回复 李老师：明白了，谢谢老师！"));
        // Only two replies are shown inline, and the more row gives the rest: with 5 replies it
        // reads "更多 3 回复|". The "|" comes from texts().
        assertEquals("更多 " + (replies - 2) + " 回复|", row(6));
        // The first page holds 20 talks.
        assertEquals(20, talks());
        // Tapping more expands the thread in place. The talk at row 3 is then followed by all its
        // replies, so the added reply sits at row 3 + replies and the next row is no longer a more
        // row.
        list.getAdapter().getView(6, null, list).findViewById(R.id.moreText).performClick();
        assertTrue(row(3 + replies).startsWith("李老师：补充一句") && !row(4 + replies).startsWith("更多"));

        list.setSelection(list.getCount() - 1);
        idle();
        // The drag goes to the pull-to-refresh parent, not the list. From y 200 the finger moves
        // up past the top, which asks for the next page.
        View pull = (View) list.getParent();
        touch(pull, MotionEvent.ACTION_DOWN, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_MOVE, -200);
        touch(pull, MotionEvent.ACTION_UP, -200);
        // The next page brings the count from 20 to 25.
        await(() -> talks() == 25);
        assertTrue(row(list.getCount() - 1).contains("第1条早先的讨论"));
    }

    @Test
    public void pullUpWhileListRefreshesAfterNewTalkIsIgnored() throws Exception {
        // 21 talks: the first page shows 20, and one stays for page two.
        String theme = "T" + System.nanoTime();
        for (int i = 1; i <= 21; i++) {
            addTalk(theme, "tch01", "讨论" + i);
        }
        open(theme, () -> talks() == 20);
        send(board, "新的讨论");
        long end = System.currentTimeMillis() + 20000;
        // Polls the server directly, without running the looper, until the new talk is stored.
        while (!speeches(theme).get(0).toString().contains("新的讨论")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The pause lets the post reply arrive. Tasks then run one at a time and stop at the
        // success toast, so the refresh that follows is still in progress when the pull-up starts.
        Thread.sleep(500);
        while (!"发表成功".equals(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.setSelection(list.getCount() - 1);
        // Measuring and laying out by hand applies setSelection without idling the looper, which
        // would let the refresh finish.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View pull = (View) list.getParent();
        touch(pull, MotionEvent.ACTION_DOWN, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_MOVE, -200);
        touch(pull, MotionEvent.ACTION_UP, -200);
        // The pull-up was ignored: of 22 talks, the 20 newest are the new one plus 讨论21 down to
        // 讨论3, so row 19 is 讨论3.
        await(() -> talks() == 20 && row(0).contains("新的讨论") && row(19).contains("讨论3|"));
    }

    @Test
    public void addsTalkWithTextAndEmojiAtTop_refusesEmptyTalk() throws Exception {
        String theme = "T" + System.nanoTime();
        // A new theme has no talks, which the board reports with a toast.
        open(theme, () -> "暂无更多留言".equals(ShadowToast.getTextOfLatestToast()));
        // Sending with empty input is refused with a toast.
        board.findViewById(R.id.sendButton).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        send(board, "好[微笑]<b>");
        await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The text is shown as typed, and the tag-like part is not treated as markup.
        assertTrue(texts(row).contains("好[微笑]<b>"));
        Spanned content = (Spanned) ((TextView) row.findViewById(R.id.contentText)).getText();
        // The emoji code becomes exactly one image span.
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
        // On the server the emoji is stored as a token and the angle brackets are escaped as HTML
        // entities.
        assertEquals("好<><1$000><>&lt;b&gt;", speeches(theme).get(0).getAsJsonObject().getAsJsonObject("TalkModel").get("Content").getAsString());
    }

    @Test
    public void talkWithPictureUploadsItByFtpAndShowsIt_tapOpensIt() throws Exception {
        open("T" + System.nanoTime(), () -> "暂无更多留言".equals(ShadowToast.getTextOfLatestToast()));
        File picture = attachPicture();
        send(board, "看图");
        await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 1);
        // The upload keeps the file name and goes under
        // talkftp/ThemeTalk/Images/D41/<year>/<month>/; equal lengths show that the whole file
        // arrived.
        File stored = new File(StandInServer.get().fileRoot(), "talkftp/ThemeTalk/Images/D41/"
                + new SimpleDateFormat("yyyy/MM").format(new Date()) + "/" + picture.getName());
        assertEquals(picture.length(), stored.length());
        View row = list.getAdapter().getView(0, null, list);
        TextView content = row.findViewById(R.id.contentText);
        // The picture appears as a "[图片]" line under the text.
        assertEquals("看图\n[图片]", content.getText().toString());
        // Waits until the image span has a loaded bitmap instead of its first drawable.
        await(() -> {
            Spanned s = (Spanned) content.getText();
            return s.getSpans(0, s.length(), ImageSpan.class)[0].getDrawable() instanceof BitmapDrawable;
        });
        Spanned shown = (Spanned) content.getText();
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("image/*", shadowOf(board).getNextStartedActivity().getType());
    }

    @Test
    public void failedUploadToastsAndAddsNoTalk() throws Exception {
        String theme = "T" + System.nanoTime();
        open(theme, () -> "暂无更多留言".equals(ShadowToast.getTextOfLatestToast()));
        attachPicture();
        // Static FTP settings with a wrong password make the upload's login fail. mFtpIP is
        // cleared in finally whether or not the wait passes.
        TalkGlobal.mFtpIP = "127.0.0.1";
        TalkGlobal.mFtpPort = StandInServer.get().ftpPort();
        TalkGlobal.mFtpRootDirectory = "/talkftp";
        TalkGlobal.mFtpUserName = "talk";
        TalkGlobal.mFtpPassword = "wrong";
        try {
            send(board, "看图");
            await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TalkGlobal.mFtpIP = null;
        }
        // A failed upload adds the talk neither to the list nor to the server.
        assertEquals(0, list.getCount());
        assertEquals(0, speeches(theme).size());
    }

    @Test
    public void deleteRemovesReplyAndTalkAfterConfirm() throws Exception {
        String theme = "T" + System.nanoTime();
        // stu01 wrote the talk and both replies, and open() logs in stu01, so delete is offered on
        // every row.
        String talkId = addTalk(theme, "stu01", "要删除的讨论");
        addReply(theme, talkId, "stu01", "第一条回复");
        addReply(theme, talkId, "stu01", "第二条回复");
        // Three rows: the talk and its two inline replies.
        open(theme, () -> list.getCount() == 3);
        list.getAdapter().getView(1, null, list).findViewById(R.id.deleteText).performClick();
        confirm();
        await(() -> "删除回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getCount());
        assertTrue(row(1).contains("第二条回复"));
        // Deleting the reply removes it on the server too, leaving one.
        assertEquals(1, speeches(theme).get(0).getAsJsonObject().getAsJsonArray("ReplyList").size());

        // Deleting the talk then removes the whole row group.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteText).performClick();
        confirm();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getCount());
        assertEquals(0, speeches(theme).size());
    }

    @Test
    public void detailAddsReplyAndReplyToReplyAndHandsThreadBack() throws Exception {
        String theme = "T" + System.nanoTime();
        String talkId = addTalk(theme, "tch01", "请大家提问");
        addReply(theme, talkId, "tch01", "有问题随时问");
        open(theme, () -> list.getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.replyText).performClick();
        // The reply link opens the detail screen for a result with request code 273.
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(273, started.requestCode);
        Activity detail = Robolectric.buildActivity(TalkDetailActivity.class, started.intent).setup().get();
        ListView thread = detail.findViewById(R.id.listView);
        // The input hint names the author of the talk being answered.
        assertEquals("回复 李老师", ((EditText) detail.findViewById(R.id.emojiView).findViewById(R.id.contentText)).getHint().toString());

        send(detail, "谢谢老师");
        await(() -> thread.getCount() == 3);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(thread.getAdapter().getView(2, null, thread)).startsWith("张小明：谢谢老师"));

        // Tapping the reply at row 1 makes the next reply answer that reply's author, which the
        // hint shows.
        thread.performItemClick(null, 1, 1);
        assertEquals("回复 李老师", ((EditText) detail.findViewById(R.id.emojiView).findViewById(R.id.contentText)).getHint().toString());
        send(detail, "还有一问");
        await(() -> thread.getCount() == 4);
        assertTrue(texts(thread.getAdapter().getView(3, null, thread)).startsWith("张小明 回复 李老师：还有一问"));
        JsonArray replies = speeches(theme).get(0).getAsJsonObject().getAsJsonArray("ReplyList");
        // The stored replies are: 0 the teacher's, 1 the student's thanks, 2 the new one. The new
        // reply's PreReplyID must equal reply 0's ReplyID.
        assertEquals(replies.get(0).getAsJsonObject().get("ReplyID"), replies.get(2).getAsJsonObject().get("PreReplyID"));

        detail.onBackPressed();
        // Back returns result code 274 with the updated thread, and the board merges it into its
        // rows.
        assertEquals(274, shadowOf(detail).getResultCode());
        shadowOf(board).receiveResult(started.intent, 274, shadowOf(detail).getResultIntent());
        assertEquals(4, list.getCount());
        assertTrue(row(2).startsWith("张小明：谢谢老师") && row(3).startsWith("张小明 回复 李老师：还有一问"));
    }

    @Test
    public void secondMoreOnLongThreadOpensDetailWithWholeThread() throws Exception {
        String theme = "T" + System.nanoTime();
        String talkId = addTalk(theme, "tch01", "长讨论");
        for (int i = 1; i <= 13; i++) {
            addReply(theme, talkId, "stu01", "回复" + i);
        }
        // Four rows: the talk, two inline replies and a more row.
        open(theme, () -> list.getCount() == 4);
        list.getAdapter().getView(3, null, list).findViewById(R.id.moreText).performClick();
        // The first more reveals replies up to 10 of 13. Row 11 is a second more row with 3 left,
        // and that one opens the detail screen instead.
        assertEquals("更多 3 回复|", row(11));
        list.getAdapter().getView(11, null, list).findViewById(R.id.moreText).performClick();
        Activity detail = Robolectric.buildActivity(TalkDetailActivity.class, shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
        ListView thread = detail.findViewById(R.id.listView);
        // 14 rows in the detail screen: the talk plus all 13 replies.
        assertEquals(14, thread.getCount());
        assertTrue(texts(thread.getAdapter().getView(13, null, thread)).startsWith("张小明：回复13"));
        assertEquals("回复 李老师", ((EditText) detail.findViewById(R.id.emojiView).findViewById(R.id.contentText)).getHint().toString());
    }

    @Test
    public void detailDeletesTalk_boardDropsIt() throws Exception {
        String theme = "T" + System.nanoTime();
        addTalk(theme, "stu01", "发错了");
        open(theme, () -> list.getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.replyText).performClick();
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(TalkDetailActivity.class, started.intent).setup().get();
        ListView thread = detail.findViewById(R.id.listView);
        // Deleting the talk inside the detail screen finishes it. Its result, passed to the board,
        // removes the talk there too.
        thread.getAdapter().getView(0, null, thread).findViewById(R.id.deleteText).performClick();
        confirm();
        await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        shadowOf(board).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.getCount());
        assertEquals(0, speeches(theme).size());
    }

    @Test
    public void reportSendsChosenReasonsAndPicture_refusesNoneChosen() throws Exception {
        // Reports from other tests stay on the server, so the new report is found at the old
        // count.
        int reports = StandInServer.get().talkReports().size();
        open("R101", () -> list.getCount() > 0);
        View report = list.getAdapter().getView(0, null, list).findViewById(R.id.reportText);
        // stu01 sees the report link on row 0 of R101.
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        Activity screen = Robolectric.buildActivity(ReportTalkActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        View submit = screen.getActionBar().getCustomView().findViewById(R.id.operateText);
        // Submitting with no reason chosen is refused.
        submit.performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.radioButton1).performClick();
        screen.findViewById(R.id.radioButton3).performClick();
        AdapterView<?> grid = screen.findViewById(R.id.addGridView);
        // Add tile, first dialog option, picked file. After the pick a crop is requested, and the
        // test writes the cropped file itself at its EXTRA_OUTPUT path.
        grid.performItemClick(null, 0, 0);
        choose(0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(screen.getCacheDir()))));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        png(cropped.getParentFile()).renameTo(cropped);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Two grid entries: the picture and the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        submit.performClick();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        Map<String, String> sent = StandInServer.get().talkReports().get(reports);
        // The report carries the talk id, the reporter stu01 and both chosen reasons.
        assertEquals(talkId("R101", "课后请完成练习第3题。") + "|stu01|1|3", sent.get("TalkID") + "|" + sent.get("ProsecutorID") + "|" + sent.get("ReasonType"));
        String dir = "ThemeTalk/Images/D41/" + new SimpleDateFormat("yyyy/MM").format(new Date()) + "/";
        // AttachUrl is the picture's path under ThemeTalk/Images/D41/<year>/<month>/, and the FTP
        // copy has the cropped file's length.
        assertEquals(dir + cropped.getName(), sent.get("AttachUrl"));
        assertEquals(cropped.length(), new File(StandInServer.get().fileRoot(), "talkftp/" + dir + cropped.getName()).length());
    }

    @Test
    public void boardWithHeaderAndFooterOpensTappedReply_footerTapOpensNothing() throws Exception {
        String theme = "T" + System.nanoTime();
        String talkId = addTalk(theme, "stu01", "有头有尾");
        addReply(theme, talkId, "tch01", "第一条回复");
        addReply(theme, talkId, "stu01", "第二条回复");
        TestLogin.behindLockGate("stu01");
        // A plain activity hosts TalkView directly, with TextViews given as header and footer.
        board = Robolectric.buildActivity(Activity.class).setup().get();
        TalkView talkView = new TalkView(board);
        board.setContentView(talkView);
        talkView.initView(new TalkParamBean("D41", theme, "stu01", "title"), new TextView(board), new TextView(board), null);
        talkView.startGetTalkList(0);
        list = ((PullToRefreshListView) talkView.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Five rows: header, talk, two replies, footer.
        await(() -> list.getCount() == 5);
        // Position 4 is the footer and opens nothing. Position 2, counted with the header at 0, is
        // the teacher's reply.
        list.performItemClick(null, 4, 4);
        assertNull(shadowOf(board).getNextStartedActivityForResult());
        list.performItemClick(null, 2, 2);
        ItemEntity tapped = (ItemEntity) shadowOf(board).getNextStartedActivityForResult().intent.getSerializableExtra("currentEntity");
        assertEquals("李老师", tapped.replyEntity.replierName);
    }

    @Test
    public void leavingReportWhilePictureUploadsDoesNotCrash() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads are caught through the default handler, which is
        // put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            open("R101", () -> list.getCount() > 0);
            list.getAdapter().getView(0, null, list).findViewById(R.id.reportText).performClick();
            ActivityController<ReportTalkActivity> controller = Robolectric.buildActivity(ReportTalkActivity.class, shadowOf(board).getNextStartedActivity()).setup();
            Activity screen = controller.get();
            screen.findViewById(R.id.radioButton1).performClick();
            ((AdapterView<?>) screen.findViewById(R.id.addGridView)).performItemClick(null, 0, 0);
            choose(0);
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(screen.getCacheDir()))));
            ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
            File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            File photo = png(cropped.getParentFile());
            try (FileOutputStream out = new FileOutputStream(photo, true)) {
                // Appends 16 << 20 = 16,777,216 zero bytes, so the upload is still running when
                // the screen is destroyed.
                out.write(new byte[16 << 20]);
            }
            photo.renameTo(cropped);
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            screen.getActionBar().getCustomView().findViewById(R.id.operateText).performClick();
            File stored = new File(StandInServer.get().fileRoot(), "talkftp/ThemeTalk/Images/D41/"
                    + new SimpleDateFormat("yyyy/MM").format(new Date()) + "/" + cropped.getName());
            // Once the file exists on the server the upload has started, and the screen is taken
            // down through pause, stop and destroy.
            TestLogin.until(stored::exists);
            controller.pause().stop().destroy();
            TestLogin.until(() -> stored.length() == cropped.length());
            // The upload ends after the destroy; the pause gives its callbacks time to run before
            // the check that nothing crashed, with the cause in the message.
            Thread.sleep(500);
            assertNull(crash[0] == null ? "" : String.valueOf(crash[0].getCause()), crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void demoFormOpensBoardForValuesTyped() {
        // Removed so no address saved earlier is present when the form starts.
        new File(Environment.getExternalStorageDirectory(), "zenreren/.authen/.0address").delete();
        Activity form = Robolectric.buildActivity(DemoTest.class).setup().get();
        ((EditText) form.findViewById(R.id.etsysid)).setText("C10");
        ((EditText) form.findViewById(R.id.ettid)).setText("38");
        ((EditText) form.findViewById(R.id.etuserid)).setText("tch01");
        ((EditText) form.findViewById(R.id.ethostipport)).setText(StandInServer.get().baseUrl().replaceAll("^http://|/$", ""));
        form.findViewById(R.id.btn).performClick();
        board = Robolectric.buildActivity(com.zenreren.talk.demo.MainActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        list = ((PullToRefreshListView) board.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> list.getCount() > 0);
        assertTrue(row(0).contains("欢迎来到讨论区。"));
        // The typed user tch01 sees delete on row 0.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.deleteText).getVisibility());
    }

    private void open(String themeId, BooleanSupplier loaded) {
        // Always logs in stu01, then opens the board for a Resource whose id is the theme id, and
        // waits until loaded is true.
        TestLogin.behindLockGate("stu01");
        Resource res = new Resource();
        res.setResId(themeId);
        res.setResName("一元一次方程");
        board = Robolectric.buildActivity(ThemeDiscussActivity.class, new Intent().putExtra("discuss_res", res)).setup().get();
        list = ((PullToRefreshListView) board.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(loaded);
    }

    /** Adds a picture to the input bar the way the user does: add tile, gallery, a picked file. */
    private File attachPicture() throws Exception {
        board.findViewById(R.id.addImageView).performClick();
        AdapterView<?> grid = board.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        choose(0);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = png(board.getCacheDir());
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(2, grid.getAdapter().getCount());
        return picture;
    }

    private static File png(File dir) throws Exception {
        // nanoTime in the name keeps files from different calls apart, since upload paths keep the
        // file name.
        File picture = new File(dir, "board" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(Base64.decode(PNG, Base64.DEFAULT));
        out.close();
        return picture;
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.emojiView).findViewById(R.id.contentText)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
    }

    /** Picks an entry of the open list dialog. */
    private static void choose(int position) {
        // Uses the latest dialog, so it must be called right after the tap that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.listView);
        options.performItemClick(null, position, position);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private int talks() {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows of view type 0 are talks; reply and more rows have other types, which is how 20
            // talks are told from all rows.
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    private String row(int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The texts a row shows, each followed by "|". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Invisible or empty TextViews add nothing. A row showing "A", an empty text and "B"
            // gives "A|B|".
            return view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        // Child views are visited in order, so the texts follow layout order; a view that is
        // neither a TextView nor a group gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void touch(View view, int action, float y) {
        // Down and event times are both 0 and x stays at 100; only y matters for the pull.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier condition) {
        // Fails after 20 seconds of real time. Each round moves the looper clock 100 ms and sleeps
        // 20 ms, so network threads can deliver replies.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the stand-in talk API directly (to set up or to read what it stored). */
    private static JsonObject api(String method, String... params) throws Exception {
        StringBuilder url = new StringBuilder(StandInServer.get().baseUrl()
                + "Community/ThemeTalk/InnerInterface/ThemeTalkForMobile.ashx?Method=" + method);
        // params are name/value pairs with each value URL-encoded as UTF-8; an odd number of
        // params would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStreamReader in = new InputStreamReader(new URL(url.toString()).openStream(), UTF_8)) {
            // The server answers with a JSON array whose first object holds the result.
            return new Gson().fromJson(in, JsonArray.class).get(0).getAsJsonObject();
        }
    }

    private static JsonArray speeches(String theme) throws Exception {
        // Only the first page of 20 is read, newest first; index 0 is the latest talk.
        return api("getspeechlist", "SysID", "D41", "ThemeID", theme, "PageIndex", "1", "PageSize", "20").getAsJsonArray("SpeechDetailList");
    }

    private static String talkId(String theme, String content) throws Exception {
        for (Object o : speeches(theme)) {
            JsonObject talk = ((JsonObject) o).getAsJsonObject("TalkModel");
            // Only talks on the first page are searched, and when none matches, an AssertionError
            // is thrown.
            if (talk.get("Content").getAsString().equals(content)) {
                return talk.get("TalkID").getAsString();
            }
        }
        throw new AssertionError("no talk " + content);
    }

    private static String addTalk(String theme, String userId, String content) throws Exception {
        // SecCode is derived from the theme id with EncryptUtil.reverseMD5, the theme creator is
        // always tch01, and the new talk's id is returned.
        return api("addthemetalk", "SecCode", EncryptUtil.reverseMD5(theme), "SysID", "D41", "ThemeID", theme,
                "TalkContent", content, "TalkerID", userId, "ThemeCreatorID", "tch01")
                .getAsJsonObject("AddTalkRetrunModel").get("TalkID").getAsString();
    }

    private static void addReply(String theme, String talkId, String userId, String content) throws Exception {
        // No earlier reply id is given, so the reply answers the talk itself.
        api("addthemereply", "SecCode", EncryptUtil.reverseMD5(theme), "SysID", "D41", "ThemeID", theme, "TalkID", talkId,
                "ReplyContent", content, "RepliorID", userId);
    }
}
