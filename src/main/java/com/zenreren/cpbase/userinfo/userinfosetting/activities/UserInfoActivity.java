/*
 * Every platform call goes through run, which works on a background thread and hands the reply to
 * show on the main thread; show tells GetUserInfo, a text save and a photo upload apart by method
 * name and key. Only replies with Result "1" reach show, so a network failure and a refusal both
 * arrive as null. Saves are applied to mPerson locally through a Gson round trip instead of a
 * reload, and an upload also sets the result for the caller. Address, token and user id come from
 * the Intent.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.userinfo.R;
import com.zenreren.cpbase.userinfo.userinfosetting.adapter.InfoAdapter;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.InfoItem;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.Person;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The user's profile from the platform (GetUserInfo), listed by InfoAdapter. Tapping an editable
 * photo row picks an image and uploads it (UploadPhoto); the caller then gets result 2 with
 * "photopath". Tapping another editable row edits its text in a dialog and saves it (SetUserInfo,
 * Params token|userId|key, the value as the body).
 */
public class UserInfoActivity extends Activity {
    private static final int PICK_PHOTO = 1;
    /** The editable text rows and the profile keys they show. */
    private static final int[] EDIT_ROWS = {R.string.manager_person_shortName, R.string.manager_person_sign,
            R.string.manager_person_email, R.string.manager_person_qq, R.string.manager_person_weixin,
            R.string.manager_person_weibo, R.string.manager_person_renren, R.string.manager_person_telephone};
    /**
     * Paired with EDIT_ROWS by index, and each key must match a Person field name exactly, because
     * show writes the new value into the Gson tree under this key.
     */
    private static final String[] EDIT_KEYS = {"ShortName", "Sign", "Email", "QQ", "Weixin", "Weibo", "Renren", "Telephone"};
    private String mAddress, mToken, mUserId;
    private Person mPerson;
    private InfoAdapter mAdapter;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_userinfosetting_activity_userinfo);
        mAddress = getIntent().getStringExtra("address");
        mToken = getIntent().getStringExtra("token");
        mUserId = getIntent().getStringExtra("userId");
        mList = findViewById(R.id.userinfo_list);
        findViewById(R.id.userinfo_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoItem item = mAdapter.getItem(position);
                if (item != null && item.isEdit() && item.getDesc() == R.string.manager_person_head) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
                } else if (item != null && item.isEdit()) {
                    // Looks the row's label up in EDIT_ROWS to get the key at the same index;
                    // editable rows not listed there do nothing.
                    for (int i = 0; i < EDIT_ROWS.length; i++) {
                        if (EDIT_ROWS[i] == item.getDesc()) {
                            edit(item, EDIT_KEYS[i]);
                        }
                    }
                }
            }
        });
        // The list stays empty, so nothing can be tapped, until GetUserInfo succeeds and show sets
        // the adapter.
        run("GetUserInfo", null, null, null);
    }

    /** A dialog with the row's current value; OK sends the new one. */
    private void edit(InfoItem item, final String key) {
        final EditText text = new EditText(this);
        // Prefills the dialog with the row's current content; the edited text is sent as a UTF-8
        // body, not inside Params.
        text.setText(item.getModCon());
        new AlertDialog.Builder(this).setTitle(item.getDesc()).setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        run("SetUserInfo", key, text.getText().toString().getBytes(StandardCharsets.UTF_8),
                                "text/plain; charset=utf-8");
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The address that relative photo paths are resolved against. */
    public String getUploadAddress() {
        return mAddress;
    }

    /** Calls the platform off the main thread (a key is added to the Params) and shows the reply. */
    private void run(final String method, final String key, final byte[] body, final String type) {
        new Thread() {
            public void run() {
                // With token t, user u and key Email, Params is t|u|Email; GetUserInfo and
                // UploadPhoto send just t|u.
                final JSONObject d = LoginOperate.call(mAddress, method,
                        mToken + "|" + mUserId + (key == null ? "" : "|" + key), body, type);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only a Result of "1" passes the reply on; the body goes along too, so
                        // show can apply the saved text.
                        show(method, key, body, d != null && "1".equals(d.optString("Result")) ? d : null);
                    }
                });
            }
        }.start();
    }

    private void show(String method, String key, byte[] body, JSONObject d) {
        if ("GetUserInfo".equals(method)) {
            if (d == null) {
                Toast.makeText(this, R.string.userinfo_load_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // Gson fills Person by field name, so reply keys that Person lacks are ignored.
            mPerson = new Gson().fromJson(d.toString(), Person.class);
            mAdapter = new InfoAdapter(this, mPerson);
            mList.setAdapter(mAdapter);
        } else if (key != null) {
            if (d == null) {
                Toast.makeText(this, R.string.userinfo_save_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Gson gson = new Gson();
            // Round trip through a JsonObject: with key Email and body a@b, the tree gets
            // Email=a@b, and the rebuilt Person carries it with every other field unchanged.
            JsonObject p = gson.toJsonTree(mPerson).getAsJsonObject();
            p.addProperty(key, new String(body, StandardCharsets.UTF_8));
            mPerson = gson.fromJson(p, Person.class);
            mAdapter.notifyList(mPerson);
        } else if (d == null) {
            Toast.makeText(this, R.string.userinfo_photo_fail, Toast.LENGTH_SHORT).show();
        } else {
            // The reply's PhotoPath replaces the local one and goes back to the caller under
            // "photopath"; setResult does not close the screen.
            String url = d.optString("PhotoPath");
            mPerson.setPhotoPath(url);
            mAdapter.generateRandomUrl();
            mAdapter.notifyList(mPerson);
            setResult(2, new Intent().putExtra("photopath", url));
            Toast.makeText(this, R.string.userinfo_photo_ok, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a content Uri is ignored.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the whole image into memory in 8192-byte chunks; read returns -1 at the end,
            // which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            run("UploadPhoto", null, bos.toByteArray(), getContentResolver().getType(data.getData()));
        } catch (Exception e) {
            Toast.makeText(this, R.string.userinfo_photo_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
