/*
 * A lazily built singleton keeps the listeners and, once the first one is added, a daemon Timer
 * whose ticks run check. check compares CurrentUser.Token with the platform's TokenCheck reply and
 * calls every listener on the timer thread, not the main thread.
 */
package com.zenreren.cpbase.authentication.base;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the session's token with the platform (TokenCheck, at once and then every minute) and
 * tells the listeners tokenInvalid(0) once when the platform no longer takes it.
 */
public class TokenManager {
    private static TokenManager instance;
    /**
     * Copy-on-write, so check can iterate on the timer thread while listeners are added or removed
     * on other threads.
     */
    private final List<TokenListener> listeners = new CopyOnWriteArrayList<>();
    private Timer timer;
    private String reported;
    Context mContext;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public synchronized void addTokenListener(TokenListener listener) {
        listeners.add(listener);
        if (timer == null) {
            timer = new Timer("token-watch", true);
            timer.schedule(new TimerTask() {
                public void run() {
                    check();
                }
            }, 0, 60000);
        }
    }

    public synchronized void removeTokenListener(TokenListener listener) {
        listeners.remove(listener);
    }

    /** A new login starts a new watch: the listeners of the previous session are dropped. */
    synchronized void reset() {
        listeners.clear();
        reported = null;
    }

    private void check() {
        String token = CurrentUser.Token;
        // Skipping the already reported token keeps one rejected token from firing the listeners
        // again every minute.
        if (mContext == null || token == null || token.length() == 0 || token.equals(reported)) {
            return;
        }
        JSONObject d = LoginOperate.call(new AddressOperater(mContext).getBaseAddress(), "TokenCheck", token, null);
        // Result "0" means rejected; the second comparison drops a reply that arrives after
        // CurrentUser.Token has changed.
        if (d != null && "0".equals(d.optString("Result")) && token.equals(CurrentUser.Token)) {
            reported = token;
            for (TokenListener l : listeners) {
                l.tokenInvalid(0);
            }
        }
    }
}
