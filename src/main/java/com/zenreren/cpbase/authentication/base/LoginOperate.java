/*
 * Talks to the platform's login service over HttpURLConnection, saves accepted replies in private
 * preferences and copies them into CurrentUser. login and the re-login dialog's worker both reach
 * doLogin, which blocks, so login must run off the UI thread. reLogin restores CurrentUser from
 * preferences without any network call. logOut drops the token locally before telling the server
 * on a background thread. Constructing an instance also points TokenManager at the application
 * context.
 */
package com.zenreren.cpbase.authentication.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.giftextview.util.common.MD5Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Logs in against the platform at the address the user gives, fills CurrentUser and keeps the
 * session, so that reLogin can restore it at the next start.
 */
public class LoginOperate {
    /**
     * Results of login and doLogin; every failure other than a refusal is reported as NET_FAIL.
     */
    public static final int LOGIN_OK = 1, LOGIN_REFUSED = 0, LOGIN_NET_FAIL = -1;
    /**
     * Private preferences file that holds the user fields and the token.
     */
    private static final String PREFS = "cpbase_login";
    private final Context mContext;

    public LoginOperate(Context context) {
        mContext = context;
        // Every new instance overwrites this shared field.
        TokenManager.getInstance().mContext = context.getApplicationContext();
    }

    /**
     * One call of the platform's login service: GET {base}Base/API/Service_Login.ashx with
     * SecCode = reverse(md5(params without '|')); a body is POSTed as binary. Returns the reply's
     * "data", or null when the server cannot be reached or answers no JSON.
     */
    public static JSONObject call(String base, String method, String params, byte[] body) {
        return call(base, method, params, body, null);
    }

    /** As above; the body goes with the given content type (application/octet-stream if null). */
    public static JSONObject call(String base, String method, String params, byte[] body, String type) {
        try {
            // Every '|' is stripped from params before hashing and the digest string is reversed,
            // so "u|h" hashes "uh".
            String sec = new StringBuilder(MD5Util.getMD5(params.replace("|", ""))).reverse().toString();
            URL url = new URL(base + "Base/API/Service_Login.ashx?method=" + method + "&Params="
                    + URLEncoder.encode(params, "UTF-8") + "&SecCode=" + sec);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // 5 s to connect and 10 s per read; a timeout throws and ends as null.
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            // A body switches the request to POST; without one it stays GET.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
                OutputStream os = c.getOutputStream();
                os.write(body);
                os.close();
            }
            // An error status makes getInputStream throw, which also ends as null.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            // The reply must be a JSON object holding an object under "data"; anything else throws
            // and yields null.
            return new JSONObject(bos.toString("UTF-8")).getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Blocking: logs in, and on success writes the address, fills CurrentUser, keeps the session. */
    public int login(String address, String userId, String password) {
        int r = doLogin(address, userId, password);
        if (r == LOGIN_OK) {
            // TokenManager is reset only after a successful login.
            TokenManager.getInstance().reset();
        }
        return r;
    }

    private int doLogin(String address, String userId, String password) {
        // Params are the user id and the MD5 of the password, joined by '|'.
        JSONObject d = call(address, "Login", userId + "|" + MD5Util.getMD5(password), null);
        if (d == null) {
            return LOGIN_NET_FAIL;
        }
        // Only a Result of "1" counts as accepted.
        if (!"1".equals(d.optString("Result"))) {
            return LOGIN_REFUSED;
        }
        try {
            // The address is saved only after the server accepts, and a failed write reports
            // NET_FAIL even though the server said yes.
            new AddressOperater(mContext).setBaseAddress(address);
        } catch (Exception e) {
            e.printStackTrace();
            return LOGIN_NET_FAIL;
        }
        SharedPreferences.Editor ed = prefs().edit();
        // Missing keys are stored as empty strings, because optString returns "" for them.
        for (String k : new String[]{"UserID", "UserName", "SchoolID", "GroupID", "GroupName", "PhotoPath", "Token"}) {
            ed.putString(k, d.optString(k));
        }
        // apply writes to memory at once and to disk later, so the fill right after it already
        // reads the new values.
        ed.putInt("UserType", d.optInt("UserType", -1)).apply();
        fill();
        return LOGIN_OK;
    }

    private SharedPreferences prefs() {
        // Uses the application context, so every caller shares one preferences file.
        return mContext.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void fill() {
        SharedPreferences p = prefs();
        CurrentUser.UserID = p.getString("UserID", "");
        CurrentUser.UserName = p.getString("UserName", "");
        CurrentUser.UserType = p.getInt("UserType", -1);
        CurrentUser.SchoolID = p.getString("SchoolID", "");
        CurrentUser.GroupID = p.getString("GroupID", "");
        CurrentUser.GroupName = p.getString("GroupName", "");
        CurrentUser.PhotoPath = p.getString("PhotoPath", "");
        CurrentUser.Token = p.getString("Token", "");
    }

    /** Restores a kept session into CurrentUser: 1 if there is one, 0 if not. */
    public int reLogin() {
        // Only a non-empty saved token counts, and the token is never checked with the server
        // here.
        if (prefs().getString("Token", "").length() == 0) {
            return 0;
        }
        fill();
        return 1;
    }

    /** Ends the session on the platform and forgets it here; the user id stays for the login form. */
    public void logOut() {
        final String token = CurrentUser.Token;
        final String base = new AddressOperater(mContext).getBaseAddress();
        // Removing the token makes the next reLogin return 0, while UserID stays for the login
        // form.
        prefs().edit().remove("Token").apply();
        CurrentUser.Token = null;
        // The server is told only when both a token and an address are known, on a thread whose
        // result is ignored.
        if (token != null && token.length() > 0 && base != null) {
            new Thread() {
                public void run() {
                    call(base, "Logout", token, null);
                }
            }.start();
        }
    }

    /** The user id last logged in, to fill the login form. */
    public String getLastUserID() {
        return prefs().getString("UserID", "");
    }

    /** Asks for the password again (mContext must be an Activity); exit gives up the session. */
    public void openLoginDialog(final LoginBack back, boolean cancelable, boolean editUser, final ExitBack exit) {
        // mContext must be an Activity, or this cast throws.
        final Activity act = (Activity) mContext;
        LinearLayout box = new LinearLayout(act);
        box.setOrientation(LinearLayout.VERTICAL);
        final EditText user = new EditText(act);
        user.setText(CurrentUser.UserID);
        user.setEnabled(editUser);
        final EditText pwd = new EditText(act);
        pwd.setHint("密码");
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        box.addView(user);
        box.addView(pwd);
        // The buttons get null listeners and then real ones through getButton after show, so a tap
        // does not close the dialog by itself and a failed login leaves it open.
        final AlertDialog dlg = new AlertDialog.Builder(act).setTitle("登录已失效，请重新登录")
                .setView(box).setCancelable(cancelable)
                .setPositiveButton("登录", null)
                .setNegativeButton("退出", null).show();
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                exit.exit();
            }
        });
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user is trimmed and the password taken as typed; the address is the stored
                // one and cannot be edited here.
                final String u = user.getText().toString().trim(), p = pwd.getText().toString();
                final String base = new AddressOperater(mContext).getBaseAddress();
                new Thread() {
                    public void run() {
                        // doLogin is called directly, so unlike login this path does not reset
                        // TokenManager.
                        final int r = doLogin(base, u, p);
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                if (r == LOGIN_OK) {
                                    dlg.dismiss();
                                    back.loginSuccess();
                                } else {
                                    Toast.makeText(act, r == LOGIN_REFUSED ? "用户名或密码错误"
                                            : "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
