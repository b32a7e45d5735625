/*
 * Logs a test user in and sets the ConstDefine statics that a passed lock check would set. It
 * reads passwords from the standin-data.json resource and pumps the Robolectric main looper until
 * a condition holds. behindLockGate gets its credential from password, so the user must exist in
 * that resource. until is the step tests use after an action whose reply is posted to the main
 * looper from a background thread. The ConstDefine fields are static, so each test that needs the
 * gate calls behindLockGate itself.
 */
package com.zenreren.highqualitycourse;

import android.os.Looper;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.highqualitycourse.common.ConstDefine;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helper: puts a test behind the login and the lock gate. */
public class TestLogin {

    /**
     * Logs the stand-in data's user in through the real LoginOperate against the stand-in server
     * (which writes the base address and keeps the session), then leaves the state a passed lock
     * check leaves: WebUrl, the school's app name, new-style locks, the cloud VOD unlocked.
     */
    public static void behindLockGate(String userId) {
        StandInServer s = StandInServer.get();
        // If login returns anything but LOGIN_OK the assertion ends the test here, so the
        // ConstDefine writes below happen only after a successful login.
        assertEquals(LoginOperate.LOGIN_OK, new LoginOperate(RuntimeEnvironment.getApplication())
                .login(s.baseUrl(), userId, password(userId)));
        ConstDefine.setAppName(CurrentUser.SchoolID);
        ConstDefine.WebUrl = s.webUrl();
        ConstDefine.OLD_COMPAT = false;
        ConstDefine.cloudbodHasLock = true;
    }

    /** The user's password in the stand-in's data file. */
    public static String password(String userId) {
        // The whole file is parsed on every call. If the resource is missing from the test
        // classpath, getResourceAsStream gives null and the reader throws a NullPointerException,
        // not the IllegalArgumentException below.
        JsonObject data = new Gson().fromJson(new InputStreamReader(TestLogin.class
                .getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement u : data.getAsJsonArray("users")) {
            // The match on UserID is exact and case-sensitive, and the first matching entry wins.
            // An entry without UserID throws a NullPointerException here.
            if (userId.equals(u.getAsJsonObject().get("UserID").getAsString())) {
                return u.getAsJsonObject().get("Password").getAsString();
            }
        }
        throw new IllegalArgumentException("no user " + userId);
    }

    /** Runs the main looper until the condition holds (background replies post to it); 20 s at most. */
    public static void until(BooleanSupplier condition) {
        // The deadline uses the wall clock because idle() runs only tasks already due and never
        // moves the looper's clock forward.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads real time to post their replies before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition turns true, so anything posted along with the
        // satisfying reply also runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
