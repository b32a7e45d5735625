/*
 * Registers a chat account from the account and password fields. The XMPP call runs inside an
 * XmppLoadThread and the connection is closed right after it. The outcome is shown as a toast; on
 * success the credentials are saved to preferences and the screen closes.
 */
package com.example.multichatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.multichatroom.R;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;

import org.jivesoftware.smack.packet.IQ;

/** 注册聊天账号 */
public class RegActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(((EditText) findViewById(R.id.et_reg_account)).getText().toString(),
                        ((EditText) findViewById(R.id.et_reg_pwd)).getText().toString());
            }
        });
    }

    /**
     * load performs the registration and result interprets it; result casts its argument back to
     * IQ, so load must return that IQ or null.
     */
    private void register(final String account, final String pwd) {
        new XmppLoadThread(this) {
            @Override
            protected Object load() {
                IQ result = XmppTool.getInstance().register(account, pwd);
                XmppTool.getInstance().closeConnection();//注册后关闭连接, 登录时重新连接
                return result;
            }

            @Override
            protected void result(Object object) {
                IQ result = (IQ) object;
                // A null IQ gets the service_result message. Among ERROR replies only the
                // condition conflict maps to accounted; every other error maps to register_fail.
                if (result == null) {
                    Tool.initToast(getApplicationContext(), getString(R.string.service_result));
                } else if (result.getType() == IQ.Type.ERROR) {
                    Tool.initToast(getApplicationContext(), getString("conflict".equals(result.getError().getCondition()) ? R.string.accounted : R.string.register_fail));
                } else {
                    Tool.initToast(getApplicationContext(), getString(R.string.register_success));
                    // The account and pwd keys are written only after a successful reply, and
                    // before finish.
                    MyAndroidUtil.editXmlByString("account", account);
                    MyAndroidUtil.editXmlByString("pwd", pwd);
                    finish();
                }
            }
        };
    }
}
