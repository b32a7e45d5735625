/*
 * Tests XMPP multi-user chat through XmppTool. The login button logs in on a worker thread, loads
 * the user's rooms into rooms and roomsInfo, sends presence, and posts to myHandler so roomTxt
 * shows the summary on the UI thread. Tapping roomTxt opens RoomChatActivity for the first loaded
 * room, or for the fixed roomName with an empty roomId if no rooms are loaded. The join button
 * joins roomName directly. onDestroy closes the connection if one exists.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.multichatroom.activity.RegActivity;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.highqualitycourse.R;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class TestChatActivity extends Activity {
	private boolean isFromReg;

	private String USERID;
	private String PWD;
	private String roomsInfo="";
	private EditText editUserName;
	private EditText editPwd;
	private Button btnLogin, btnRegister,btnJoin;
	private TextView roomTxt;
	private List<Room> rooms;
	/**
	 * The fallback room, used both when no rooms are loaded and by the join button.
	 */
	private String roomName = "123456789";
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom);
		isFromReg=getIntent().getBooleanExtra("isFromReg", false);
		
		roomTxt=findViewById(R.id.textView1);
		roomTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rooms stays null until a login on the worker thread has loaded it.
				if (rooms!=null&&rooms.size()>0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RoomChatActivity.class);
					intent.putExtra("chatName", rooms.get(0).getName());
					intent.putExtra("roomId", rooms.get(0).getRoomid());
					intent.putExtra("chatType", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RoomChatActivity.class);
					intent.putExtra("chatName", roomName);
					intent.putExtra("roomId", "");
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}
					
			}
		});
		btnRegister=findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), RegActivity.class);
				startActivity(intent);
			}
		});
		btnLogin=findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// editUserName and editPwd are assigned at the end of onCreate, before any click
				// can arrive.
				USERID=editUserName.getText().toString();
				PWD=editPwd.getText().toString();
				buildConnected(USERID, PWD);
			}


		});

		btnJoin = findViewById(R.id.btn_join_group);
		btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				USERID = editUserName.getText().toString();
				PWD = editPwd.getText().toString();
				// Joins the fixed roomName. Only the user name is passed as the user.
				joinMultiRoom(USERID, roomName);
			}
		});
		editUserName=findViewById(R.id.editText1);
		editPwd=findViewById(R.id.editText2);
	}

	/**
	 * 与服务器建立连接
	 */
	private void buildConnected(final String userName, final String pwd) {
		// The login and room calls go over the network, which Android does not allow on the main
		// thread, so they run on their own thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					/* 登录 */
					XmppTool.getInstance().getConnection().login(userName, pwd);
					String userInfo = XmppTool.getInstance().getConnection().getUser();

					Log.i("XMPPClient", "Logged in as ===============================================================" + userInfo);
					// The room list is fetched whenever getUser returned anything other than an
					// empty string.
					if (!"".equalsIgnoreCase(userInfo)) {
						rooms = XmppTool.getInstance().getMyRooms();
						roomsInfo = "";
						for (int i = 0; i < rooms.size(); i++) {
							Room room = rooms.get(i);
							// Each room adds "name--id--friends" with no separator between rooms.
							// For example, rooms A (id 1, friends f) and B (id 2, friends g) give
							// "A--1--fB--2--g".
							roomsInfo = roomsInfo + room.getName() + "--" + room.getRoomid() + "--" + room.getFriendList();
						}
						// The worker thread cannot touch roomTxt, so it posts to myHandler.
						myHandler.sendEmptyMessage(0);
					}
					//更改在线状态
					Presence presence = new Presence(Presence.Type.available);
					XmppTool.getInstance().getConnection().sendPacket(presence);
					// The credentials are stored only after login and presence succeed, because
					// any exception before this line skips it.
					Constants.USER_NAME = userName;
					Constants.PWD = pwd;
					Tool.initToast(getApplicationContext(), "登录成功！");

				} catch (Exception e) {
					// 如果登录失败，关闭连接
					XmppTool.getInstance().closeConnection();
					Tool.initToast(getApplicationContext(), "登录失败！");
				}
			}
		});
		t.start();
	}

	/**
	 * It is built on the main thread with the activity, so handleMessage can update roomTxt. The
	 * message's what value is ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			roomTxt.setText("房间名字:"+roomsInfo);
		};
	};
	/**
	 * 加入多人聊天房间
	 */
	public void joinMultiRoom(String user,String roomID){
		XmppTool.getInstance().joinMultiRoom(user, roomID);
	}

	@Override
	protected void onDestroy() {
		// Closes the connection only if one exists.
		if (XmppTool.getInstance().getConnection()!=null) {
			XmppTool.getInstance().closeConnection();
		}
		super.onDestroy();
	}
	
}
