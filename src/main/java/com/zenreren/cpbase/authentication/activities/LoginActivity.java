/*
 * Prefills the stored base address and the last user id, normalizes the typed address, and runs
 * LoginOperate.login on a worker thread. The result comes back to the UI thread, which restores
 * the button. It then either opens NEXT by class name and finishes, or shows a refused or network
 * toast.
 */
package com.zenreren.cpbase.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.highqualitycourse.R;

/** The login form: platform address, user and password. A good login goes on to the lock check. */
public class LoginActivity extends AppCompatActivity {
    /** The app's gate after login, opened by name as the splash opens it after reLogin. */
    private static final String NEXT = "com.zenreren.highqualitycourse.ui.CheckLockActivity";
    private EditText mAddress, mUser, mPassword;
    private Button mLogin;
    private LoginOperate mOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAddress = findViewById(R.id.login_address);
        mUser = findViewById(R.id.login_user);
        mPassword = findViewById(R.id.login_password);
        mLogin = findViewById(R.id.login_button);
        mOperate = new LoginOperate(this);
        // A missing address shows as an empty field.
        String address = new AddressOperater(this).getBaseAddress();
        mAddress.setText(address == null ? "" : address);
        mUser.setText(mOperate.getLastUserID());
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String address = mAddress.getText().toString().trim();
        final String user = mUser.getText().toString().trim();
        final String password = mPassword.getText().toString();
        // All three fields are required; address and user are trimmed, but the password is taken
        // exactly as typed.
        if (address.length() == 0 || user.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        final String base = address.endsWith("/") ? address : address + "/";
        // The disabled button keeps a second login from starting while one is running.
        mLogin.setEnabled(false);
        mLogin.setText(R.string.login_busy);
        // login blocks on the network, so it runs off the UI thread; views are touched only inside
        // runOnUiThread.
        new Thread() {
            public void run() {
                final int r = mOperate.login(base, user, password);
                runOnUiThread(new Runnable() {
                    public void run() {
                        mLogin.setEnabled(true);
                        mLogin.setText(R.string.login_button);
                        if (r == LoginOperate.LOGIN_OK) {
                            // Opened by class name, so this module needs no compile-time link to
                            // that activity, which must still be declared in the app manifest.
                            startActivity(new Intent().setClassName(LoginActivity.this, NEXT));
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, r == LoginOperate.LOGIN_REFUSED
                                    ? R.string.login_refused : R.string.login_net_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
