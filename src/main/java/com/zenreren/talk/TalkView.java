/*
 * A pull-to-refresh list of talks and their replies for one theme, with an emoji input bar for
 * posting new talks. All server work runs in AsyncTasks: the task's onPostExecute updates two
 * parallel lists and then notifies the adapter. mAllDataList holds every talk followed by all of
 * its replies. mCurrentDataList is the adapter's visible subset, with at most a few replies per
 * talk and a "more" item that counts the hidden ones. Boolean flags allow only one refresh, add or
 * delete of each kind at a time. Callers must call initView before anything else, and must forward
 * onResume, onPause, onDestroy and handleActivityResult.
 */
package com.zenreren.talk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixlefen.util.ResUtil;
import com.ixlefen.view.EmojiView;
import com.ftp.FtpUtil;
import com.ftp.OnFtpTransferListener;
import com.giftextview.view.GifTextViewHelper;
import com.zenreren.talk.adapter.ListBaseAdapter;
import com.zenreren.talk.bean.Prm_AddTalkBean;
import com.zenreren.talk.bean.Prm_DeleteReplyBean;
import com.zenreren.talk.bean.Prm_DeleteTalkBean;
import com.zenreren.talk.bean.Prm_GetTalkListBean;
import com.zenreren.talk.bean.Rtn_AddTalkResultBean;
import com.zenreren.talk.bean.Rtn_DeleteResultBean;
import com.zenreren.talk.bean.Rtn_Reply;
import com.zenreren.talk.bean.Rtn_Speech;
import com.zenreren.talk.bean.Rtn_Talk;
import com.zenreren.talk.bean.Rtn_TalkBean;
import com.zenreren.talk.bean.Rtn_Theme;
import com.zenreren.talk.bean.TalkParamBean;
import com.zenreren.talk.entity.ItemEntity;
import com.zenreren.talk.entity.ReplyEntity;
import com.zenreren.talk.entity.TalkEntity;
import com.zenreren.talk.entity.ViewDataEntity;
import com.zenreren.talk.global.TalkGlobal;
import com.zenreren.talk.util.BitmapMaxWHUtil;
import com.zenreren.talk.util.DeleteDialogUtil;
import com.zenreren.talk.util.EmojiUtil;
import com.zenreren.talk.util.EncryptUtil;
import com.zenreren.talk.util.FtpServerUtil;
import com.zenreren.talk.util.HostReadUtil;
import com.zenreren.talk.util.NetworkStateUtil;
import com.zenreren.talk.util.ParseUtil;
import com.zenreren.talk.util.ToastUtil;
import com.zenreren.talk.util.WebApiUtil;
import com.xlistview.my.OnListItemClickListener;
import com.xlistview.my.OnPullRefreshListener;
import com.xlistview.my.PullListView;
import com.xlistview.pullrefresh.PullToRefreshBase;
import com.xlistview.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkView extends RelativeLayout {

	/**
	 * Only inflates the layout named "talkview" into this RelativeLayout; every other field stays
	 * null until initView runs.
	 */
	public TalkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mResUtil = new ResUtil(context);
		View.inflate(context, mResUtil.getIdFromLayout("talkview"), this);
	}
	
	public TalkView(Context context) {
		this(context, null);
	}
	
	public TalkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Order matters: init reads the views found by findView, and registerListener needs the
	 * mPullListView that init creates.
	 */
	public void initView(TalkParamBean talkParamBean, View headView, View footView, OnTalkRefreshListener refreshListener) {
		findView();
		init(talkParamBean, headView, footView, refreshListener);
		registerListener();	
	}
	
	/**
	 * Starts the pull-down animation; the list request itself is sent from
	 * PullListRefreshListener.onPullDownToRefresh when the pull view reports the refresh.
	 */
	public void startGetTalkList(long refreshTime) {
		mPullListView.doPullRefreshing(refreshTime);
	}
	
	/**
	 * Returns true when the result was consumed, either by the detail screen's request and result
	 * codes or by the emoji view (for example a picture picker). The detail screen sends back its
	 * talk and that talk's reply list.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean hasResultCode = false;
        if (requestCode == TalkGlobal.REQUEST_CODE && resultCode == TalkGlobal.RESULT_CODE_DETAIL) {
            // firstEntity identifies which talk in both lists has to be rebuilt from dataList.
            ItemEntity firstEntity = (ItemEntity) data.getSerializableExtra("firstEntity");
            ArrayList<ItemEntity> dataList = (ArrayList<ItemEntity>) data.getSerializableExtra("dataList");
            resetTalkList(firstEntity, dataList);
            notifyDataSetChanged();
            hasResultCode = true;
        } else {
        	hasResultCode = mEmojiView.handleActivityResult(requestCode, resultCode, data);
        }
        return hasResultCode;
	}
	
	public void onResume() {
		try {
			mGifTextViewHelper.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPause() {
		try {
			mGifTextViewHelper.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Setting mIsActivityDestroy first makes every still-running task's onPostExecute skip all UI
	 * and list work, including resetting the in-progress flags.
	 */
	public void onDestroy() {
		mIsActivityDestroy = true;
		mAllDataList.clear();
		mCurrentDataList.clear();
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}	
		try {
			mGifTextViewHelper.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void findView() {
		mPullToRefreshListView = findViewById(mResUtil.getIdFromView("pullToRefreshListView"));
		mEmojiView = findViewById(mResUtil.getIdFromView("emojiView"));
	}
	
	/**
	 * Both lists are created here and the adapter keeps a reference to mCurrentDataList, so later
	 * code must change that list in place and never replace it.
	 */
	private void init(TalkParamBean talkParamBean, View headView, View footView, OnTalkRefreshListener refreshListener) {
		mTalkParamBean = talkParamBean;
		mTalkRefreshListener = refreshListener;
		
		// These flags are only recorded so PullListItemClickListener can map list positions past a
		// header or footer back to mCurrentDataList indices.
		if (headView != null) {
			mIsAddHeaderView = true;
		}
		if (footView != null) {
			mIsAddFooterView = true;
		}
		
		mAllDataList = new ArrayList<ItemEntity>();
		mCurrentDataList = new ArrayList<ItemEntity>();
		mListAdapter = new ListBaseAdapter(getContext(), mCurrentDataList, mIsAllowReport, new TextClickListener());
		
		mPullListView = new PullListView();
		mPullListView.setView(mPullToRefreshListView, headView, footView, mListAdapter, true, true);
		mPullListView.getListView().setDividerHeight(0);
		mPullListView.getListView().setCacheColorHint(Color.argb(0, 0, 0, 0));
		
		String hint = getResources().getString(mResUtil.getIdFromString("talk_hint_reply_theme"));
		mEmojiView.setContentHint(hint);
		
		mFtpUtil = new FtpUtil();
		
		// The GIF helper is bounded to a square of the maximum bitmap width, and a failure here is
		// only logged. Its later calls are each wrapped in try/catch for the same reason.
		int maxWH = BitmapMaxWHUtil.getBitmapMaxWidth(getContext());
		try {
			mGifTextViewHelper = GifTextViewHelper.getInstance(getContext(), maxWH, maxWH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The web server base address is stored in the TalkGlobal static, so it is shared by every
		// TalkView.
		HostReadUtil hostReadUtil = new HostReadUtil(getContext());
		TalkGlobal.mWebServerAddress = hostReadUtil.getBaseAddress();
		// When no address can be read, a toast is shown and the address falls back to one built
		// from the static hostipport, which callers are expected to set before initView.
		if (TalkGlobal.mWebServerAddress == null || "".equals(TalkGlobal.mWebServerAddress)) {
			toast(mResUtil.getIdFromString("talk_read_ip_fail"));
			TalkGlobal.mWebServerAddress = "http://" + hostipport + "/";
		}
		
		// Every request in this class (list, add, delete talk, delete reply) goes to this single
		// handler URL, with a Method parameter choosing the operation.
		TalkGlobal.mBaseUrl = TalkGlobal.mWebServerAddress + "Community/ThemeTalk/InnerInterface/ThemeTalkForMobile.ashx";
	}
	
	private void registerListener() {
		mPullListView.setOnRefreshListener(new PullListRefreshListener());
		mPullListView.setOnItemClickListener(new PullListItemClickListener());
		mEmojiView.setOnClickSendBtnListener(new SendBtnClickListener());
	}
	
	private void toast(int resId) {
		ToastUtil.toast(getContext(), resId);
	}
	
	/**
	 * Turns one page of speeches into list items. Each talk and all its replies are appended to
	 * mAllDataList, but mCurrentDataList gets the talk, only the first INIT_SHOW_REPLY_NUMBER
	 * replies and then a "more" item. For example, 5 replies give talk, r1, r2, MORE(3) in the
	 * visible list.
	 */
	private void addToDataList(ArrayList<Rtn_Speech> speechList) {
		if (speechList == null || speechList.isEmpty()) {
			return;
		}
		boolean isAllCanDelete = false;
		String userID = mTalkParamBean.getUserID();
		// When theme creators may manage the theme and the current user created it, every item on
		// the page becomes deletable. Otherwise only the user's own talks and replies are.
		if (mIsAllowThemeCreatorDelete && userID.equals(mThemeCreatorID)) {
			isAllCanDelete = true;
		}
		for (Rtn_Speech speech : speechList) {
			Rtn_Talk talk = speech.getTalkModel();
			ItemEntity tEntity = new ItemEntity();
			tEntity.itemType = TalkGlobal.ITEM_TYPE_TALK;
			tEntity.talkEntity = new TalkEntity();
			tEntity.talkEntity.talkID = talk.getTalkID();
			tEntity.talkEntity.talkerID = talk.getCreatorID();
			tEntity.talkEntity.talkerName = talk.getCreatorName();
			tEntity.talkEntity.talkerPhotoPath = talk.getPhotoPath();
			// Attachment image markers are added to the talk's content before it is parsed, so the
			// images become part of the parsed entity.
			addAttachImageToContent(talk);
			// Only the first parsed entity is kept. If parsing yields nothing, entity stays null
			// and SpanStrBuilderToStr later skips the item.
			ArrayList<ViewDataEntity> entityList = ParseUtil.parsing(talk.getContent());
			if (entityList != null && !entityList.isEmpty()) {
				tEntity.talkEntity.entity = entityList.get(0);		
			}
			tEntity.talkEntity.talkTime = talk.getCreateTime();
			if (isAllCanDelete) {
				tEntity.talkEntity.isCanDelete = true;
			} else {
				if (talk.getCreatorID().equals(userID)) {
					tEntity.talkEntity.isCanDelete = true;
				}
			}
			mAllDataList.add(tEntity);
			mCurrentDataList.add(tEntity);
			ArrayList<Rtn_Reply> replyList = speech.getReplyList();
			if (replyList != null && !replyList.isEmpty()) {
				int showReplyCount = 0;
				for (Rtn_Reply replyBean : replyList) {
					ItemEntity rEntity = new ItemEntity();
					rEntity.itemType = TalkGlobal.ITEM_TYPE_REPLY;
					rEntity.replyEntity = new ReplyEntity();
					rEntity.replyEntity.replyID = replyBean.getReplyID();
					rEntity.replyEntity.replierID = replyBean.getCreatorID();
					rEntity.replyEntity.replierName = replyBean.getCreatorName();
					rEntity.replyEntity.preReplyID = replyBean.getPreReplyID();
					rEntity.replyEntity.preReplierID = replyBean.getPreRepliorID();
					rEntity.replyEntity.preReplierName = replyBean.getPreRepliorName();
					entityList = ParseUtil.parsing(replyBean.getContent());
					if (entityList != null && !entityList.isEmpty()) {
						rEntity.replyEntity.entity = entityList.get(0);
					}
					rEntity.replyEntity.replyTime = replyBean.getCreateTime();
					if (isAllCanDelete) {
						rEntity.replyEntity.isCanDelete = true;
					} else {						
						if (replyBean.getCreatorID().equals(userID)) {
							rEntity.replyEntity.isCanDelete = true;
						}
					}
					mAllDataList.add(rEntity);
					if (showReplyCount < INIT_SHOW_REPLY_NUMBER) {
						mCurrentDataList.add(rEntity);
						showReplyCount++;
					}
				}
				// moreNumber is the count of replies held only in mAllDataList; expandReply and
				// deleteReply keep it equal to that count.
				int moreNumber = replyList.size() - showReplyCount;
				if (moreNumber > 0) {
					ItemEntity mEntity = new ItemEntity();
					mEntity.itemType = TalkGlobal.ITEM_TYPE_MORE;
					mEntity.moreNumber = moreNumber;
					mCurrentDataList.add(mEntity);
				}
			}
		}
	}

	/**
	 * Used only for a talk the current user just posted, so it is always deletable and is put at
	 * index 0 of both lists.
	 */
	private void addTalkToFirstPosition(Rtn_Talk talk) {
		if (talk != null) {
			ItemEntity tEntity = new ItemEntity();
			tEntity.itemType = TalkGlobal.ITEM_TYPE_TALK;
			tEntity.talkEntity = new TalkEntity();
			tEntity.talkEntity.talkID = talk.getTalkID();
			tEntity.talkEntity.talkerID = talk.getCreatorID();
			tEntity.talkEntity.talkerName = talk.getCreatorName();
			tEntity.talkEntity.talkerPhotoPath = talk.getPhotoPath();
			addAttachImageToContent(talk);
			ArrayList<ViewDataEntity> entityList = ParseUtil.parsing(talk.getContent());
			if (entityList != null && !entityList.isEmpty()) {
				tEntity.talkEntity.entity = entityList.get(0);		
			}
			tEntity.talkEntity.talkTime = talk.getCreateTime();
			tEntity.talkEntity.isCanDelete = true;
			mAllDataList.add(0, tEntity);
			mCurrentDataList.add(0, tEntity);
		}
	}
	
	/**
	 * Removes the talk together with the REPLY and MORE items right after it in the visible list,
	 * then the talk and its trailing REPLY items in the full list. MORE items never appear in
	 * mAllDataList, so the second scan stops at the next talk.
	 */
	private void deleteTalk(String talkID) {
		ArrayList<ItemEntity> deleteList = new ArrayList<ItemEntity>();
		ItemEntity tEntity = null;
		boolean startDelete = false;
		for (ItemEntity ie : mCurrentDataList) {
			// The first match starts the deletion. Items are collected first and removed after the
			// loop, because removing while iterating the ArrayList would throw
			// ConcurrentModificationException.
			if (ie.talkEntity != null && ie.talkEntity.talkID.equals(talkID)) {
				startDelete = true;
				deleteList.add(ie);
				tEntity = ie;
				continue;
			}
			if (!startDelete) {
				continue;
			}
			if (ie.itemType == TalkGlobal.ITEM_TYPE_REPLY || ie.itemType == TalkGlobal.ITEM_TYPE_MORE) {
				deleteList.add(ie);
			} else {
				break;
			}
		}
		for (ItemEntity ie : deleteList) {
			mCurrentDataList.remove(ie);
		}
		deleteList.clear();
		// tEntity is the same object in both lists, so indexOf finds the talk's position in the
		// full list.
		int index = mAllDataList.indexOf(tEntity);
		deleteList.add(tEntity);
		for (int i=index+1; i<mAllDataList.size(); i++) {
			ItemEntity ie = mAllDataList.get(i);
			if (ie.itemType != TalkGlobal.ITEM_TYPE_REPLY) {
				break;
			}
			deleteList.add(ie);
		}
		for (ItemEntity ie : deleteList) {
			mAllDataList.remove(ie);
		}
	}
	
	/**
	 * Removes a reply and, if its talk has a MORE item, pulls the next hidden reply into view so
	 * the number of visible replies stays the same. Example: visible talk, r1, r2, MORE(3);
	 * deleting r1 inserts r3 before MORE, which becomes MORE(2), and leaves talk, r2, r3, MORE(2).
	 */
	private void deleteReply(String replyID) {
		ItemEntity rEntity = null;
		int rIndex = 0;
		for (ItemEntity ie : mCurrentDataList) {
			if (ie.replyEntity != null && ie.replyEntity.replyID.equals(replyID)) {
				rEntity = ie;
				break;
			}
			rIndex++;
		}
		int tIndex = 0;
		// Walks backward from the reply to the talk that owns it, so the forward scan below only
		// looks at that talk's block.
		for (int i=rIndex-1; i>=0; i--) {
			ItemEntity ie = mCurrentDataList.get(i);
			if (ie.itemType == TalkGlobal.ITEM_TYPE_TALK) {
				tIndex = i;
				break;
			}
		}
		ItemEntity mEntity = null;
		int mIndex = 0;
		// Skips the talk's visible replies. The first non-reply item is either that talk's MORE
		// item or the start of the next talk, and in the latter case there is nothing hidden to
		// reveal.
		for (int i=tIndex+1; i<mCurrentDataList.size(); i++) {
			ItemEntity ie = mCurrentDataList.get(i);
			if (ie.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
				continue;
			} else if (ie.itemType == TalkGlobal.ITEM_TYPE_MORE) {
				mEntity = ie;
				mIndex = i;
				break;
			}
			break;
		}
		if (mEntity != null) {
			// The item just before MORE is the last visible reply. In mAllDataList the next hidden
			// reply sits right after it, because both lists keep replies in the same order.
			ItemEntity lastReplyEntity = mCurrentDataList.get(mIndex-1);
			mEntity.moreNumber--;
			int newIndex = mAllDataList.indexOf(lastReplyEntity) + 1;
			ItemEntity newReplyEntity = mAllDataList.get(newIndex);
			mCurrentDataList.add(mIndex, newReplyEntity);
			if (mEntity.moreNumber == 0) {
				mCurrentDataList.remove(mEntity);
			}
		}
		mCurrentDataList.remove(rEntity);
		mAllDataList.remove(rEntity);
	}

	/**
	 * Called when a MORE item is tapped. It reveals hidden replies until the talk shows
	 * MAX_SHOW_REPLY_NUMBER of them, and once that many are visible it opens the detail screen
	 * instead. Example: talk with 25 replies shows 2 plus MORE(23); the first tap shows 8 more,
	 * giving 10 plus MORE(15); the next tap opens the detail screen.
	 */
	private void expandReply(ItemEntity entity) {
		int index = mCurrentDataList.indexOf(entity);
		int showReplyCount = 0;
		// Counts the replies visible directly above this MORE item, which are all the replies of
		// its talk that are currently shown.
		for (int i=index-1; i>=0; i--) {
			ItemEntity ie = mCurrentDataList.get(i);
			if (ie.itemType != TalkGlobal.ITEM_TYPE_REPLY) {
				break;
			}
			showReplyCount++;
		}
		if (showReplyCount < MAX_SHOW_REPLY_NUMBER) {
			ItemEntity lastEntity = mCurrentDataList.get(index-1);
			int start = mAllDataList.indexOf(lastEntity) + 1;
			int showCount = MAX_SHOW_REPLY_NUMBER - showReplyCount;
			// The number shown is capped by how many are still hidden. With 2 shown and MORE(3):
			// showCount = min(10 - 2, 3) = 3, so moreNumber drops to 0 and the MORE item is
			// removed.
			if (entity.moreNumber < showCount) {
				showCount = entity.moreNumber;
			}
			entity.moreNumber -= showCount;
			for (int i=0; i<showCount; i++) {
				ItemEntity ie = mAllDataList.get(start+i);
				// insert before the "more" item in the visible list
				mCurrentDataList.add(index+i, ie);
			}
			if (entity.moreNumber == 0) {
				mCurrentDataList.remove(entity);
			}
			notifyDataSetChanged();
		} else {
			startTalkDetailActivity(entity);
		}
	}
	
	/**
	 * Rebuilds one talk's replies from what the detail screen returned, where dataList[0] is the
	 * talk and the rest are its replies. All old replies, and the visible MORE item, are dropped
	 * from both lists first and then the new ones are inserted. An empty or null dataList removes
	 * the talk itself from both lists.
	 */
	private void resetTalkList(ItemEntity firstEntity, ArrayList<ItemEntity> dataList) {
		ArrayList<ItemEntity> deleteList = new ArrayList<ItemEntity>();
		
		int aIndex = 0;
		for (ItemEntity ie : mAllDataList) {
			if (ie.itemType == TalkGlobal.ITEM_TYPE_TALK && ie.talkEntity.talkID.equals(firstEntity.talkEntity.talkID)) {
				break;
			}
			aIndex++;
		}
		for (int i=aIndex+1; i<mAllDataList.size(); i++) {
			ItemEntity ie = mAllDataList.get(i);
			if (ie.itemType != TalkGlobal.ITEM_TYPE_REPLY) {
				break;
			}
			deleteList.add(ie);
		}
		for (ItemEntity ie : deleteList) {
			mAllDataList.remove(ie);
		}
		deleteList.clear();
		
		int index = 0;
		for (ItemEntity ie : mCurrentDataList) {
			if (ie.itemType == TalkGlobal.ITEM_TYPE_TALK && ie.talkEntity.talkID.equals(firstEntity.talkEntity.talkID)) {
				break;
			}
			index++;
		}
		for (int i=index+1; i<mCurrentDataList.size(); i++) {
			ItemEntity ie = mCurrentDataList.get(i);
			if (ie.itemType != TalkGlobal.ITEM_TYPE_REPLY && ie.itemType != TalkGlobal.ITEM_TYPE_MORE) {
				break;
			}
			deleteList.add(ie);
		}
		for (ItemEntity ie : deleteList) {
			mCurrentDataList.remove(ie);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			int showReplyCount = 0;
			for (int i=1; i<dataList.size(); i++) {
				ItemEntity ie = dataList.get(i);
				// Reply i of dataList goes to aIndex + i, directly after the talk, so the replies
				// stay in dataList's order.
				mAllDataList.add(aIndex+i, ie);
				if (showReplyCount < MAX_SHOW_REPLY_NUMBER) {
					showReplyCount++;
					mCurrentDataList.add(index+i, ie);
				}
			}
			// Example: dataList of 14 items has 13 replies, so 10 are shown and MORE(3) goes at
			// index + 11, right after the tenth visible reply.
			if (showReplyCount < dataList.size() - 1) {
				ItemEntity ie = new ItemEntity();
				ie.itemType = TalkGlobal.ITEM_TYPE_MORE;
				ie.moreNumber = dataList.size() - 1 - showReplyCount;
				mCurrentDataList.add(index + showReplyCount + 1, ie);
			}
		} else {
			mAllDataList.remove(aIndex);
			mCurrentDataList.remove(index);
		}
	}
	
	/**
	 * The attach URL is a '|'-separated list, the same form UploadPictureAsyncTask builds. It is
	 * appended to the talk's own content as "<n>" followed by one "<><2$url><>" token per URL, and
	 * the Rtn_Talk is changed in place.
	 */
	private void addAttachImageToContent(Rtn_Talk talk) {
		if (talk.getAttachUrl() == null || talk.getAttachUrl().equals("")) {
			return;
		}
		String[] array = talk.getAttachUrl().split("\\|");
		StringBuilder builder = new StringBuilder("<n>");
		for (int i=0; i<array.length; i++) {
			builder.append("<><2$").append(array[i]).append("><>");
		}
		talk.setContent(talk.getContent() + builder.toString());
	}
	
	/**
	 * Finds the talk that owns the tapped item and sends it with all of its replies from
	 * mAllDataList to the detail screen. A MORE item is first swapped for the visible item just
	 * above it. A reply is then walked back to its talk.
	 */
	private void startTalkDetailActivity(ItemEntity entity) {
		ItemEntity currentEntity = entity;
		if (entity.itemType == TalkGlobal.ITEM_TYPE_MORE) {
			int lastIndex = mCurrentDataList.indexOf(entity) - 1;
			entity = mCurrentDataList.get(lastIndex);
		}
		if (entity.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
			int index = mAllDataList.indexOf(entity);
			for (int i=index-1; i>=0; i--) {
				ItemEntity ie = mAllDataList.get(i);
				if (ie.itemType == TalkGlobal.ITEM_TYPE_TALK) {
					entity = ie;
					break;
				}
			}
		}
		// For a MORE tap the screen is focused on the talk itself; for a reply tap currentEntity
		// stays the tapped reply.
		if (currentEntity.itemType == TalkGlobal.ITEM_TYPE_MORE) {
			currentEntity = entity;
		}
		
		ArrayList<ItemEntity> dataList = new ArrayList<ItemEntity>();
		dataList.add(entity);
		int start = mAllDataList.indexOf(entity) + 1;
		for (int i=start; i<mAllDataList.size(); i++) {
			ItemEntity ie = mAllDataList.get(i);
			if (ie.itemType != TalkGlobal.ITEM_TYPE_REPLY) {
				break;
			}
			dataList.add(ie);
		}
		
		// Replaces each entity's text with its String form, so the entities are put into the
		// Intent as Serializable extras holding plain strings. The GIF helper is then notified,
		// since the items it was drawing have just been changed.
		SpanStrBuilderToStr(currentEntity);
		SpanStrBuilderToStr(dataList);
		try {
			mGifTextViewHelper.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.setClassName(getContext(), "com.zenreren.talk.TalkDetailActivity");
		intent.putExtra("currentEntity", currentEntity);
		intent.putExtra("dataList", dataList);
		intent.putExtra("talkParamBean", mTalkParamBean);
		intent.putExtra("themeCreatorID", mThemeCreatorID);
		intent.putExtra("isAllowReport", mIsAllowReport);
		((Activity)getContext()).startActivityForResult(intent, TalkGlobal.REQUEST_CODE);
	}
	
	private void startReportTalkActivity(ItemEntity entity) {
		Intent intent = new Intent();
		intent.setClassName(getContext(), "com.zenreren.talk.ReportTalkActivity");
		intent.putExtra("talkID", entity.talkEntity.talkID);
		intent.putExtra("userID", mTalkParamBean.getUserID());
		intent.putExtra("sysID", mTalkParamBean.getSysID());
		getContext().startActivity(intent);
	}
	
	private void SpanStrBuilderToStr(ArrayList<ItemEntity> dataList) {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		for (ItemEntity data : dataList) {
			SpanStrBuilderToStr(data);
		}
	}
	
	/**
	 * Only talk or reply items carry an entity; MORE items and items whose content did not parse
	 * are left as they are.
	 */
	private void SpanStrBuilderToStr(ItemEntity data) {
		ViewDataEntity entity = null;
		if (data.talkEntity != null) {
			entity = data.talkEntity.entity;
		} else if (data.replyEntity != null) {
			entity = data.replyEntity.entity;
		}
		if (entity != null && entity.text != null && !entity.text.equals("")) {
			entity.text = entity.text.toString();
		}
	}
	
	private void notifyDataSetChanged() {
		try {
			mGifTextViewHelper.notifyDataSetChanged();
			mListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * A refresh always asks for page 1, while a load asks for the page after the last one loaded,
	 * for example page 3 after pages 1 and 2. The page index itself only changes in onPostExecute
	 * once the data has arrived.
	 */
	private void getTalkListByNet(int pullAction) {
		mPullAction = pullAction;
		int pageIndex = 1;
		if (pullAction == PULL_ACTION_TO_LOAD) {
			pageIndex = mCurrentPageIndex + 1;
		}
		Prm_GetTalkListBean talkBean = new Prm_GetTalkListBean("getspeechlist",
				mTalkParamBean.getSysID(), mTalkParamBean.getThemeID(), pageIndex, EACH_PAGE_NUMBER);
		String json_http = "get";
		GetTalkListAsyncTask task = new GetTalkListAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, talkBean, json_http);
	}
	
	/**
	 * The list request returns one of four codes. The speech list is kept on the task so
	 * onPostExecute can add it on the UI thread.
	 */
	private class GetTalkListAsyncTask extends AsyncTask<Object, Void, Integer> {
		private final int no_network = 0x10;
		private final int success = 0x11;
		private final int success_nodata = 0x12;
		private final int fail = 0x13;
		private ArrayList<Rtn_Speech> speechList = null;
		/**
		 * Theme settings (creator ID, creator-delete permission, report permission) are stored on
		 * the view here, before any speeches are added. An empty page still updates them and
		 * returns success_nodata, while a missing theme or speech list counts as fail.
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			if (NetworkStateUtil.getNetworkState(getContext()) == 0) {
				return no_network;
			}
			String baseUrl = (String) params[0];
			Prm_GetTalkListBean talkBean = (Prm_GetTalkListBean) params[1];
			String json_http = (String) params[2];
			String json = "";
			if ("get".equalsIgnoreCase(json_http)) {
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("Method", talkBean.getMethod());
				requestParams.put("SysID", talkBean.getSysID());
				requestParams.put("ThemeID", talkBean.getThemeID());
				requestParams.put("PageIndex", talkBean.getPageIndex()+"");
				requestParams.put("PageSize", talkBean.getPageSize()+"");
				json = WebApiUtil.doGetJson(baseUrl, requestParams);
			} else {
				json = WebApiUtil.doPostByFormReWrite(baseUrl, talkBean);
			}
			ArrayList<Rtn_TalkBean> talkBeanList = WebApiUtil.getArrayList(json, Rtn_TalkBean.class);
			if (talkBeanList == null || talkBeanList.isEmpty()) {
				return fail;
			}
			Rtn_TalkBean themeTalkBean = talkBeanList.get(0);
			Rtn_Theme themeInfo = themeTalkBean.getThemeInfoModel();
			speechList = themeTalkBean.getSpeechDetailList();
			if (speechList == null || themeInfo == null) {
				return fail;
			}
			mThemeCreatorID = themeInfo.getThemeCreatorID();
			mIsAllowThemeCreatorDelete = themeInfo.isThemeCreatorManageFlag();
			mIsAllowReport = themeInfo.isProsecuteFlag();
			if (speechList.size() == 0) {
				return success_nodata;
			}
			return success;
		}
        /**
         * On a refresh the old items are cleared only after the new response has arrived, so a
         * failed refresh keeps the current list. A load moves mCurrentPageIndex forward only when
         * the page had speeches. mIsRefreshing and the completion callback are reset whatever the
         * result, unless the view was destroyed.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (!mIsActivityDestroy) {
                if (result == no_network) {
                    toast(mResUtil.getIdFromString("no_network"));
                } else if (result == success_nodata || result == success) {
                    if (mPullAction == PULL_ACTION_TO_REFRESH) {
                        mAllDataList.clear();
                        mCurrentDataList.clear();
                        mCurrentPageIndex = 1;
                    }
                    if (result == success_nodata) {
                        toast(mResUtil.getIdFromString("refresh_success_nodata"));
                    } else {
                        if (mPullAction == PULL_ACTION_TO_LOAD) {
                            mCurrentPageIndex++;
                        }
                        addToDataList(speechList);
                    }
                    mListAdapter.setIsAllowReport(mIsAllowReport);
                    notifyDataSetChanged();
                    mPullListView.setLastUpdateTime();
                } else if (result == fail) {
                    toast(mResUtil.getIdFromString("refresh_fail"));
                }
                mPullListView.onPullRefreshComplete();
                mIsRefreshing = false;
                if (mTalkRefreshListener != null) {
                    mTalkRefreshListener.refreshComplete();
                }
                
            }
        }
	}
	
	/**
	 * Takes the trimmed post text and the local picture paths that are to be uploaded over FTP
	 * before the talk is posted.
	 */
	private void uploadPictureByNet(String content, ArrayList<String> picturePathList) {
		UploadPictureAsyncTask task = new UploadPictureAsyncTask();
		task.execute(content, picturePathList);
	}
	
	/**
	 * Shows a progress dialog, uploads every picture, and posts the talk only if all uploads
	 * succeeded. On success the dialog is left open for AddTalkAsyncTask to dismiss.
	 */
	private class UploadPictureAsyncTask extends AsyncTask<Object, Void, Integer> {
		private final int ftp_fail = 0x10;
		private final int success = 0x11;
		private final int fail = 0x12;
		private String content = null;
		private ArrayList<String> urlList = null;
		@Override
		protected void onPreExecute() {
			mUploadDialog = ProgressDialog.show(getContext(), 
					getResources().getString(mResUtil.getIdFromString("talk_progress_dialog_title")), 
					getResources().getString(mResUtil.getIdFromString("talk_progress_dialog_message")));
		}
		@Override
		protected Integer doInBackground(Object... params) {
			// FTP server details are fetched only when FtpServerUtil says they are needed; the
			// directory and attachment URL base are then cached on this view for later uploads.
			if (FtpServerUtil.isNeedGetFtpInfo()) {
				String[] ftpInfo = FtpServerUtil.getFtpServerInfoByWS(getContext(), mTalkParamBean.getUserID());
				if (ftpInfo == null) {
					return ftp_fail;
				}
				FtpServerUtil.initFtpInfo(ftpInfo);
			}
			if (mFtpDirectory == null) {
				mFtpDirectory = FtpServerUtil.getFtpDirectory(mTalkParamBean.getSysID());
			}
			if (mAttachImageUrl == null) {
				mAttachImageUrl = FtpServerUtil.getAttachmentUrl(mFtpDirectory);
			}
			Log.i("My", "FtpIP = " + TalkGlobal.mFtpIP);
			Log.i("My", "FtpPort = " + TalkGlobal.mFtpPort);
			Log.i("My", "FtpUserName = " + TalkGlobal.mFtpUserName);
			Log.i("My", "FtpDirectory = " + mFtpDirectory);
			int result = fail;
			// Logs in with "gbk" as the control encoding. If the target directory cannot be
			// entered, it is created once and entered again.
			boolean isLogin = mFtpUtil.login(TalkGlobal.mFtpIP, TalkGlobal.mFtpPort,
					TalkGlobal.mFtpUserName, TalkGlobal.mFtpPassword, "gbk");
			if (isLogin) {
				boolean isChangeDir = mFtpUtil.changeDirectory(mFtpDirectory);
				if (!isChangeDir) {
					FtpServerUtil.createFtpDirectory(mFtpUtil, mFtpDirectory);
					isChangeDir = mFtpUtil.changeDirectory(mFtpDirectory);
				}
				if (isChangeDir) {
					int failCount = 0;
					content = (String) params[0];
					ArrayList<String> picturePathList = (ArrayList<String>) params[1];
					for (String picturePath : picturePathList) {
						boolean isSuccess = mFtpUtil.upload(new File(picturePath), TalkGlobal.FTP_RESTART_AT, new FtpTransferListener());
						if (!isSuccess) {
							failCount++;
							continue;
						}
						// The public URL is the attachment base plus the file's name after the
						// last separator. For example "/sd/a.jpg" becomes mAttachImageUrl +
						// "a.jpg".
						String pictureName = picturePath.substring(picturePath.lastIndexOf(File.separator) + 1);
						String pictureUrl = mAttachImageUrl + pictureName;
						if (urlList == null) {
							urlList = new ArrayList<String>(picturePathList.size());
						}
						urlList.add(pictureUrl);
					}
					// A single failed upload makes the whole result fail, even if other pictures
					// were uploaded; the connection is closed in both cases.
					if (failCount == 0) {
						result = success;
					}
				}
				mFtpUtil.disconnect();
			}
			return result;
		}		
        /**
         * The URLs are joined with '|', for example "u1|u2", which is the form
         * addAttachImageToContent later splits on. On failure mIsAddingTalk is reset here, because
         * AddTalkAsyncTask never runs.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (!mIsActivityDestroy) {
                if (result == ftp_fail || result == fail) {
                    mUploadDialog.dismiss();
                    toast(mResUtil.getIdFromString("talk_upload_picture_fail"));
                    mIsAddingTalk = false;
                } else if (result == success) {
                    String attachUrl = "";
                    for (int i=0; i<urlList.size(); i++) {
                        String url = urlList.get(i);
                        attachUrl += url;
                        if (i < urlList.size() - 1) {
                            attachUrl += "|";
                        }
                    }
                    addTalkByNet(content, attachUrl);
                }
            }
        }
	}
	
	/**
	 * Upload progress is ignored; only the boolean result of FtpUtil.upload is used.
	 */
	private class FtpTransferListener implements OnFtpTransferListener {
		@Override
		public void started(long fileTotalSize) {
		}
		@Override
		public void transferred(int length, long currentTotalSize, long fileTotalSize) {
		}
		@Override
		public void completed(long fileTotalSize) {
		}
		@Override
		public void failed(long currentTotalSize) {
		}
		@Override
		public void aborted(long currentTotalSize) {
		}
	}
	
	/**
	 * attachUrl is null for a text-only post and the joined URL string after an upload. The
	 * security code is derived from the theme ID.
	 */
	private void addTalkByNet(String content, String attachUrl) {
		String seccode = EncryptUtil.reverseMD5(mTalkParamBean.getThemeID());
		Prm_AddTalkBean talkBean = new Prm_AddTalkBean("addthemetalk", 
				seccode, mTalkParamBean.getSysID(), mTalkParamBean.getThemeID(),
				content, attachUrl, mTalkParamBean.getUserID(), mThemeCreatorID,
				mTalkParamBean.getThemeTitle());
		String json_http = "get";
		AddTalkAsyncTask task = new AddTalkAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, talkBean, json_http);
	}
	
	/**
	 * The server must return a result model of 1. The returned talk is then filled with the
	 * creator ID and content that were sent, before it is shown at the top of the list.
	 */
	private class AddTalkAsyncTask extends AsyncTask<Object, Void, Integer> {
		private final int no_network = 0x10;
		private final int success = 0x11;
		private final int fail = 0x12;
		private Rtn_Talk talk = null;
		@Override
		protected Integer doInBackground(Object... params) {
			if (NetworkStateUtil.getNetworkState(getContext()) == 0) {
				return no_network;
			}
			String baseUrl = (String) params[0];
			Prm_AddTalkBean talkBean = (Prm_AddTalkBean) params[1];
			String json_http = (String) params[2];
			String json = "";
			if ("get".equalsIgnoreCase(json_http)) {
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("Method", talkBean.getMethod());
				requestParams.put("SecCode", talkBean.getSecCode());
				requestParams.put("SysID", talkBean.getSysID());
				requestParams.put("ThemeID", talkBean.getThemeID());
				requestParams.put("TalkContent", talkBean.getTalkContent());
				requestParams.put("AttachUrl", talkBean.getAttachUrl());
				requestParams.put("ThemeTitle", talkBean.getThemeTitle());
				requestParams.put("TalkerID", talkBean.getTalkerID());
				requestParams.put("ThemeCreatorID", talkBean.getThemeCreatorID());
				json = WebApiUtil.doGetJson(baseUrl, requestParams);
			} else {
				json = WebApiUtil.doPostByFormReWrite(baseUrl, talkBean);
			}
			ArrayList<Rtn_AddTalkResultBean> resultBeanList = WebApiUtil.getArrayList(json, Rtn_AddTalkResultBean.class);
			if (resultBeanList == null || resultBeanList.isEmpty()) {
				return fail;
			}
			Rtn_AddTalkResultBean resultBean = resultBeanList.get(0);
			if (resultBean.getResultModel().getResult() != 1) {
				return fail;
			}
			talk = resultBean.getAddTalkRetrunModel();
			if (talk != null) {
				talk.setCreatorID(talkBean.getTalkerID());
				talk.setContent(talkBean.getTalkContent());
			}
			return success;
		}
        /**
         * Whether the post came straight from the send button or after an upload, this is where
         * the progress dialog is closed and mIsAddingTalk is reset. After a success the talk is
         * shown at once and a full refresh is then started, unless one is already running.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (!mIsActivityDestroy) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                if (result == no_network) {
                    toast(mResUtil.getIdFromString("no_network"));
                } else if (result == success) {
                    toast(mResUtil.getIdFromString("talk_add_success"));
                    addTalkToFirstPosition(talk);
                    mEmojiView.clearAddPicturePathList();
                    notifyDataSetChanged();
                    if (!mIsRefreshing) {
                        mIsRefreshing = true;
                        getTalkListByNet(PULL_ACTION_TO_REFRESH);
                    }
                } else if (result == fail) {
                    toast(mResUtil.getIdFromString("talk_add_fail"));
                }
                mIsAddingTalk = false;
            }
        }
	}
	
	/**
	 * The security code comes from the talk ID, and the delete type depends on whether the current
	 * user created the theme.
	 */
	private void deleteTalkByNet(ItemEntity entity) {
		String seccode = EncryptUtil.reverseMD5(entity.talkEntity.talkID);
		Prm_DeleteTalkBean talkBean = new Prm_DeleteTalkBean("delthemetalkbyid",
				seccode, mTalkParamBean.getThemeID(), entity.talkEntity.talkID,
				getDelType(), mTalkParamBean.getUserID());
		String json_http = "get";
		DeleteTalkAsyncTask task = new DeleteTalkAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, talkBean, json_http);
	}
	
	private class DeleteTalkAsyncTask extends AsyncTask<Object, Void, Integer> {
		private final int no_network = 0x10;
		private final int success = 0x11;
		private final int fail = 0x12;
		private String talkID = null;
		@Override
		protected Integer doInBackground(Object... params) {
			if (NetworkStateUtil.getNetworkState(getContext()) == 0) {
				return no_network;
			}
			String baseUrl = (String) params[0];
			Prm_DeleteTalkBean talkBean = (Prm_DeleteTalkBean) params[1];
			String json_http = (String) params[2];
			String json = "";
			if ("get".equalsIgnoreCase(json_http)) {
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("Method", talkBean.getMethod());
				requestParams.put("SecCode", talkBean.getSecCode());
				requestParams.put("ThemeID", talkBean.getThemeID());
				requestParams.put("TalkID", talkBean.getTalkID());
				requestParams.put("DelType", talkBean.getDelType()+"");
				requestParams.put("OperatorID", talkBean.getOperatorID());
				json = WebApiUtil.doGetJson(baseUrl, requestParams);
			} else {
				json = WebApiUtil.doPostByFormReWrite(baseUrl, talkBean);
			}
			ArrayList<Rtn_DeleteResultBean> resultBeanList = WebApiUtil.getArrayList(json, Rtn_DeleteResultBean.class);
			// A result of 1 or -1 from the server is taken as success, and the talk is then
			// removed from both lists.
			if (resultBeanList == null || resultBeanList.isEmpty()) {
				return fail;
			}
			Rtn_DeleteResultBean resultBean = resultBeanList.get(0);
			if (resultBean.getResult() == 1 || resultBean.getResult() == -1) {
				talkID = talkBean.getTalkID();
				return success;
			} else {
				return fail;
			}
		}
        @Override
        protected void onPostExecute(Integer result) {
            if (!mIsActivityDestroy) {
                if (result == no_network) {
                    toast(mResUtil.getIdFromString("no_network"));
                } else if (result == success) {
                    toast(mResUtil.getIdFromString("talk_delete_success"));
                    deleteTalk(talkID);
                    notifyDataSetChanged();
                } else if (result == fail) {
                    toast(mResUtil.getIdFromString("talk_delete_fail"));
                }
                mIsDeletingTalk = false;
            }
        }
	}
	
	/**
	 * Same request shape as deleteTalkByNet, but keyed on the reply ID and using the reply delete
	 * method.
	 */
	private void deleteReplyByNet(ItemEntity entity) {
		String seccode = EncryptUtil.reverseMD5(entity.replyEntity.replyID);
		Prm_DeleteReplyBean replyBean = new Prm_DeleteReplyBean("delthemereplybyid",
				seccode, mTalkParamBean.getThemeID(), entity.replyEntity.replyID,
				getDelType(), mTalkParamBean.getUserID());
		String json_http = "get";
		DeleteReplyAsyncTask task = new DeleteReplyAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, replyBean, json_http);
	}
	
	/**
	 * Returns 2 when the current user is the theme creator and 1 otherwise; it relies on
	 * mThemeCreatorID from the last list response.
	 */
	private int getDelType() {
		int delType = 1;
		if (mTalkParamBean.getUserID().equals(mThemeCreatorID)) {
			delType = 2;
		}
		return delType;
	}
	
	private class DeleteReplyAsyncTask extends AsyncTask<Object, Void, Integer> {
		private final int no_network = 0x10;
		private final int success = 0x11;
		private final int fail = 0x12;
		private String replyID = null;
		@Override
		protected Integer doInBackground(Object... params) {
			if (NetworkStateUtil.getNetworkState(getContext()) == 0) {
				return no_network;
			}
			String baseUrl = (String) params[0];
			Prm_DeleteReplyBean replyBean = (Prm_DeleteReplyBean) params[1];
			String json_http = (String) params[2];
			String json = "";
			if ("get".equalsIgnoreCase(json_http)) {
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("Method", replyBean.getMethod());
				requestParams.put("SecCode", replyBean.getSecCode());
				requestParams.put("ThemeID", replyBean.getThemeID());
				requestParams.put("ReplyID", replyBean.getReplyID());
				requestParams.put("DelType", replyBean.getDelType()+"");
				requestParams.put("OperatorID", replyBean.getOperatorID());
				json = WebApiUtil.doGetJson(baseUrl, requestParams);
			} else {
				json = WebApiUtil.doPostByFormReWrite(baseUrl, replyBean);
			}
			ArrayList<Rtn_DeleteResultBean> resultBeanList = WebApiUtil.getArrayList(json, Rtn_DeleteResultBean.class);
			if (resultBeanList == null || resultBeanList.isEmpty()) {
				return fail;
			}
			Rtn_DeleteResultBean resultBean = resultBeanList.get(0);
			// Same success rule as for talks: a result of 1 or -1 removes the reply locally
			// through deleteReply.
			if (resultBean.getResult() == 1 || resultBean.getResult() == -1) {
				replyID = replyBean.getReplyID();
				return success;
			} else {
				return fail;
			}
		}
        @Override
        protected void onPostExecute(Integer result) {
            if (!mIsActivityDestroy) {
                if (result == no_network) {
                    toast(mResUtil.getIdFromString("no_network"));
                } else if (result == success) {
                    toast(mResUtil.getIdFromString("talk_delete_reply_success"));
                    deleteReply(replyID); 
                    notifyDataSetChanged();
                } else if (result == fail) {
                    toast(mResUtil.getIdFromString("talk_delete_reply_fail"));
                }
                mIsDeletingReply = false;
            }
        }
	}
	
	/**
	 * Both directions share mIsRefreshing, so a pull in either direction is ignored while any list
	 * request (including the refresh after a post) is still running.
	 */
	private class PullListRefreshListener implements OnPullRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!mIsRefreshing) {
				mIsRefreshing = true;
				getTalkListByNet(PULL_ACTION_TO_REFRESH);
				if (mTalkRefreshListener != null) {
					mTalkRefreshListener.pullDownToRefresh();
				}
			}
		}	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!mIsRefreshing) {
				mIsRefreshing = true;
				getTalkListByNet(PULL_ACTION_TO_LOAD);
				if (mTalkRefreshListener != null) {
					mTalkRefreshListener.pullUpToRefresh();
				}
			}
		}
	}
	
	private class PullListItemClickListener implements OnListItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include the header and footer rows. With a header, position 0 is the
			// header, position p maps to index p - 1, and the footer sits at size + 1.
			if ((mIsAddHeaderView && position == 0) || (mIsAddFooterView && position == mCurrentDataList.size() + (mIsAddHeaderView ? 1 : 0))) {
				return;
			}
			// Only tapping a reply row opens the detail screen; taps on talk and MORE rows are
			// handled by TextClickListener.
			ItemEntity entity = mCurrentDataList.get(mIsAddHeaderView ? position - 1 : position);
			if (entity.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
				startTalkDetailActivity(entity);
			}
		}
	}
	
	/**
	 * Dispatches the adapter's text taps: reply opens the detail screen, report opens the report
	 * screen, delete asks for confirmation, and more expands replies.
	 */
	private class TextClickListener implements ListBaseAdapter.OnTextClickListener {
		@Override
		public void onClick(int type, ItemEntity entity) {
			if (type == ACTION_REPLY) {
				startTalkDetailActivity(entity);
			} else if (type == ACTION_REPORT) {
				startReportTalkActivity(entity);
			} else if (type == ACTION_DELETE) {
				if (entity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
					// While a talk delete is in progress a toast is shown instead of the dialog,
					// and the same applies to replies with their own flag.
					if (!mIsDeletingTalk) {
						DeleteDialogUtil.showDialog(
								getContext(), 
								mResUtil.getIdFromString("talk_delete_dialog_title"),
								mResUtil.getIdFromString("talk_delete_dialog_message"),
								mResUtil.getIdFromString("talk_delete_dialog_negative"),
								mResUtil.getIdFromString("talk_delete_dialog_positive"),
								new DeleteDialogListener(entity));
					} else {
						toast(mResUtil.getIdFromString("talk_is_deleting"));
					}
				} else if (entity.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
					if (!mIsDeletingReply) {
						DeleteDialogUtil.showDialog(
								getContext(),
								mResUtil.getIdFromString("talk_delete_reply_dialog_title"),
								mResUtil.getIdFromString("talk_delete_reply_dialog_message"),
								mResUtil.getIdFromString("talk_delete_dialog_negative"),
								mResUtil.getIdFromString("talk_delete_dialog_positive"),
								new DeleteDialogListener(entity));
					} else {
						toast(mResUtil.getIdFromString("talk_is_deleting"));
					}
				}	
			} else if (type == ACTION_MORE) {
				expandReply(entity);
			}
		}
	}
	
	/**
	 * Holds the item chosen for deletion. Only confirm sets the matching in-progress flag and
	 * sends the request; dismiss and cancel leave it unset.
	 */
	private class DeleteDialogListener implements DeleteDialogUtil.OnDeleteDialogListener {
		private ItemEntity entity = null;
		public DeleteDialogListener(ItemEntity entity) {
			this.entity = entity;
		}
		@Override
		public void dismiss() {
		}	
		@Override
		public void cancel() {
		}
		@Override
		public void confirm() {
			if (entity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
				mIsDeletingTalk = true;
				deleteTalkByNet(entity);
			} else if (entity.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
				mIsDeletingReply = true;
				deleteReplyByNet(entity);
			}
		}
	}
	
	private class SendBtnClickListener implements EmojiView.OnClickSendBtnListener {
		@Override
		public void send(Editable editableContent) {
			// The content is trimmed, bracketed emoji tokens are kept as they are while other text
			// has special characters escaped, and then EmojiUtil reworks the result. The talk is
			// posted directly when no pictures were picked, and otherwise after they are uploaded.
			if (!mIsAddingTalk) {
				String content = editableContent.toString().trim();
				if ("".equals(content)) {
					toast(mResUtil.getIdFromString("talk_please_input_content"));
				} else {
					mIsAddingTalk = true;
				    content = changeString(content);
				    content = EmojiUtil.remakeEmojiText(content);
					ArrayList<String> picturePathList = mEmojiView.getAddPicturePathList();
					if (picturePathList == null || picturePathList.isEmpty()) {
						addTalkByNet(content, null);
					} else {
						uploadPictureByNet(content, picturePathList);
					}
				}
			} else {
				toast(mResUtil.getIdFromString("talk_is_adding"));
			}
		}
	}
	
	/**
	 * Replies shown per talk after a list load; expandReply can raise this to
	 * MAX_SHOW_REPLY_NUMBER.
	 */
	private static final int INIT_SHOW_REPLY_NUMBER = 2;
	private static final int MAX_SHOW_REPLY_NUMBER = 10;
	private static final int PULL_ACTION_TO_LOAD = 17;
	private static final int PULL_ACTION_TO_REFRESH = 18;
	private static final int EACH_PAGE_NUMBER = 20; 
	private EmojiView mEmojiView = null;
	private PullListView mPullListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListBaseAdapter mListAdapter = null;
	/**
	 * Every talk followed by all of its replies, in order; it never holds MORE items.
	 */
	private ArrayList<ItemEntity> mAllDataList = null;
	/**
	 * The adapter's backing list: talks, their visible replies and at most one MORE item after
	 * each talk's replies.
	 */
	private ArrayList<ItemEntity> mCurrentDataList = null;
	private TalkParamBean mTalkParamBean = null;
	private boolean mIsAddHeaderView = false;
	private boolean mIsAddFooterView = false;
	private FtpUtil mFtpUtil = null;
	private ResUtil mResUtil = null;
	private ProgressDialog mUploadDialog = null;
	private String mFtpDirectory = null;
	private String mAttachImageUrl = null;
	private String mThemeCreatorID = null;
	private boolean mIsAllowThemeCreatorDelete = false;
	private boolean mIsAllowReport = false;
	private int mPullAction = 0;
	private int mCurrentPageIndex = 0;
	private GifTextViewHelper mGifTextViewHelper = null;
    public OnTalkRefreshListener mTalkRefreshListener = null;
    private boolean mIsRefreshing = false;
    private boolean mIsAddingTalk = false;
    private boolean mIsDeletingTalk = false;
    private boolean mIsDeletingReply = false;
    /**
     * Set only in onDestroy. After that, every task's onPostExecute does nothing.
     */
    private boolean mIsActivityDestroy = false;
	/**
	 * Host and port used to build the web address when HostReadUtil returns nothing; it must be
	 * set before initView.
	 */
	public static String hostipport = "";
    
	public interface OnTalkRefreshListener {
	    void pullDownToRefresh();
	    void pullUpToRefresh();
	    void refreshComplete();
	}

	/*--------------------转码------------------------*/
	 static Map<String, String> html_specialchars_table = new Hashtable<String, String>();
		static{
			// Maps HTML entity names to the characters they stand for; getHtmlString applies it
			// from character to entity, and getHtmlStringRecovery from entity back to character.
			html_specialchars_table.put("&lt;", "<");    
			html_specialchars_table.put("&gt;", ">");    
			html_specialchars_table.put("&ldquo;", "“");       
			html_specialchars_table.put("&quot;", "\"");    
			html_specialchars_table.put("&#39;", "'");    
		}

	 /**
	  * Each character is used as a regex in replaceAll, which works because none of them is a
	  * regex metacharacter. Example: "a<b" becomes "a&lt;b".
	  */
	 public  String getHtmlString(String s)
     {
         Iterator it = html_specialchars_table.entrySet().iterator();
         
         while (it.hasNext())
         {
             Map.Entry entry = (Map.Entry) it.next();
             String key = (String) entry.getKey();
             String val = (String) entry.getValue();

             s = s.replaceAll(val, key);
         }
         return s;
     }
     /**
      * Reverses getHtmlString: each entity is replaced by its character, for example "&quot;"
      * becomes "\"".
      */
     public static String getHtmlStringRecovery(String s)
     {
    	 Iterator it = html_specialchars_table.entrySet().iterator();
         
         while (it.hasNext())
         {
             Map.Entry entry = (Map.Entry) it.next();
             String key = (String) entry.getKey();
             String val = (String) entry.getValue();

             s = s.replaceAll(key, val);
         }
         return s;
     }
	/*--------------------表情------------------------*/
     /**
      * 表情转换
      * 特殊符号转换 
      */
     public String changeString(String content) {
			// Bracketed emoji tokens are kept as they are and the text around them is escaped.
			// Example: "hi[smile]a<b" matches "[smile]" and becomes "hi\r\ta<b". Splitting on "\r"
			// gives "hi" and "\ta<b", and the result is "hi[smile]a&lt;b".
			StringBuffer array = new StringBuffer();
			// Matches '[' followed by 1 to 6 characters and then ']'.
			Pattern p=Pattern.compile("\\[.{1,5}]|\\[......]");
			List<String> wslist = new ArrayList<String>();
			Matcher m=p.matcher(content);
			while(m.find()){
				wslist.add(m.group());
			}
			// Each match is replaced by "\r\t" before splitting on "\r", so every piece that
			// follows a token begins with "\t". That tab tells the loop to put back the next token
			// from wslist, in the order the tokens were found.
			String[] result=m.replaceAll("\r\t").split("\r");
			int x = 0;
			for (int i = 0; i < result.length; i++) {
				String keyString = result[i];
				if (TextUtils.isEmpty(keyString)) {
					continue;
				}
				//表情
				if(keyString.startsWith("\t")){
					array.append(wslist.get(x++));
					// The tab is removed and the text after the token is escaped. A piece that is
					// only "\t" (two tokens in a row) splits to an empty array, so nothing is
					// added after its token.
					if(keyString.split("\t").length != 0){
						keyString = keyString.substring(1, keyString.length());
						keyString = getHtmlString(keyString);
						array.append(keyString);
					}
				}else{                                        //普通文字
					keyString = getHtmlString(keyString);
					array.append(keyString);
				}
			}
			return array.toString();
     }
}
