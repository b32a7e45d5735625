/*
 * Chat room screen that shows text lines in a list and lets the user send messages and toggle a
 * like. Incoming messages arrive as ChatNewMsg broadcasts through the receiver. The user's own
 * outgoing ones are pushed in by XmppMessageInterceptor through the static instance, and both
 * paths end in showMsg. The like state lives in Constants.voteState keyed by liveId, so it
 * survives leaving and reopening the room within the process.
 */
package com.example.multichatroom.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.multichatroom.R;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppTool;

/** 聊天室: 收发文字和点赞 */
public class RoomChatActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the open chat screen, or null. onDestroy clears it only if it still points at this
     * activity, so an older screen finishing doesn't clear a newer one.
     */
    public static RoomChatActivity instance;

    private String chatName;
    private int chatType;
    private String liveId;
    private EditText etInput;
    private ImageView ivLike;
    private ArrayAdapter<String> adapter;

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMsg(intent.getStringExtra("from"), intent.getStringExtra("body"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat);
        instance = this;
        chatName = getIntent().getStringExtra("chatName");
        // chatType defaults to 1 when the extra is missing and is passed unchanged to every
        // XmppTool send call.
        chatType = getIntent().getIntExtra("chatType", 1);
        liveId = getIntent().getStringExtra("liveId");
        // The title falls back to chatName when no topickName extra is given.
        String topic = getIntent().getStringExtra("topickName");
        ((TextView) findViewById(R.id.tv_chat_title)).setText(topic == null ? chatName : topic);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_chat_msg)).setAdapter(adapter);
        etInput = findViewById(R.id.et_chat_input);
        ivLike = findViewById(R.id.iv_chat_like);
        showLike(isLiked());
        findViewById(R.id.tv_chat_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        ivLike.setOnClickListener(this);
        registerReceiver(msgReceiver, new IntentFilter("ChatNewMsg"));
        XmppTool.getInstance().setReceiver(chatName, chatType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_chat_back) {
            finish();
            return;
        }
        try {
            if (id == R.id.btn_chat_send) {
                XmppTool.getInstance().sendMsg(etInput.getText().toString(), chatType);
                etInput.setText("");
            } else {
                // Toggling sends like when the room was unliked and unlike otherwise. The stored
                // state and the icon change only if sendLikeMsg didn't throw.
                boolean like = !isLiked();
                XmppTool.getInstance().sendLikeMsg(like ? "like" : "unlike", chatType);
                Constants.voteState.put(liveId, like);
                showLike(like);
            }
        } catch (Exception e) {
            Tool.initToast(getApplicationContext(), "发送失败");
        }
    }

    private boolean isLiked() {
        Boolean like = Constants.voteState.get(liveId);
        return like != null && like;
    }

    private void showLike(boolean like) {
        ivLike.setBackgroundResource(like ? R.drawable.live_upvote_has : R.drawable.live_upvote_not);
    }

    /** 显示一条消息, from 为昵称 (直播间昵称为 "用户ID&姓名") */
    public void showMsg(String from, String body) {
        // The name is everything after the first '&', so 12&abc gives abc; with no '&', indexOf
        // gives -1 and the whole string is kept.
        String name = from.substring(from.indexOf('&') + 1);
        String text = JsonUtil.json2XmppMsg(body);
        if ("like".equals(JsonUtil.whatMsgType(body))) {
            adapter.add(name + ("like".equals(text) ? " 点赞了" : " 取消了点赞"));
        } else {
            // Only the text before the first ':::' is shown, so hi:::x shows hi; text without
            // ':::' is shown whole.
            adapter.add(name + ": " + text.split(":::")[0]);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
