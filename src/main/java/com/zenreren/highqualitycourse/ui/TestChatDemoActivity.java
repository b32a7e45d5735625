/*
 * Logs into an XMPP server and joins one multi-user chat room, then lets a button open the room
 * screen. onCreate reads the saved account and password. With no account it registers a fixed one
 * through an XmppLoadThread, saves it and posts LOGIN_ACCOUNT; otherwise it logs in directly.
 * Login runs on its own thread, sends an available presence and posts JOIN_GROUP_CHAT, whose
 * handler joins the room and sets mjoinroomstate. The fields user_name, pwd and mjoinroomstate are
 * shared across these steps, so the credentials must be set before either message is posted.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.User;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.highqualitycourse.R;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class TestChatDemoActivity extends AppCompatActivity {


    /**
     * 更新视频播放时间
     */
    private final int UPDATE_VIDEO_TIME = 1;
    /**
     * 加入聊天室
     */
    private final int JOIN_GROUP_CHAT = 2;
    /**
     * 移除对话框
     */
    private final int REMOVE_DIALOG = 3;
    /**
     * 登录账号
     */
    private final int LOGIN_ACCOUNT = 4;
    /**
     * 检查直播是否存在
     */
    private final int CHECK_LIVE_EXIST = 5;

    private String roomName;
    private String user_name ;
    private String pwd;
    private boolean mjoinroomstate = false;


    /**
     * Created with the no-argument constructor while the activity is built, so it binds to that
     * thread's looper and lets background work hand the next step back to it; only LOGIN_ACCOUNT
     * and JOIN_GROUP_CHAT do anything.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_ACCOUNT:
                    // Reads the fields rather than message data, so the sender must set user_name
                    // and pwd before posting.
                    buildConnected(user_name, pwd);
                    break;
                case CHECK_LIVE_EXIST:
                    break;
                case UPDATE_VIDEO_TIME:
                    break;
                case JOIN_GROUP_CHAT:
                    joinMultiRoom(user_name,roomName);
                    break;
                case REMOVE_DIALOG:
                    break;
            }
        }
    };

    private static final String TAG = "TestChatDemoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_chat_demo);

        roomName = "123456789";

        findViewById(R.id.btn_loginroom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a join has succeeded; the room screen gets the fixed room
                // name, an empty roomId and chatType 1.
                if (mjoinroomstate){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),RoomChatActivity.class);
                    intent.putExtra("chatName",roomName);
                    intent.putExtra("roomId","");
                    intent.putExtra("chatType",1);
                    startActivity(intent);
                }
            }
        });
        //从xml文件中读取账号密码
        user_name = MyApplication.sharedPreferences.getString("account",null);
        // Both default to null, but joinChatRoom tests only user_name, so a stored account with no
        // password still goes to login.
        pwd = MyApplication.sharedPreferences.getString("pwd",null);
        //加入聊天室
        joinChatRoom();

    }

    /**
     * load() makes the join call; result() treats the object it gets as a boolean, storing it in
     * mjoinroomstate and showing a toast when it is false.
     */
    public void joinMultiRoom(String user,String roomID){
        Log.i(TAG, "joinMultiRoom: user " + user);
        new XmppLoadThread(this) {
            @Override
            protected Object load() {
                return XmppTool.getInstance().joinMultiUserChat(user, roomID,false);
            }

            @Override
            protected void result(Object object) {
                boolean result = (boolean) object;
                if(result) {
                    mjoinroomstate = true;
                } else {
                    // Also reset on failure, so a failed rejoin disables the button again.
                    mjoinroomstate = false;
                    Toast.makeText(getApplicationContext(),"进入聊天室失败",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 加入聊天室
     * 有账号直接登录，否则注册
     * 注册在子线程中进行
     * 登录在子线程中进行
     */
    private void joinChatRoom(){
        Log.i(TAG, "jionChatRoom: ");
        //自动登录
        if (user_name == null){
            // Registration path: login follows only after a RESULT reply, via LOGIN_ACCOUNT.
            createAccount("testuser01","YOUR_PASSWORD");
        } else {
            // Stored account: login starts at once with the saved password.
            buildConnected(user_name, pwd);
            Log.i(TAG, "jionChatRoom: user_name " + user_name);
        }
    }

    /**
     * XMPP登录
     * @param userName
     * @param pwd
     */
    private void buildConnected(final String userName, final String pwd) {
        // Each call starts a new thread, because login and sending packets are network calls that
        // Android does not allow on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "buildConnected: userName " + userName);
                    //登录过程中有可能会超时
                    Log.i(TAG, "buildConnected: isConnected 11 " + XmppTool.getInstance().isConnected());
                    // Login is skipped when isConnected() already reports true. Either way,
                    // presence is sent and the join is posted.
                    if (!XmppTool.getInstance().isConnected()) {
                        XmppTool.getInstance().getConnection().login(userName, pwd);
                    }

                    Log.i(TAG, "buildConnected: isConnected " + XmppTool.getInstance().isConnected());

                    //Presence对象，表示在线状态
                    Presence presence = new Presence(Presence.Type.available);
                    // Presence is sent even when login was skipped, so an already-connected
                    // session announces itself again.
                    XmppTool.getInstance().getConnection().sendPacket(presence);

                    //加入该群聊天
                    mhandler.sendEmptyMessage(JOIN_GROUP_CHAT);
                    // The credentials reach the shared Constants only after presence was sent; a
                    // failure before this point leaves them unchanged.
                    Constants.USER_NAME = userName;
                    Constants.PWD = pwd;
                    Tool.initToast(getApplicationContext(), "登录成功！");

                } catch (Exception e) {
                    //登录失败需要关闭连接
                    XmppTool.getInstance().closeConnection();
                    // Any exception from login or sendPacket lands here, so JOIN_GROUP_CHAT is
                    // never posted and mjoinroomstate stays false.
                    Tool.initToast(getApplicationContext(), "登录失败！");
                }
            }
        });
        t.start();

    }

    /**
     * 注册
     *
     * @param userName
     * @param passWord
     */
    private void createAccount(String userName, String passWord) {

        // load() returns the server IQ, or null if register threw or gave no reply. Only a RESULT
        // reply closes the connection and sets Constants.loginUser.
        new XmppLoadThread(this) {
            @Override
            protected Object load() {
                IQ result = null;
                try {
                    result = XmppTool.getInstance().register(userName, passWord);
                    if (result != null && result.getType() == IQ.Type.RESULT) {
                        // Registration and login are separate steps: the registering connection is
                        // closed here, and Constants.loginUser keeps only the user name.
                        XmppTool.getInstance().closeConnection();
                        Constants.loginUser = new User();
                        Constants.loginUser.username = userName;
                    }
                } catch (Exception e) {
                    // A thrown exception leaves result null, which result() reports with the
                    // service_result message.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void result(Object object) {
                IQ result = (IQ) object;

                if (result == null) {
                    Tool.initToast(getApplicationContext(), getString(R.string.service_result));
                } else {
                    // Only ERROR and RESULT are handled; any other reply type shows nothing and
                    // starts no login.
                    if (result.getType() == IQ.Type.ERROR) {
                        // The error's text is compared with conflict(409), ignoring case, to tell
                        // an existing account apart from other failures.
                        if (result.getError().toString().equalsIgnoreCase("conflict(409)")) {
                            Tool.initToast(getApplicationContext(), getString(R.string.accounted));
                        } else {
                            Tool.initToast(getApplicationContext(), getString(R.string.register_fail));
                        }
                    } else if (result.getType() == IQ.Type.RESULT) {
                        Tool.initToast(getApplicationContext(), getString(R.string.register_success));
                        // Stored under the same keys that onCreate reads, so a later launch can
                        // take the direct-login branch.
                        MyAndroidUtil.editXmlByString("account",userName);
                        MyAndroidUtil.editXmlByString("pwd",passWord);
                        MyAndroidUtil.editXml("check",true);
                        // Set before posting because the LOGIN_ACCOUNT handler reads these fields.
                        user_name = userName;
                        pwd = passWord;
                        mhandler.sendEmptyMessage(LOGIN_ACCOUNT);
                    }
                }
            }
        };
    }
}
