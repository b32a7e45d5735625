/*
 * Reads system ID, theme ID, user ID and host address from the launching intent and sets the
 * shared host on TalkView. It then builds a TalkParamBean, initializes the layout's TalkView and
 * asks it to start fetching the talk list. Resume, pause, destroy and activity results are
 * forwarded to that view, and TalkRefreshListener only logs the refresh events it gets back.
 */
package com.zenreren.talk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenreren.talk.R;
import com.zenreren.talk.TalkView;
import com.zenreren.talk.bean.TalkParamBean;

public class MainActivity extends Activity
{
    private TalkView mTalkView = null;
    private String  sysid, tid, userid, mhostipport;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
		Intent intent = getIntent();
		// Requires extras: if the intent carries none, getExtras returns null and this line throws
		// NullPointerException.
		sysid = intent.getExtras().getString("sysid");
		tid = intent.getExtras().getString("tid");
		userid = intent.getExtras().getString("etuserid");
		mhostipport = intent.getExtras().getString("hostipport");
        
        // hostipport is static, so every TalkView shares it. It is set before init so the value is
        // in place when the view starts fetching.
        TalkView.hostipport = mhostipport;
        
        findView();
        init();
    }
    
	@Override
	protected void onResume()
	{
		super.onResume();
		mTalkView.onResume();
	}
    
	@Override
	protected void onPause()
	{
		super.onPause();
		mTalkView.onPause();
	}  
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mTalkView.onDestroy();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The returned flag only decides which message is logged, and no other handling follows.
		boolean isHandled = mTalkView.handleActivityResult(requestCode, resultCode, data);
		if (isHandled)
		{
			//如果被TalkView处理了
			Log.i("My", "已经被TalkView处理了");
		}
		else
		{
			//没有被TalkView处理，需要自行处理
			Log.i("My", "没有被TalkView处理");
		}
	}
    
    private void findView()
    {
		mTalkView = findViewById(R.id.talkView);  //这里找到图说控件
    }
    
    private void init()
    {
    	TalkParamBean paramBean = new TalkParamBean(sysid, tid, userid);   //这里实例化一个TalkParamBean，给其每个字段设置值
    	
    	mTalkView.initView(paramBean, null, null, new TalkRefreshListener());   //这里初始化图说控件，
    	
    	mTalkView.startGetTalkList(300L);
    }
    
    private class TalkRefreshListener implements TalkView.OnTalkRefreshListener
    {
		@Override
		public void pullDownToRefresh()
		{
			Log.i("My", "下拉刷新数据时触发");
		}
		@Override
		public void pullUpToRefresh()
		{
			Log.i("My", "上拉加载更多数据时触发");
		}
		@Override
		public void refreshComplete()
		{
			Log.i("My", "刷新完成，结束上下拉动画");
		}
    }
}
