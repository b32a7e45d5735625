/*
 * Checks the three password fields, then sends the token and the MD5Util.getMD5 digests of the old
 * and new passwords as one ChangePassword call on a background thread. The reply is handled back
 * on the main thread: success shows a message and closes the screen, and anything else leaves it
 * open for another try. The address and token come from the Intent extras that Personalset sets.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.giftextview.util.common.MD5Util;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.userinfo.R;

import org.json.JSONObject;

/** Security settings: changes the password on the platform (ChangePassword). */
public class SafeActivity extends Activity {
    private EditText mOld, mNew, mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_userinfosetting_activity_safe);
        mOld = findViewById(R.id.safe_old);
        mNew = findViewById(R.id.safe_new);
        mConfirm = findViewById(R.id.safe_confirm);
        findViewById(R.id.safe_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPwd = mOld.getText().toString(), newPwd = mNew.getText().toString();
        // Empty fields are checked before the confirmation, so an empty new password never reaches
        // the mismatch message.
        if (oldPwd.length() == 0 || newPwd.length() == 0) {
            Toast.makeText(this, R.string.safe_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(mConfirm.getText().toString())) {
            Toast.makeText(this, R.string.safe_mismatch, Toast.LENGTH_SHORT).show();
            return;
        }
        final String address = getIntent().getStringExtra("address");
        // Params is pipe-joined: the token, then the digest of the old password, then the digest
        // of the new one; the plain passwords themselves are not sent.
        final String params = getIntent().getStringExtra("token") + "|" + MD5Util.getMD5(oldPwd) + "|" + MD5Util.getMD5(newPwd);
        new Thread() {
            public void run() {
                final JSONObject d = LoginOperate.call(address, "ChangePassword", params, null);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A null reply counts as a network failure, and any reply whose Result is
                        // not "1" is treated as a wrong old password.
                        if (d == null) {
                            Toast.makeText(SafeActivity.this, R.string.login_net_fail, Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(d.optString("Result"))) {
                            Toast.makeText(SafeActivity.this, R.string.safe_ok, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(SafeActivity.this, R.string.safe_wrong_old, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
