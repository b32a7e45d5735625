/*
 * Shows one talk and its replies in a list and lets the user reply to, report or delete them. It
 * returns the edited list to the screen that opened it. onCreate reads the talk, the list and the
 * parameters from the launching intent, builds the adapter over that same list, and wires the
 * listeners. Replies and deletions go to the web API on AsyncTasks, whose onPostExecute edits
 * mDataList and refreshes the adapter. mCurrentEntity records which row the next reply targets,
 * and three busy flags block a second send or delete until the running task finishes. On back, on
 * the back image, or after a talk is deleted, entity text is flattened to plain strings and the
 * first entity and the list are returned through setResult.
 */
package com.zenreren.talk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlefen.util.ResUtil;
import com.ixlefen.view.EmojiView;
import com.giftextview.view.GifTextViewHelper;
import com.zenreren.talk.adapter.ListBaseAdapter;
import com.zenreren.talk.bean.Prm_AddReplyBean;
import com.zenreren.talk.bean.Prm_DeleteReplyBean;
import com.zenreren.talk.bean.Prm_DeleteTalkBean;
import com.zenreren.talk.bean.Rtn_AddReplyResultBean;
import com.zenreren.talk.bean.Rtn_DeleteResultBean;
import com.zenreren.talk.bean.Rtn_Reply;
import com.zenreren.talk.bean.TalkParamBean;
import com.zenreren.talk.entity.ItemEntity;
import com.zenreren.talk.entity.ReplyEntity;
import com.zenreren.talk.entity.ViewDataEntity;
import com.zenreren.talk.global.TalkGlobal;
import com.zenreren.talk.util.ActionBarUtil;
import com.zenreren.talk.util.BitmapMaxWHUtil;
import com.zenreren.talk.util.DeleteDialogUtil;
import com.zenreren.talk.util.EmojiUtil;
import com.zenreren.talk.util.EncryptUtil;
import com.zenreren.talk.util.NetworkStateUtil;
import com.zenreren.talk.util.ParseUtil;
import com.zenreren.talk.util.ToastUtil;
import com.zenreren.talk.util.WebApiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkDetailActivity extends Activity {

	private ImageView mBackImageView = null;
	private EmojiView mEmojiView = null;
	private ListView mListView = null;
	/**
	 * The adapter is built over this same list object, so rows change by editing mDataList and
	 * then calling notifyDataSetChanged.
	 */
	private ListBaseAdapter mListAdapter = null;//适配器
	/**
	 * Index 0 is the talk itself and later indices are replies.
	 */
	private ArrayList<ItemEntity> mDataList = null;//数据
	private TalkParamBean mTalkParamBean = null;//参数实体
	private String mThemeCreatorID = null;//主题创建者ID
	private boolean mIsAllowReport = false;//是否允许举报
	private ItemEntity mFirstEntity = null;//第一条说说的实体，其实即所有说说的主题
	/**
	 * Target of the next reply. It comes from the intent and is changed by row taps and the reply
	 * action, and the send button reads it to pick the talk ID and the pre-reply fields.
	 */
	private ItemEntity mCurrentEntity = null;//临时变量，可能是第一条说说，可能是回复
	private ResUtil mResUtil = null;
	private GifTextViewHelper mGifTextViewHelper = null;
	/**
	 * Each busy flag is set before its task starts and cleared in that task's onPostExecute, so a
	 * second send or delete in the meantime only shows a toast.
	 */
	private boolean mIsAddingReply = false;
	private boolean mIsDeletingReply = false;
	private boolean mIsDeletingTalk = false;
	/**
	 * Set in onDestroy. After that, each task's onPostExecute does nothing, not even clearing its
	 * busy flag.
	 */
	private boolean mIsActivityDestroy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResUtil = new ResUtil(this);
		setContentView(mResUtil.getIdFromLayout("talk_detail_activity"));
		// The order matters: mBackImageView is assigned only inside initActionBar, which init
		// calls, and registerListener dereferences it.
		findView();
		init();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the GIF helper follows the activity's resume and pause cycle.
		mGifTextViewHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mGifTextViewHelper.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called here, so back always goes through closeActivity, which sets the
		// result with the current list before finishing.
		closeActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks that finish after this point see the flag and leave the cleared list alone.
		mIsActivityDestroy = true;
		mDataList.clear();
	}
	
	/**
	 * Function：绑定控件
	 */
	private void findView() {
		mListView = findViewById(mResUtil.getIdFromView("listView"));
		mEmojiView = findViewById(mResUtil.getIdFromView("emojiView"));
	}

	/**
	 * Function：获取传递过来的数据，初始化控件
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		Intent intent = getIntent();
		// The intent must carry currentEntity and a non-empty dataList. Both are used without null
		// checks, and get(0) is taken as the talk that later replies and deletes rely on.
		mCurrentEntity = (ItemEntity)intent.getSerializableExtra("currentEntity");
		mDataList = (ArrayList<ItemEntity>)intent.getSerializableExtra("dataList");
		mTalkParamBean = (TalkParamBean)intent.getSerializableExtra("talkParamBean");
		mThemeCreatorID = intent.getStringExtra("themeCreatorID");
		mIsAllowReport = intent.getBooleanExtra("isAllowReport", false);
		mFirstEntity = mDataList.get(0);
		int bitmapMaxWidth = BitmapMaxWHUtil.getBitmapMaxWidth(this);
		// The same bitmap limit is passed as both the maximum width and the maximum height.
		mGifTextViewHelper = GifTextViewHelper.getInstance(this, bitmapMaxWidth, bitmapMaxWidth);
		initActionBar();
		// Picture attaching is turned off in the input view, so only text and emoji are sent.
		mEmojiView.setUseAddPictureFunction(false);
		mListAdapter = new ListBaseAdapter(this, mDataList, mIsAllowReport, new TextClickListener());
		mListView.setAdapter(mListAdapter);
		mListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		// The hint names the person the next reply goes to: the talker's name when the screen
		// opens on the talk, or the replier's name when it opens on a reply.
		String contentHint = "回复 ";
		if (mCurrentEntity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
			contentHint += mCurrentEntity.talkEntity.talkerName;
		} else {
			contentHint += mCurrentEntity.replyEntity.replierName;
		}
		mEmojiView.setContentHint(contentHint);
	}

	/**
	 * Function：注册监听器
	 */
	private void registerListener() {
		mBackImageView.setOnClickListener(new ViewClickListener());
		mListView.setOnItemClickListener(new ListItemClickListener());
		mEmojiView.setOnClickSendBtnListener(new SendBtnClickListener());
	}
	
	/**
	 * Function：弹出Toast
	 */
	private void toast(int msgId) {
		ToastUtil.toast(this, msgId);
	}

	/**
	 * Function：初始化ActionBar
	 */
	private void initActionBar() {
		ActionBarUtil actionBarUtil = new ActionBarUtil();
		actionBarUtil.createActionBar(this, mResUtil.getIdFromLayout("talk_actionbar"));
		// This is the only place mBackImageView is set. It comes from the custom action bar
		// layout, not from the content layout that findView searches.
		mBackImageView = actionBarUtil.getView(mResUtil.getIdFromView("backImageView"));
	}	
	
	/**
	 * Function：添加回复
	 */
	private void addReply(Rtn_Reply reply) {
		// A null reply, which happens when the server reports success without a return model, adds
		// no row, but the caller still toasts success and refreshes.
		if (reply != null) {
			ItemEntity entity = new ItemEntity();
			entity.itemType = TalkGlobal.ITEM_TYPE_REPLY;
			entity.replyEntity = new ReplyEntity();
			entity.replyEntity.replyID = reply.getReplyID();
			entity.replyEntity.replierID = reply.getCreatorID();
			entity.replyEntity.replierName = reply.getCreatorName();
			entity.replyEntity.preReplyID = reply.getPreReplyID();
			entity.replyEntity.preReplierID = reply.getPreRepliorID();
			entity.replyEntity.preReplierName = reply.getPreRepliorName();
			// Content may parse into several view entities. Only the first is kept, and if parsing
			// yields none the row has no entity.
			ArrayList<ViewDataEntity> entityList = ParseUtil.parsing(reply.getContent());
			if (entityList != null && !entityList.isEmpty()) {
				entity.replyEntity.entity = entityList.get(0);//只显示第一个内容
			}
			entity.replyEntity.replyTime = reply.getCreateTime();
			// Deletable because rows added here are always the current user's own replies: their
			// creator ID is set from the request's RepliorID, which is the user ID.
			entity.replyEntity.isCanDelete = true;
			// Appended at the end, so new replies show last; the adapter sees the row only after
			// notifyDataSetChanged.
			mDataList.add(entity);
		}
	}
	
	/**
	 * Function：删除回复
	 */
	private void deleteReply(String replyID) {
		ItemEntity rEntity = null;
		// Linear search for the first reply row with this ID. The talk row is passed over because
		// its replyEntity is null.
		for (ItemEntity ie : mDataList) {
			if (ie.replyEntity != null && ie.replyEntity.replyID.equals(replyID)) {
				rEntity = ie;
				break;
			}
		}
		// If nothing matched, rEntity stays null and remove(null) leaves the list unchanged.
		mDataList.remove(rEntity);//删除回复
	}

	/**
	 * Function：显示键盘
	 */
	private void showKeyboard() {
		// Same hint rule as in init, rerun because mCurrentEntity has just changed.
		if (mCurrentEntity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
			mEmojiView.setContentHint("回复 " + mCurrentEntity.talkEntity.talkerName);
		} else {
			mEmojiView.setContentHint("回复 " + mCurrentEntity.replyEntity.replierName);
		}
		mEmojiView.showKeyboard();
	}
	
	/**
	 * Function：刷新显示
	 */
	private void notifyDataSetChanged() {
		// The helper is notified first, then the adapter rereads mDataList and redraws its rows.
		mGifTextViewHelper.notifyDataSetChanged();
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Function：启动举报界面
	 */
	private void startReportTalkActivity(ItemEntity entity) {
		Intent intent = new Intent();
		intent.setClassName(this, "com.zenreren.talk.ReportTalkActivity");
		// The entity must carry a talkEntity. Only its talkID plus the user and system IDs go to
		// the report screen.
		intent.putExtra("talkID", entity.talkEntity.talkID);
		intent.putExtra("userID", mTalkParamBean.getUserID());
		intent.putExtra("sysID", mTalkParamBean.getSysID());
		startActivity(intent);
	}
	
	/**
	 * Function：关闭Activity
	 */
	private void closeActivity() {
		// mFirstEntity is normally also element 0 of mDataList, so it is flattened twice. The
		// second pass just turns an existing String into the same string again.
		SpanStrBuilderToStr(mFirstEntity);
		SpanStrBuilderToStr(mDataList);//把text重新变为普通字符串
		mGifTextViewHelper.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("firstEntity", mFirstEntity);
		intent.putExtra("dataList", mDataList);
		// The caller receives both extras under RESULT_CODE_DETAIL. After a successful talk
		// delete, dataList is empty.
		setResult(TalkGlobal.RESULT_CODE_DETAIL, intent);
		finish();
	}

	/**
	 * Function：重新组装
	 */
	private void SpanStrBuilderToStr(ArrayList<ItemEntity> dataList) {

		// A null or empty list is a no-op, which is the case after a successful talk delete has
		// cleared the list.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}

		for (ItemEntity data : dataList) {
			SpanStrBuilderToStr(data);
		}
		
	}

	/**
	 * Function：重新组装
	 */
	private void SpanStrBuilderToStr(ItemEntity data) {
		// A talk entity takes priority over a reply entity. A row with neither is left untouched.
		ViewDataEntity entity = null;
		if (data.talkEntity != null) {
			entity = data.talkEntity.entity;
		} else if (data.replyEntity != null) {
			entity = data.replyEntity.entity;
		}
		if (entity != null) {
			// toString keeps only the characters of whatever CharSequence text holds; null or
			// empty text is skipped.
			if (entity.text != null && !entity.text.equals("")) {
				entity.text = entity.text.toString();
			}
		}
	}
	
	/**
	 * Function：发送回复
	 */
	private void addReplyByNet(String talkID, String preReplyID, String replyContent, String preRepliorID, String preRepliorName) {
		// For adds, the security code is derived from the theme ID. The delete calls instead
		// derive it from the ID of the reply or talk being removed.
		String safeCode = EncryptUtil.reverseMD5(mTalkParamBean.getThemeID());
		Prm_AddReplyBean bean = new Prm_AddReplyBean("addthemereply", safeCode, mTalkParamBean.getSysID(), 
				mTalkParamBean.getThemeID(), talkID, preReplyID, replyContent, mTalkParamBean.getUserID());
		String httpMethod = "get";
		AddReplyAsyncTask task = new AddReplyAsyncTask();
		// The arguments are positional: the task reads the URL, bean, method, preRepliorID and
		// preRepliorName as params 0 to 4, so both sides must change together.
		task.execute(TalkGlobal.mBaseUrl, bean, httpMethod, preRepliorID, preRepliorName);
	}
	
	/**
	 * Function：删除回复
	 */
	private void deleteReplyByNet(ItemEntity entity) {
		// Whether the operator may delete is signalled by getDelType, computed from the current
		// user and the theme creator.
		String safeCode = EncryptUtil.reverseMD5(entity.replyEntity.replyID);
		Prm_DeleteReplyBean bean = new Prm_DeleteReplyBean("delthemereplybyid", safeCode, 
				mTalkParamBean.getThemeID(), entity.replyEntity.replyID, getDelType(), mTalkParamBean.getUserID());
		String httpMethod = "get";
		DeleteReplyAsyncTask task = new DeleteReplyAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, bean, httpMethod);
	}
	
	/**
	 * Function：删除说说
	 */
	private void deleteTalkByNet(ItemEntity entity) {
		String safeCode = EncryptUtil.reverseMD5(entity.talkEntity.talkID);
		Prm_DeleteTalkBean bean = new Prm_DeleteTalkBean("delthemetalkbyid", safeCode, 
				mTalkParamBean.getThemeID(), entity.talkEntity.talkID, getDelType(), mTalkParamBean.getUserID());
		String httpMethod = "get";
		DeleteTalkAsyncTask task = new DeleteTalkAsyncTask();
		task.execute(TalkGlobal.mBaseUrl, bean, httpMethod);
	}
	
	/**
	 * Function：获取删除类型
	 */
	private int getDelType() {
		// Example: user U1 deleting in a theme that U1 created sends DelType 2; any other user
		// sends 1.
		int delType = 1;
		if (mTalkParamBean.getUserID().equals(mThemeCreatorID)) {
			delType = 2;//如果是主题创建者
		}
		return delType;
	}
	
	/**
	 * 发布回复
	 */
	private class AddReplyAsyncTask extends AsyncTask<Object, Void, Integer> {

		/**
		 * These outcome codes are private to each task. The initial 0 is never returned, since
		 * every branch assigns one of them.
		 */
		private final int no_network = 16;
		private final int success = 17;
		private final int fail = 18;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground completes.
		 */
		private Rtn_Reply reply = null;

		@Override
		protected Integer doInBackground(Object... params) {
			int result = 0;
			// A network state of 0 is treated as offline, and the request is skipped.
			if (NetworkStateUtil.getNetworkState(TalkDetailActivity.this) == 0) {
				result = no_network;
			} else {
				String baseUrl = (String) params[0];
				Prm_AddReplyBean paramBean = (Prm_AddReplyBean) params[1];
				String httpMethod = (String) params[2];
				String preRepliorID = (String) params[3];
				String preRepliorName = (String) params[4];
				String json = null;
				// The map keys are the request parameter names sent to the server; each value
				// comes from the bean's getter.
				if ("get".equalsIgnoreCase(httpMethod)) {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("Method", paramBean.getMethod());
					paramMap.put("SecCode", paramBean.getSecCode());
					paramMap.put("SysID", paramBean.getSysID());
					paramMap.put("ThemeID", paramBean.getThemeID());
					paramMap.put("TalkID", paramBean.getTalkID());
					paramMap.put("PreReplyID", paramBean.getPreReplyID());
					paramMap.put("ReplyContent", paramBean.getReplyContent());
					paramMap.put("RepliorID", paramBean.getRepliorID());
					json = WebApiUtil.doGetJson(baseUrl, paramMap);
				} else {
					json = WebApiUtil.doPostByFormReWrite(baseUrl, paramBean);
				}
				ArrayList<Rtn_AddReplyResultBean> resultBeanList 
					= WebApiUtil.getArrayList(json, Rtn_AddReplyResultBean.class);
				// Only the first element of the returned list is checked. A null or empty list
				// counts as failure.
				if (resultBeanList != null && !resultBeanList.isEmpty()) {
					Rtn_AddReplyResultBean replyBean = resultBeanList.get(0);
					// A result of 1 means success; any other value is a failure.
					if (replyBean.getResultModel().getResult() == 1) {
						result = success;
						reply = replyBean.getAddReplyReturnModel();
						if (reply != null) {
							// The request's own values fill in the creator, the pre-reply fields
							// and the content, so addReply can build the row without another
							// fetch.
							reply.setCreatorID(paramBean.getRepliorID());
							reply.setPreReplyID(paramBean.getPreReplyID());
							reply.setPreRepliorID(preRepliorID);
							reply.setPreRepliorName(preRepliorName);
							reply.setContent(paramBean.getReplyContent());
						}
					} else {
						result = fail;
					}
				} else {
					result = fail;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Skipped entirely once the activity is destroyed, so the list and views are not
			// touched after onDestroy.
			if (!mIsActivityDestroy) {
				if (result == no_network) {
					toast(mResUtil.getIdFromString("no_network"));
				} else if (result == success) {
					toast(mResUtil.getIdFromString("talk_add_reply_success"));
					addReply(reply);
					notifyDataSetChanged();
				} else if (result == fail) {
					toast(mResUtil.getIdFromString("talk_add_reply_fail"));
				}
				// Cleared for every outcome so the user can send again.
				mIsAddingReply = false;
			}
		}
		
	}
	
	/**
	 * 删除回复
	 */
	private class DeleteReplyAsyncTask extends AsyncTask<Object, Void, Integer> {

		private final int no_network = 16;
		private final int success = 17;
		private final int fail = 18;
		private String replyID = null;

		@Override
		protected Integer doInBackground(Object... params) {
			int result = 0;
			// Same offline check and first-element result rule as the add task.
			if (NetworkStateUtil.getNetworkState(TalkDetailActivity.this) == 0) {
				result = no_network;
			} else {
				String baseUrl = (String) params[0];
				Prm_DeleteReplyBean paramBean = (Prm_DeleteReplyBean) params[1];
				String httpMethod = (String) params[2];
				String json = null;
				if ("get".equalsIgnoreCase(httpMethod)) {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("Method", paramBean.getMethod());
					paramMap.put("SecCode", paramBean.getSecCode());
					paramMap.put("ThemeID", paramBean.getThemeID());
					paramMap.put("ReplyID", paramBean.getReplyID());
					paramMap.put("DelType", paramBean.getDelType()+"");
					paramMap.put("OperatorID", paramBean.getOperatorID());
					json = WebApiUtil.doGetJson(baseUrl, paramMap);
				} else {
					json = WebApiUtil.doPostByFormReWrite(baseUrl, paramBean);
				}
				ArrayList<Rtn_DeleteResultBean> resultBeanList 
					= WebApiUtil.getArrayList(json, Rtn_DeleteResultBean.class);
				if (resultBeanList != null && !resultBeanList.isEmpty()) {
					Rtn_DeleteResultBean resultBean = resultBeanList.get(0);
					if (resultBean.getResult() == 1) {
						result = success;
						// Taken from the request, not the response, so deleteReply removes exactly
						// the row that was asked for.
						replyID = paramBean.getReplyID();
					} else {
						result = fail;
					}
				} else {
					result = fail;
				}
			}
			return result;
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
	 * 删除说说
	 */
	private class DeleteTalkAsyncTask extends AsyncTask<Object, Void, Integer> {

		private final int no_network = 16;
		private final int success = 17;
		private final int fail = 18;

		@Override
		protected Integer doInBackground(Object... params) {
			int result = 0;
			if (NetworkStateUtil.getNetworkState(TalkDetailActivity.this) == 0) {
				result = no_network;
			} else {
				String baseUrl = (String) params[0];
				Prm_DeleteTalkBean paramBean = (Prm_DeleteTalkBean) params[1];
				String httpMethod = (String) params[2];
				String json = null;
				if ("get".equalsIgnoreCase(httpMethod)) {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("Method", paramBean.getMethod());
					paramMap.put("SecCode", paramBean.getSecCode());
					paramMap.put("ThemeID", paramBean.getThemeID());
					paramMap.put("TalkID", paramBean.getTalkID());
					paramMap.put("DelType", paramBean.getDelType()+"");
					paramMap.put("OperatorID", paramBean.getOperatorID());
					json = WebApiUtil.doGetJson(baseUrl, paramMap);
				} else {
					json = WebApiUtil.doPostByFormReWrite(baseUrl, paramBean);
				}
				ArrayList<Rtn_DeleteResultBean> resultBeanList 
					= WebApiUtil.getArrayList(json, Rtn_DeleteResultBean.class);
				if (resultBeanList != null && !resultBeanList.isEmpty()) {
					Rtn_DeleteResultBean resultBean = resultBeanList.get(0);
					if (resultBean.getResult() == 1) {
						// No ID is kept here, because success closes the whole screen instead of
						// removing one row.
						result = success;
					} else {
						result = fail;
					}
				} else {
					result = fail;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!mIsActivityDestroy) {
				if (result == no_network) {
					toast(mResUtil.getIdFromString("no_network"));
				} else if (result == success) {
					toast(mResUtil.getIdFromString("talk_delete_success"));
					// The replies go with the talk: the list is emptied before closing, so the
					// caller receives an empty dataList.
					mDataList.clear();
					closeActivity();
				} else if (result == fail) {
					toast(mResUtil.getIdFromString("talk_delete_fail"));
				}
				mIsDeletingTalk = false;
			}
		}
		
	}

	/**
	 * Function：点击控件的监听器
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the back image is registered with this listener; any other ID falls through and
			// does nothing.
			if (id == mResUtil.getIdFromView("backImageView")) {//关闭
				closeActivity();
			}
		}
		
	}
	
	/**
	 * Function：点击列表项事件
	 */
	private class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
			// Position 0 is the talk row. Tapping it neither changes the target nor opens the
			// keyboard.
			if (position != 0) {
				mCurrentEntity = mDataList.get(position);
				showKeyboard();
			}
		}
		
	}
	
	/**
	 * Function：点击发送按钮事件
	 */
	private class SendBtnClickListener implements EmojiView.OnClickSendBtnListener {

		@Override
		public void send(Editable editable) {
			if (!mIsAddingReply) {
				// Whitespace-only input is treated as empty and never sent.
				String content = editable.toString().trim();
				if ("".equals(content)) {
					toast(mResUtil.getIdFromString("talk_please_input_content"));
				} else {
					// Set before the request, so another tap while it runs only shows the
					// talk_is_adding toast.
					mIsAddingReply = true;
					// Emoji are re-encoded by EmojiUtil before the content is sent.
					content = EmojiUtil.remakeEmojiText(content);
					// On the talk, a top-level reply goes to that talk. On someone else's reply,
					// it goes under the first talk with that reply as its parent. On one's own
					// reply, it becomes a top-level reply to the first talk with no parent.
					if (mCurrentEntity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
						addReplyByNet(mCurrentEntity.talkEntity.talkID, null, content,	null, null);
					} else {
						if (mCurrentEntity.replyEntity.replierID.equals(mTalkParamBean.getUserID())) {
							addReplyByNet(mFirstEntity.talkEntity.talkID, null, content, null, null);
						} else {
							addReplyByNet(mFirstEntity.talkEntity.talkID, 
									mCurrentEntity.replyEntity.replyID, content,
									mCurrentEntity.replyEntity.replierID, 
									mCurrentEntity.replyEntity.replierName
							);
						}
					}
				}
			} else {
				toast(mResUtil.getIdFromString("talk_is_adding"));
			}
		}
		
	}
	
	/**
	 * Function：点击文本事件
	 */
	private class TextClickListener implements ListBaseAdapter.OnTextClickListener {

		@Override
		public void onClick(int action, ItemEntity entity) {
			if (action == ACTION_REPLY) {//回复
				// Retargets the next reply to the tapped row. Unlike a list tap, this also works
				// on the talk row.
				mCurrentEntity = entity;
				showKeyboard();
			} else if (action == ACTION_REPORT) {//举报
				startReportTalkActivity(entity);
			} else if (action == ACTION_DELETE) {//删除
				if (entity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
					// Talks and replies use separate busy flags, so a reply delete can start while
					// a talk delete is still running.
					if (!mIsDeletingTalk) {
						DeleteDialogUtil.showDialog(TalkDetailActivity.this,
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
						DeleteDialogUtil.showDialog(TalkDetailActivity.this,
								mResUtil.getIdFromString("talk_delete_reply_dialog_title"),
								mResUtil.getIdFromString("talk_delete_reply_dialog_message"),
								mResUtil.getIdFromString("talk_delete_dialog_negative"),
								mResUtil.getIdFromString("talk_delete_dialog_positive"),
								new DeleteDialogListener(entity));
					} else {
						toast(mResUtil.getIdFromString("talk_is_deleting"));
					}
				}
			}
		}
		
	}
	
	/**
	 * Function：删除说说或回复的确认事件
	 */
	private class DeleteDialogListener implements DeleteDialogUtil.OnDeleteDialogListener {
		
		/**
		 * The row chosen when the dialog opened. confirm acts on it even if mCurrentEntity changes
		 * later.
		 */
		private ItemEntity entity = null;
		
		public DeleteDialogListener(ItemEntity ie) {
			this.entity = ie;
		}

		/**
		 * Dismiss and cancel need no action, because nothing is started before confirm.
		 */
		@Override
		public void dismiss() {
			
		}
		
		@Override
		public void cancel() {
			
		}

		@Override
		public void confirm() {
			if (entity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
				// Set before the task starts and reset in that task's onPostExecute.
				mIsDeletingTalk = true;
				deleteTalkByNet(entity);
			} else if (entity.itemType == TalkGlobal.ITEM_TYPE_REPLY) {
				mIsDeletingReply = true;
				deleteReplyByNet(entity);
			}
		}
		
	}
	
}
