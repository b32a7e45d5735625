/*
 * Drives the splash screen, the login form and CheckLockActivity under Robolectric against the
 * server from StandInServer. Each test reads where a screen went from its next started activity
 * and what it said from the latest toast. After TestLogin.behindLockGate for a user, the splash
 * screen goes to the lock check instead of login. TestLogin.until waits for results that do not
 * appear synchronously.
 */
package com.zenreren.cpbase.authentication;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.ui.CheckLockActivity;
import com.zenreren.highqualitycourse.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the login form and the lock gate, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String splashGoesTo() {
        SplashActivity s = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper clock by one second so that any splash navigation scheduled
        // within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(s.isFinishing());
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the lock gate as login leaves it and returns where it sends the user. */
    private static Intent lockGate(Intent intent) {
        // setup takes the activity through create, start and resume with the given intent.
        CheckLockActivity c = Robolectric.buildActivity(CheckLockActivity.class, intent).setup().get();
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        TestLogin.until(() -> (next[0] = shadowOf(c).getNextStartedActivity()) != null);
        assertTrue(c.isFinishing());
        return next[0];
    }

    private static LoginActivity type(String address, String user, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.login_address)).setText(address);
        ((EditText) a.findViewById(R.id.login_user)).setText(user);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        // performClick runs the button's click handler synchronously on the test thread.
        a.findViewById(R.id.login_button).performClick();
        return a;
    }

    @Test
    public void splashOpensLoginWithoutAKeptSessionAndTheLockCheckWithOne() {
        assertEquals(LoginActivity.class.getName(), splashGoesTo());
        TestLogin.behindLockGate("tch01");
        assertEquals(CheckLockActivity.class.getName(), splashGoesTo());
    }

    @Test
    public void goodLoginGoesThroughTheLockCheckWhichRefusesBackToLogin() {
        String base = StandInServer.get().baseUrl();
        LoginActivity a = type(base.substring("http://".length(), base.length() - 1), "tch01", "tch123");
        Intent[] next = new Intent[1];
        TestLogin.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(CheckLockActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("李老师", CurrentUser.UserName);
        assertEquals(base, new AddressOperater(a).getBaseAddress());

        // The lock check sends this user back to login, leaves no token, and makes reLogin return
        // 0.
        assertEquals(LoginActivity.class.getName(), lockGate(next[0]).getComponent().getClassName());
        assertEquals("亲，当前应用未授权开放，请联系管理员!", ShadowToast.getTextOfLatestToast());
        assertNull(CurrentUser.Token);
        assertEquals(0, new LoginOperate(a).reLogin());
    }

    @Test
    public void loginFormRefusesAnEmptyFieldAndAWrongPassword() {
        String base = StandInServer.get().baseUrl();
        LoginActivity a = type(base, "tch01", "");
        // The empty-field toast is checked at once with no waiting, while the wrong-password toast
        // needs until.
        assertEquals("平台地址、用户名和密码都不能为空", ShadowToast.getTextOfLatestToast());
        LoginActivity b = type(base, "tch01", "wrong");
        TestLogin.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void lockGateSendsBackOtherUserTypesAndAFailedServerInfoCall() throws Exception {
        // A user of another type behind the lock gate is sent back with a refusal toast.
        TestLogin.behindLockGate("par01");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckLockActivity.class);
        assertEquals(LoginActivity.class.getName(), lockGate(start).getComponent().getClassName());
        assertEquals("该账号没有登录权限", ShadowToast.getTextOfLatestToast());

        TestLogin.behindLockGate("tch01");
        // Pointing the base address at port 1 of the local host makes the server-info call fail,
        // so the gate returns to login with its failure toast.
        new AddressOperater(RuntimeEnvironment.getApplication()).setBaseAddress("http://127.0.0.1:1/");
        assertEquals(LoginActivity.class.getName(), lockGate(start).getComponent().getClassName());
        assertEquals("获取锁控信息失败，请检查网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
