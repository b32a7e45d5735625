/*
 * Runs the app from its launcher activity through the screens it opens and prints what each one
 * shows. Each screen is built by Robolectric from the last started intent and watched for up to 8
 * s until it starts another, for at most 12 screens. While watching, the main looper is idled in
 * 50 ms steps and the real thread sleeps as well, so network replies from background threads can
 * arrive. When the login button appears and three arguments were given, they are typed in and the
 * button clicked once.
 */
package com.zenreren.highqualitycourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; see README): boots the app on Robolectric with the stand-in
 * server in process, starts the launcher activity, follows the screens it opens and prints each
 * one (activity, visible texts, toasts). -Dstart="ADDRESS USER PASSWORD" types them on the login
 * screen; ADDRESS "-" is the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.get();
        // An empty property splits into one empty string, so with fewer than three words nothing
        // is typed and typed starts true.
        String[] args = System.getProperty("start", "").trim().split("\\s+");
        boolean typed = args.length < 3;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Ends when a screen opens nothing within its time, or after 12 screens.
        for (int step = 0; intent != null && step < 12; step++) {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Cleared so the wait loop below looks only for what this screen starts.
            intent = null;
            long end = System.currentTimeMillis() + 8000;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Typing happens at most once in the whole run, on the first screen that shows the
                // login button.
                if (!typed && a.findViewById(R.id.login_button) != null) {
                    typed = true;
                    // Prints the login screen as it was before typing.
                    print(a);
                    ((EditText) a.findViewById(R.id.login_address)).setText("-".equals(args[0]) ? server.baseUrl() : args[0]);
                    ((EditText) a.findViewById(R.id.login_user)).setText(args[1]);
                    ((EditText) a.findViewById(R.id.login_password)).setText(args[2]);
                    System.out.println("  typed address, user " + args[1] + " and password, clicked 登录");
                    a.findViewById(R.id.login_button).performClick();
                    // The login request gets a fresh 8 s from the click.
                    end = System.currentTimeMillis() + 8000;
                }
                intent = shadowOf(a).getNextStartedActivity();
                // Real time for background threads, since idleFor only advances the main looper's
                // clock.
                Thread.sleep(50);
            }
            print(a);
        }
        System.out.println("== end: no further screen opened");
    }

    /**
     * The toast count already printed, kept across screens so each toast is printed only once.
     */
    private static int shown;

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("  texts: " + texts);
        // Only the latest toast is printed, even if several appeared since the last print.
        if (ShadowToast.shownToastCount() > shown) {
            shown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View v, List<String> out) {
        // Hidden views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // Any EditText whose input type has the password variation bit has every character
            // replaced by *, so typed passwords are never printed.
            if ((t.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0 && v instanceof EditText) {
                s = s.replaceAll(".", "*");
            }
            // An empty field is shown by its hint in brackets, so empty inputs still appear in the
            // output.
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        // Children are visited in order, depth first, so the texts follow the layout's order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
