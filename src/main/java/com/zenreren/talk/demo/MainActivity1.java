/*
 * Starts the same TalkView as MainActivity, but with hard-coded system, theme, user and title
 * values instead of intent extras. It overrides only onCreate, and its TalkRefreshListener only
 * logs refresh events.
 */
package com.zenreren.talk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zenreren.talk.R;
import com.zenreren.talk.TalkView;
import com.zenreren.talk.bean.TalkParamBean;

public class MainActivity1 extends Activity
{
    private TalkView mTalkView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
  
        findView();
        init();
    }
    
    private void findView()
    {
		mTalkView = findViewById(R.id.talkView);        
    }
    
    private void init()
    {
    	// Uses the four-argument constructor, so ThemeTitle is set here, unlike in MainActivity.
    	TalkParamBean paramBean = new TalkParamBean("610", "11", "16003", "title");
    	
    	mTalkView.initView(paramBean, null, null, new TalkRefreshListener());
    	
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
