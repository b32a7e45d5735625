/*
 * Robolectric tests of PersonCenterActivity and the screens it opens: about, downloads, the
 * profile, security and log out. tch01 is logged in before every test. Each test stores the
 * activity it creates in pc, and the text and click helpers read and tap that activity. Profile
 * edits and the password change are kept by StandInServer for later tests, which is why the
 * password test sets the old password back.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.userinfo.userinfosetting.activities.SafeActivity;
import com.zenreren.cpbase.userinfo.userinfosetting.activities.UserInfoActivity;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.InfoItem;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.common.ConstDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person centre behind the lock gate, with users of the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
    /**
     * Set by each test before the helpers are used; the helpers read this activity.
     */
    private PersonCenterActivity pc;

    @Before
    public void setUp() {
        TestLogin.behindLockGate("tch01");
        // photourl is static and the photo test writes it, so it is reset before every test.
        ConstDefine.photourl = "";
    }

    private String text(int id) {
        return ((TextView) pc.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        // Returns the intent the tap started, or null if it started nothing; the intent is taken
        // off the shadow's queue.
        pc.findViewById(id).performClick();
        return shadowOf(pc).getNextStartedActivity();
    }

    @Test
    public void headerShowsTheUserAndTheRowsOpenAboutAndDownloads() {
        pc = Robolectric.setupActivity(PersonCenterActivity.class);
        assertEquals("李老师", text(R.id.id_home_user_name));
        // The second header line shows the teaching group and the user id, spaced as in the
        // expected text.
        assertEquals("数学组    |   tch01", text(R.id.id_home_user_class));
        assertEquals(DownloadActivity.class.getName(), click(R.id.id_home_my_download).getComponent().getClassName());
        Intent about = click(R.id.id_home_about_system);
        Activity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("直播课堂云 LGU-SD5.0 V1.0", ((TextView) a.findViewById(R.id.id_about_verion)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesCacheAndDownloadsAfterTheConfirm() throws Exception {
        // Both files are written before the activity is created, because the size is read when the
        // screen is set up.
        File cached = new File(AbFileUtil.getCacheDownloadDir(RuntimeEnvironment.getApplication()), "a.tmp");
        File loaded = new File(AbFileUtil.getFileDownloadDir(RuntimeEnvironment.getApplication()), "b.mp4");
        Files.write(cached.toPath(), new byte[2048]);
        Files.write(loaded.toPath(), new byte[1024]);
        pc = Robolectric.setupActivity(PersonCenterActivity.class);
        // 2048 + 1024 = 3072 bytes in the cache and download folders together, shown as 3072 /
        // 1024 = "3.0KB".
        assertEquals("3.0KB", text(R.id.id_home_cache_size));
        click(R.id.id_home_clear_cache);
        // The clear only happens after the confirm dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        TestLogin.until(() -> "缓存已清空完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists() || loaded.exists());
        // Once cleared, the size label is empty rather than showing a zero size.
        assertEquals("", text(R.id.id_home_cache_size));
    }

    @Test
    public void userInfoListsTheProfileEditsTwoRowsAndANewPhotoComesBackToTheHeader() throws Exception {
        pc = Robolectric.setupActivity(PersonCenterActivity.class);
        pc.findViewById(R.id.id_home_user_info).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(pc).getNextStartedActivityForResult();
        // The profile screen is started for a result with request code 101; its result comes back
        // later with result code 2.
        assertEquals(101, forResult.requestCode);
        Intent open = forResult.intent;
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        ListView list = (ListView) u.findViewById(R.id.userinfo_list);
        TestLogin.until(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InfoItem item = (InfoItem) list.getAdapter().getItem(i);
            // Null items are separator rows, written as "-". Row 0 is the photo row and shows only
            // its label; the other rows show label=value.
            rows.add(item == null ? "-" : u.getString(item.getDesc()) + (i == 0 ? "" : "=" + item.getModCon()));
        }
        // Fixes both the order of the rows and tch01's stored profile values, separators included.
        assertEquals("[头像, 姓名=李老师, 性别=女, 工号=tch01, 简称=李, 签名=数学很有趣, -, 教研组=数学组, 职称=初一, "
                + "身份=教师, -, 邮箱=tch01@school.test, QQ=10001, 微信=li_math, 微博=, 人人=, 电话=13800000001]", rows.toString());

        // Row 0 opens the content picker, and its result is fed back as a picked file.
        list.performItemClick(null, 0, 0);
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 32×32 bitmap saved as JPEG quality 90. The same bytes are compared later with
        // what the server serves back.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File f = File.createTempFile("photo", ".jpg");
        Files.write(f.toPath(), jpeg.toByteArray());
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        TestLogin.until(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        // Each entry is row index, value expected in the dialog, new value. The indexes count
        // separator rows, and row 14 starts empty.
        String[][] edits = {{"4", "李", "小李"}, {"14", "", "li_weibo"}};
        for (String[] e : edits) {
            int row = Integer.parseInt(e[0]);
            list.performItemClick(null, row, row);
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            EditText text = (EditText) shadowOf(dlg).getView();
            assertEquals(e[1], text.getText().toString());
            text.setText(e[2]);
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The wait ends when the adapter item shows the new value, which happens once the
            // server has accepted the edit.
            TestLogin.until(() -> e[2].equals(((InfoItem) list.getAdapter().getItem(row)).getModCon()));
        }
        // A second profile screen loads afresh from the server, so the edits are shown to be
        // stored, not only displayed.
        ListView again = (ListView) Robolectric.buildActivity(UserInfoActivity.class, open).setup().get()
                .findViewById(R.id.userinfo_list);
        TestLogin.until(() -> again.getAdapter() != null);
        assertEquals("小李", ((InfoItem) again.getAdapter().getItem(4)).getModCon());
        assertEquals("li_weibo", ((InfoItem) again.getAdapter().getItem(14)).getModCon());
        u.finish();
        // Finishing returns result code 2 with a photopath extra. The URL serves exactly the bytes
        // that were uploaded.
        assertEquals(2, shadowOf(u).getResultCode());
        Intent back = shadowOf(u).getResultIntent();
        String url = back.getStringExtra("photopath");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(jpeg.toByteArray(), in.readAllBytes());
        }
        // Passing the result to the person centre copies the photo URL into the static photourl.
        shadowOf(pc).receiveResult(open, 2, back);
        assertEquals(url, ConstDefine.photourl);
    }

    @Test
    public void securityChangesThePasswordRefusesAWrongOldOneAndTheNewOneLogsIn() {
        pc = Robolectric.setupActivity(PersonCenterActivity.class);
        SafeActivity s = Robolectric.buildActivity(SafeActivity.class, click(R.id.id_home_security_setup)).setup().get();
        // The wrong old password must be refused first; then the current password must succeed and
        // finish the screen.
        String[] tries = {"bad", "tch123"};
        for (String old : tries) {
            ((EditText) s.findViewById(R.id.safe_old)).setText(old);
            ((EditText) s.findViewById(R.id.safe_new)).setText("new456");
            ((EditText) s.findViewById(R.id.safe_confirm)).setText("new456");
            s.findViewById(R.id.safe_submit).performClick();
            String expected = old.equals("bad") ? "原密码错误" : "密码修改成功";
            TestLogin.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next wait cannot match the previous one.
            ShadowToast.reset();
        }
        assertTrue(s.isFinishing());
        LoginOperate op = new LoginOperate(RuntimeEnvironment.getApplication());
        String base = StandInServer.get().baseUrl();
        // After the change the old password is refused and only the new one logs in.
        assertEquals(LoginOperate.LOGIN_REFUSED, op.login(base, "tch01", "tch123"));
        assertEquals(LoginOperate.LOGIN_OK, op.login(base, "tch01", "new456"));
        // Puts the stand-in's password back for the other tests.
        assertEquals("1", LoginOperate.call(base, "ChangePassword", CurrentUser.Token + "|"
                + com.giftextview.util.common.MD5Util.getMD5("new456") + "|"
                + com.giftextview.util.common.MD5Util.getMD5("tch123"), null).optString("Result"));
    }

    @Test
    public void logOutFreesTheSeatsAndTheNextStartGoesToLogin() {
        // These static switches are set before the screen is created; with them, logging out is
        // expected to free both seats, as checked below.
        ConstDefine.OLD_COMPAT = false;
        ConstDefine.cloudbodHasLock = true;
        pc = Robolectric.setupActivity(PersonCenterActivity.class);
        String token = CurrentUser.Token;
        click(R.id.id_home_exit_account);
        // Log out is confirmed through the exit entry of the popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_exit_security).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it found.
        TestLogin.until(() -> (next[0] = shadowOf(pc).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(pc.isFinishing());
        List<String> calls = StandInServer.get().lockCalls;
        // The last two lock calls must free D40 and then D63 for tch01.
        assertEquals("[FreeLockPoint D40|tch01, FreeLockPoint D63|tch01]",
                calls.subList(calls.size() - 2, calls.size()).toString());
        // Waits until the server's TokenCheck answers "0" for the old token.
        TestLogin.until(() -> "0".equals(LoginOperate.call(StandInServer.get().baseUrl(), "TokenCheck", token, null).optString("Result")));
        SplashActivity s = Robolectric.setupActivity(SplashActivity.class);
        // The splash screen routes after a delay; one second of clock lets it decide, and with the
        // token gone it opens login.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
