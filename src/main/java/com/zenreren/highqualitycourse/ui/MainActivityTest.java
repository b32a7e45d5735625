/*
 * Login screen that signs a user into an XMPP server through the XmppTool singleton, lists the
 * chat rooms the user belongs to, and opens or joins a group room. Login runs on a background
 * thread; on success it stores the room list in rooms and posts an empty message to myHandler,
 * whose handleMessage rebuilds roomsInfo and shows it in roomTxt. Tapping roomTxt opens
 * RoomChatActivity for the first known room, or for the fixed roomName when none are known.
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

public class MainActivityTest extends Activity {
	private TextView roomTxt;
	private Button btnLogin;
	private Button btnRegister;
	private  String USERID;
	private  String PWD;
	private EditText editUserName,editPwd;
	private Button btnJoin;
	
	/**
	 * Written by the login thread and read by myHandler and the roomTxt listener; it stays null
	 * until a login reaches the room fetch.
	 */
	private List<Room> rooms;
	private String roomsInfo="";
	private boolean isFromReg;//true 注册界面过来的
	
	private String roomName="123456789";
	/**
	 * The no-argument Handler attaches to the looper of the thread that creates the activity, so
	 * handleMessage runs there and can update roomTxt; the message contents are not read.
	 */
	Handler myHandler = new Handler() {  
	     public void handleMessage(Message msg) {   
	    	// Reset on each message so the text is rebuilt rather than appended; rooms A with id 1
	    	// and B with id 2 give "A--1--<friends>B--2--<friends>", with no separator between
	    	// rooms.
	    	roomsInfo = "";
	    	for (int i = 0; i < rooms.size(); i++) {
				Room room = rooms.get(i);
				roomsInfo = roomsInfo + room.getName() + "--" + room.getRoomid() + "--"
						+ room.getFriendList()  ;
			}
	    	if(rooms.size()>0){
	    		roomTxt.setText("房间名字:" +roomsInfo);
	    	}else{
	    		roomTxt.setText("没有已加入的房间");
	    	}
	    	
	    	
	     }   
	 };   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		isFromReg= this.getIntent().getBooleanExtra("isFromReg", false);
		roomTxt=findViewById(R.id.textView1);
		roomTxt.setOnClickListener(new View.OnClickListener() { 
			// 打开群聊房间
			@Override
			public void onClick(View arg0) {
				
				// Only the first room is opened. Both branches pass chatType 1, and the fallback
				// passes the fixed roomName with an empty roomId.
				if(rooms!=null  && rooms.size()>0){ 
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RoomChatActivity.class);
					intent.putExtra("chatName", rooms.get(0).getName());
					intent.putExtra("roomId", rooms.get(0).getRoomid());
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RoomChatActivity.class);
					intent.putExtra("chatName", roomName);
					intent.putExtra("roomId", "");
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}

			} 
		});
		btnRegister= findViewById(R.id.btn_register);
		

		btnRegister.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), RegActivity.class);
				startActivity(intent);
			} 
		});
		
		//登陆
		btnLogin= findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// The edit fields are read at click time; they are assigned later in onCreate,
				// which still happens before any click can arrive.
				USERID=editUserName.getText().toString();//设置所用用户名
				PWD=editPwd.getText().toString();//设置所用密码
				buildConnected(USERID,PWD);
			}  
		});
		//加入群组房间
		btnJoin= findViewById(R.id.btn_join_group);
		btnJoin.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				USERID=editUserName.getText().toString();//设置所用用户名
				PWD=editPwd.getText().toString();//设置所用密码
				// Only the typed user name and the fixed roomName go to joinMultiRoom.
				joinMultiRoom(USERID,roomName);
			}  
		});
		
		editUserName = findViewById(R.id.editText1);
		editPwd  = findViewById(R.id.editText2);
		Constants.USER_NAME = USERID;
	}
	
 
	
	/**
	 * Network calls run off the UI thread, and room results reach the screen only through
	 * myHandler. Any exception from login, the room fetch or the presence send closes the
	 * connection and shows the failure toast, and Constants keeps its earlier credentials.
	 */
	private void buildConnected(final String userName,final String pwd) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					XmppTool.getInstance().getConnection().login(userName, pwd);
					String userInfo = XmppTool.getInstance().getConnection().getUser();
					Log.i("XMPPClient", "Logged in as =============userInfo=================" + userInfo);
					// Rooms are fetched and shown only when getUser returns a non-empty string;
					// the presence and credential steps below run either way.
					if(!"".equalsIgnoreCase(userInfo)){
						rooms=XmppTool.getInstance().getMyRooms();
						Log.i("XMPPClient", "Logged in as =============rooms.size()================="+rooms.size());
						
						myHandler.sendEmptyMessage(0); 
					}
					// 设置在线状态
					Presence presence = new Presence(Presence.Type.available);
					// Sends an available presence after login so the session appears online;
					// credentials are stored in Constants only after this succeeds.
					XmppTool.getInstance().getConnection().sendPacket(presence);
					Constants.USER_NAME = userName;  
					Constants.PWD = pwd;
					Tool.initToast(getApplicationContext(), "登录成功！");
				} catch (Exception e) { 
					XmppTool.getInstance().closeConnection();
					Tool.initToast(getApplicationContext(), "登录失败！");
				}
			}
		});
		t.start();
	}
	/**
	 * Runs on the calling thread, which for the join button is the UI thread, unlike the threaded
	 * login.
	 */
	public void joinMultiRoom(String user,String roomID){
		XmppTool.getInstance().joinMultiRoom(user, roomID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
