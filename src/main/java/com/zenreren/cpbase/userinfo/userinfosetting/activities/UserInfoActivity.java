package com.zenreren.cpbase.userinfo.userinfosetting.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.userinfo.R;
import com.zenreren.cpbase.userinfo.userinfosetting.adapter.InfoAdapter;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.InfoItem;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.Person;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The user's profile from the platform (GetUserInfo), listed by InfoAdapter. Tapping an editable
 * photo row picks an image and uploads it (UploadPhoto); the caller then gets result 2 with
 * "photopath".
 */
public class UserInfoActivity extends Activity {
    private static final int PICK_PHOTO = 1;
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
        mList = (ListView) findViewById(R.id.userinfo_list);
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
                }
            }
        });
        run("GetUserInfo", null, null);
    }

    /** The address that relative photo paths are resolved against. */
    public String getUploadAddress() {
        return mAddress;
    }

    /** Calls the platform off the main thread and shows the reply. */
    private void run(final String method, final byte[] body, final String type) {
        new Thread() {
            public void run() {
                final JSONObject d = LoginOperate.call(mAddress, method, mToken + "|" + mUserId, body, type);
                runOnUiThread(new Runnable() {
                    public void run() {
                        show(method, d != null && "1".equals(d.optString("Result")) ? d : null);
                    }
                });
            }
        }.start();
    }

    private void show(String method, JSONObject d) {
        if ("GetUserInfo".equals(method)) {
            if (d == null) {
                Toast.makeText(this, R.string.userinfo_load_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            mPerson = new Gson().fromJson(d.toString(), Person.class);
            mAdapter = new InfoAdapter(this, mPerson);
            mList.setAdapter(mAdapter);
        } else if (d == null) {
            Toast.makeText(this, R.string.userinfo_photo_fail, Toast.LENGTH_SHORT).show();
        } else {
            String url = d.optString("PhotoPath");
            mPerson.setPhotoPath(url);
            mAdapter.genrateRandomUrl();
            mAdapter.notifyList(mPerson);
            setResult(2, new Intent().putExtra("photopath", url));
            Toast.makeText(this, R.string.userinfo_photo_ok, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            run("UploadPhoto", bos.toByteArray(), getContentResolver().getType(data.getData()));
        } catch (Exception e) {
            Toast.makeText(this, R.string.userinfo_photo_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
