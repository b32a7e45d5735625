/*
 * Lets a user file a report against a talk: they tick one or more numbered reasons, type an
 * explanation (required when the last reason is ticked) and may attach up to three cropped
 * pictures. Pictures come from the gallery or camera app and pass through a crop app. They appear
 * newest first in a grid whose last cell is an add placeholder. On submit, any pictures are first
 * uploaded to an FTP server by one background task, whose URLs are joined and handed to a second
 * task that sends the report to the web API; without pictures the second task runs directly.
 * mIsAddingReport blocks repeat submits while either task runs, and mIsActivityDestroy keeps their
 * results away from a destroyed screen.
 */
package com.zenreren.talk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.adapter.CommonBaseAdapter;
import com.ixlefen.adapter.ViewHolder;
import com.ixlefen.bean.OperateBean;
import com.ixlefen.bean.PictureBean;
import com.ixlefen.bean.ResultBean;
import com.ixlefen.util.BitmapUtil;
import com.ixlefen.util.CameraAppUtil;
import com.ixlefen.util.CropPictureAppUtil;
import com.ixlefen.util.DialogUtil;
import com.ixlefen.util.FileNameUtil;
import com.ixlefen.util.GalleryAppUtil;
import com.ixlefen.util.ResUtil;
import com.ftp.FtpUtil;
import com.ftp.OnFtpTransferListener;
import com.zenreren.talk.bean.Prm_AddReportBean;
import com.zenreren.talk.bean.Rtn_AddReportResultBean;
import com.zenreren.talk.global.TalkGlobal;
import com.zenreren.talk.util.ActionBarUtil;
import com.zenreren.talk.util.FtpServerUtil;
import com.zenreren.talk.util.NetworkStateUtil;
import com.zenreren.talk.util.ToastUtil;
import com.zenreren.talk.util.WebApiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ReportTalkActivity extends Activity {
	private ImageView mBackImageView = null;
	private TextView mBarOperateText = null;
	
	private CheckBox mRadioButton1 = null;
	private CheckBox mRadioButton2 = null;
	private CheckBox mRadioButton3 = null;
	private CheckBox mRadioButton4 = null;
	private CheckBox mRadioButton5 = null;
	private CheckBox mRadioButton6 = null;
	
	private EditText mContentText = null;
	private GridView mAddGridView = null;
	
	private ProgressDialog mUploadDialog = null;
	private AddGridAdapter mAddGridAdapter = null;
	/**
	 * Holds the six reason boxes in order; a box's index plus one is its reason number in
	 * mReasonType, and the last box is the one that requires an explanation.
	 */
	private ArrayList<CheckBox> mRadioList = null;
	
	private FtpUtil mFtpUtil = null;
	private ResUtil mResUtil = null;
	private DialogUtil mDialogUtil = null;
	
	private String mTalkID = null;
	private String mUserID = null;
	private String mSysID = null;
	/**
	 * Reason numbers of the ticked boxes joined by "|", rebuilt on each submit and sent as
	 * ReasonType.
	 */
	private String mReasonType = "";
	/**
	 * Both are resolved from mSysID on the first upload and reused by later uploads from this
	 * screen; the attachment URL is the prefix each uploaded file name is appended to.
	 */
	private String mFtpDirectory = null;
	private String mAttachImageUrl = null;
	
	/**
	 * Grid data shared with the adapter: chosen pictures newest first, followed by mAddPictureBean
	 * while fewer than ADD_MAX_PICTURE_NUMBER pictures are chosen.
	 */
	private ArrayList<PictureBean> mPictureBeanList = null;
	/**
	 * Paths of the chosen pictures, refilled from mPictureBeanList by getPicturePathList just
	 * before each submit.
	 */
	private ArrayList<String> mPicturePathList = null;
	/**
	 * Placeholder cell with no name or path; it is compared by identity to tell it apart from real
	 * pictures.
	 */
	private PictureBean mAddPictureBean = null;
	
	/**
	 * Which external app was last launched; onActivityResult dispatches on this rather than on the
	 * request code.
	 */
	private int mAddGridItemAction = 0;
	
	/**
	 * Thumbnail width and height in pixels, read from a dimension resource.
	 */
	private int mAddPictureViewWH = 0;
	
	/**
	 * True from a submit until the report task ends or the upload fails; while true, a submit tap
	 * only shows a toast.
	 */
	private boolean mIsAddingReport = false;
	/**
	 * Set in onDestroy so the tasks' onPostExecute skip all UI work once the screen is gone.
	 */
	private boolean mIsActivityDestroy = false;
	
	private static final int ACTION_GALLERY = 17;
	private static final int ACTION_CAMERA = 18;
	private static final int ACTION_CROP = 19;
	
	
	/**
	 * Maximum number of pictures; addPictureToGridView drops the placeholder once the list would
	 * grow past this size.
	 */
	private static final int ADD_MAX_PICTURE_NUMBER = 3;
	
	

	/**
	 * One click handler shared by the back button, the submit text and the six reason boxes, told
	 * apart by comparing view ids resolved by name.
	 */
	private class ViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == mResUtil.getIdFromView("backImageView")){
				finish();
			}
			else if(id == mResUtil.getIdFromView("operateText")){
				if(!mIsAddingReport){
					String content = mContentText.getText().toString().trim();
					
					mReasonType = "";
					for(int i = 0; i < mRadioList.size(); i++){
						CheckBox radio = mRadioList.get(i);
						if(radio.isChecked()){
							// Ticked boxes 1 and 3 give "1|3|" here, and the trailing bar is cut
							// below to leave "1|3".
							mReasonType += (i + 1) + "|";
						}
					}
					if(mReasonType.length() > 0){
						mReasonType = mReasonType.substring(0, mReasonType.length() - 1);
					}
					
					if("".equals(mReasonType)){
						toast(mResUtil.getIdFromString("talk_please_select_content"));
						return;
					}
					
					// Only the last reason needs a written explanation; other reasons may be sent
					// with empty content.
					CheckBox radio = mRadioList.get(mRadioList.size() - 1);
					if(radio.isChecked() && "".equals(content)){
						toast(mResUtil.getIdFromString("talk_please_input_content"));
						return;
					}
					
					// Set before any task starts, so a second tap goes to the else branch until a
					// task clears it.
					mIsAddingReport = true;
					getPicturePathList();
					if(mPicturePathList != null && !mPicturePathList.isEmpty()){
						// Passes a new list so the background task's paths are unaffected by later
						// changes to mPicturePathList.
						uploadPictureByNet(content, new ArrayList<String>(mPicturePathList));
					}
					else{
						// No pictures: the report is sent with a null attachment URL and without a
						// progress dialog.
						addReportByNet(content, null);
					}
				}
				else{
					toast(mResUtil.getIdFromString("talk_is_adding"));
				}
			}
			else if(id == mResUtil.getIdFromView("radioButton1") ||
					id == mResUtil.getIdFromView("radioButton2") ||
					id == mResUtil.getIdFromView("radioButton3") ||
					id == mResUtil.getIdFromView("radioButton4") ||
					id == mResUtil.getIdFromView("radioButton5") ||
					id == mResUtil.getIdFromView("radioButton6")){
				setCheckedRadio(id);
			}
		}
		
	}

	/**
	 * Taps on the placeholder open the picture source chooser; taps on a picture offer delete or
	 * preview.
	 */
	private class AddGridItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PictureBean bean = mPictureBeanList.get(position);
			if(bean == mAddPictureBean){
				showAddPictureDialog();
			}
			else{
				showDeleteOrPreviewDialog(bean);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created first because every later layout, view, string and dimension id is looked up
		// through it by name.
		mResUtil = new ResUtil(this);
		setContentView(mResUtil.getIdFromLayout("talk_report_activity"));
		
		// Order matters: init needs the views found here, and registerListener needs the action
		// bar views and mRadioList that init creates.
		findView();
		init();
		registerListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsActivityDestroy = true;
		
		mPictureBeanList.clear();
		mPicturePathList.clear();
		if(mUploadDialog != null && mUploadDialog.isShowing()){
			mUploadDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery or camera result: a successful pick is sent to the crop app and the action
		// becomes ACTION_CROP, so the next result is read as the crop output.
		if(mAddGridItemAction == ACTION_GALLERY || mAddGridItemAction == ACTION_CAMERA){
			ResultBean bean = null;
			if(mAddGridItemAction == ACTION_GALLERY){
				bean = GalleryAppUtil.onActivityResult(this, requestCode, resultCode, data);				
			}
			else{
				bean = CameraAppUtil.onActivityResult(this, requestCode, resultCode, data);
			}
			if(bean.result){
				CropPictureAppUtil.cropPicture(this, Uri.parse("file:///" + bean.path));
				mAddGridItemAction = ACTION_CROP;
			}
		}
		else if(mAddGridItemAction == ACTION_CROP){
			// Crop result: the cropped file gets a thumbnail the size of a grid cell and is put at
			// the front of the grid.
			ResultBean bean = CropPictureAppUtil.onActivityResult(this, requestCode, resultCode, data);
			if(bean.result){
				PictureBean pictureBean = new PictureBean(FileNameUtil.getName(bean.path), bean.path,
						BitmapUtil.getBitmap(bean.path, mAddPictureViewWH, mAddPictureViewWH));
				addPictureToGridView(pictureBean);
			}
		}
	}
	
	
	
	private void findView(){
		mRadioButton1 = findViewById(mResUtil.getIdFromView("radioButton1"));
		mRadioButton2 = findViewById(mResUtil.getIdFromView("radioButton2"));
		mRadioButton3 = findViewById(mResUtil.getIdFromView("radioButton3"));
		mRadioButton4 = findViewById(mResUtil.getIdFromView("radioButton4"));
		mRadioButton5 = findViewById(mResUtil.getIdFromView("radioButton5"));
		mRadioButton6 = findViewById(mResUtil.getIdFromView("radioButton6"));
		
		mContentText = findViewById(mResUtil.getIdFromView("contentText"));
		mAddGridView = findViewById(mResUtil.getIdFromView("addGridView"));
	}

	/**
	 * Reads the talk, user and system ids from the launching intent; they fill the report request,
	 * the FTP info request and the FTP directory.
	 */
	private void init(){
		Intent intent = getIntent();
		mTalkID = intent.getStringExtra("talkID");
		mUserID = intent.getStringExtra("userID");
		mSysID = intent.getStringExtra("sysID");
		
		initActionBar();
		initAddGridView();
		
		mFtpUtil = new FtpUtil();
		mDialogUtil = new DialogUtil(this);
		mRadioList = new ArrayList<CheckBox>();
		
		mRadioList.add(mRadioButton1);
		mRadioList.add(mRadioButton2);
		mRadioList.add(mRadioButton3);
		mRadioList.add(mRadioButton4);
		mRadioList.add(mRadioButton5);
		mRadioList.add(mRadioButton6);
	}
	
	private void registerListener(){
		mBackImageView.setOnClickListener(new ViewClickListener());
		mBarOperateText.setOnClickListener(new ViewClickListener());
		mAddGridView.setOnItemClickListener(new AddGridItemClickListener());
		for(CheckBox radio : mRadioList){
			radio.setOnClickListener(new ViewClickListener());
		}
	}
	
	private void toast(int msgId){
		ToastUtil.toast(this, msgId);
	}
	
	private void initActionBar(){
		ActionBarUtil actionBarUtil = new ActionBarUtil();
		actionBarUtil.createActionBar(this, mResUtil.getIdFromLayout("talk_actionbar"));
		
		mBackImageView = actionBarUtil.getView(mResUtil.getIdFromView("backImageView"));
		TextView titleText = actionBarUtil.getView(mResUtil.getIdFromView("titleText"));
		mBarOperateText = actionBarUtil.getView(mResUtil.getIdFromView("operateText"));
		
		titleText.setText(mResUtil.getIdFromString("talk_actionbar_titleText_report"));
		mBarOperateText.setVisibility(View.VISIBLE);
	}

	private void initAddGridView(){
		// The cell size is read first because the placeholder bitmap is scaled to it.
		mAddPictureViewWH = (int) getResources().getDimension(mResUtil.getIdFromDimen("talk_addImageView_wh_gridview_item"));
		mAddPictureBean = new PictureBean(null, null,
				BitmapUtil.getBitmap(this, mResUtil.getIdFromDrawable("talk_add_picture"),
						mAddPictureViewWH, mAddPictureViewWH));
		mPicturePathList = new ArrayList<String>(ADD_MAX_PICTURE_NUMBER);
		mPictureBeanList = new ArrayList<PictureBean>(ADD_MAX_PICTURE_NUMBER);
		// The grid starts with the placeholder as its only cell.
		mPictureBeanList.add(mAddPictureBean);
		mAddGridAdapter = new AddGridAdapter(this, mResUtil.getIdFromLayout("talk_gridview_item"), mPictureBeanList);
		mAddGridView.setAdapter(mAddGridAdapter);
	}
	
	/**
	 * Choosing gallery or camera records the action before opening the app, so onActivityResult
	 * knows which helper parses the result.
	 */
	private void showAddPictureDialog(){
		String title = getResources().getString(mResUtil.getIdFromString("emoji_dialog_picture_title"));
		String gallery = getResources().getString(mResUtil.getIdFromString("emoji_dialog_gallery"));
		String camera = getResources().getString(mResUtil.getIdFromString("emoji_dialog_camera"));
		
		// operate types: 4 = gallery, 3 = camera
		ArrayList<OperateBean> dataList = new ArrayList<OperateBean>();
		dataList.add(new OperateBean(4, gallery));
		dataList.add(new OperateBean(3, camera));
		
		mDialogUtil.dialog(this, title, dataList, new DialogUtil.OnOperateListener() {
			
			@Override
			public void operate(int operate) {
				switch(operate){
				case 4:
					mAddGridItemAction = ACTION_GALLERY;
					GalleryAppUtil.openGalleryApp(ReportTalkActivity.this);
					break;
				case 3:
					mAddGridItemAction = ACTION_CAMERA;
					CameraAppUtil.openCameraApp(ReportTalkActivity.this);
					break;
				}
			}
			
			@Override
			public void dismiss() {
			}
		});
	}
	
	/**
	 * Offers delete or preview for a chosen picture; preview opens the file through an image
	 * viewing intent.
	 */
	private void showDeleteOrPreviewDialog(final PictureBean bean){
		String title = bean.getName();
		String delete = getResources().getString(mResUtil.getIdFromString("emoji_dialog_delete"));
		String preview = getResources().getString(mResUtil.getIdFromString("emoji_dialog_preview"));
		
		// operate types: 1 = delete, 2 = preview
		ArrayList<OperateBean> dataList = new ArrayList<OperateBean>();
		dataList.add(new OperateBean(1, delete));
		dataList.add(new OperateBean(2, preview));
		
		mDialogUtil.dialog(this, title, dataList, new DialogUtil.OnOperateListener() {
			
			@Override
			public void operate(int operate) {
				switch(operate){
				case 1:
					deletePictureFromGridView(bean);
					break;
				case 2:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("file:///" + bean.getPath());
					intent.setDataAndType(uri, "image/*");
					startActivity(intent);
					break;
				}
			}
			
			@Override
			public void dismiss() {
			}
		});
	}
	
	

	/**
	 * With two pictures plus the placeholder, a third picture makes the size 4, so the placeholder
	 * is removed and the grid shows three pictures with no add cell.
	 */
	private void addPictureToGridView(PictureBean bean){
		mPictureBeanList.add(0, bean);
		if(mPictureBeanList.size() > ADD_MAX_PICTURE_NUMBER){
			mPictureBeanList.remove(mAddPictureBean);
		}
		mAddGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * After a removal the placeholder is appended again if it was gone, so the add cell returns as
	 * soon as a slot is free.
	 */
	private void deletePictureFromGridView(PictureBean bean){
		mPictureBeanList.remove(bean);
		if(!mPictureBeanList.contains(mAddPictureBean)){
			mPictureBeanList.add(mAddPictureBean);
		}	
		mAddGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Collects paths in grid order, skipping the placeholder, so the newest picture comes first.
	 */
	private void getPicturePathList(){
		mPicturePathList.clear();
		for(PictureBean bean : mPictureBeanList){
			if(bean != mAddPictureBean){
				mPicturePathList.add(bean.getPath());
			}
		}
	}
	
	/**
	 * Called after a successful report; the grid is reset to the placeholder only when pictures
	 * had been chosen.
	 */
	private void clearPicturePathList(){
		mPicturePathList.clear();
		if(mPictureBeanList.size() > 1){
			mPictureBeanList.clear();
			mPictureBeanList.add(mAddPictureBean);
			mAddGridAdapter.notifyDataSetChanged();
		}
	}
	
	private void setCheckedRadio(int viewId){
		for(int i = 0; i < mRadioList.size(); i++){
			CheckBox checkBox = mRadioList.get(i);
			if(checkBox.getId() == viewId){
				checkBox.setChecked(checkBox.isChecked());
			}
		}
		
		// After any reason tap, the explanation field is shown and focused while the last box is
		// ticked and hidden otherwise; INVISIBLE keeps its space in the layout.
		CheckBox radio = mRadioList.get(mRadioList.size() - 1);
		if(radio.isChecked()){
			mContentText.setVisibility(View.VISIBLE);
			mContentText.requestFocus();;
		}
		else{
			mContentText.setVisibility(View.INVISIBLE);
		}
	}
	
	
	

	
	/**
	 * The content and the path list travel as untyped params and are cast back in doInBackground.
	 */
	private void uploadPictureByNet(String content, ArrayList<String> pathList){
		UploadPictureAsyncTask asyncTask = new UploadPictureAsyncTask();
		asyncTask.execute(content, pathList);
	}
	
	/**
	 * Builds the request from the current mReasonType and the ids from the intent; "get" selects
	 * the query-parameter branch in AddReportAsyncTask.
	 */
	private void addReportByNet(String reasonExplain, String attachUrl){
		Prm_AddReportBean paramBean = new Prm_AddReportBean("addthemeprosecute", mTalkID, mUserID,
				mReasonType, reasonExplain, attachUrl);
		String httpMethod = "get";
		AddReportAsyncTask asyncTask = new AddReportAsyncTask();
		asyncTask.execute(TalkGlobal.mBaseUrl, paramBean, httpMethod);
	}
	

	/**
	 * Returns one of three codes; content and urlList are kept on the task so onPostExecute can
	 * build the report from them.
	 */
	private class UploadPictureAsyncTask extends AsyncTask<Object, Void, Integer>{

		private final int ftp_fail = 16;
		private final int success = 17;
		private final int fail = 18;
		
		private String content = null;
		private ArrayList<String> urlList = null;
		
		@Override
		protected void onPreExecute() {
			// The dialog stays up through the following report task, which dismisses it.
			mUploadDialog = ProgressDialog.show(ReportTalkActivity.this,
					getResources().getString(mResUtil.getIdFromString("talk_progress_dialog_title")),
					getResources().getString(mResUtil.getIdFromString("talk_progress_dialog_message")));
		}
		
		@Override
		protected Integer doInBackground(Object... params) {

			// FTP server details are fetched from the web service only when FtpServerUtil reports
			// they are needed; a null answer ends the task with ftp_fail.
			if(FtpServerUtil.isNeedGetFtpInfo()){
				String[] ftpArray = FtpServerUtil.getFtpServerInfoByWS(ReportTalkActivity.this, mUserID);
				boolean isGetFtpInfoSuccess = ftpArray != null;
				if(!isGetFtpInfoSuccess){
					return ftp_fail;
				}
				FtpServerUtil.initFtpInfo(ftpArray);
			}
			
			if(mFtpDirectory == null){
				mFtpDirectory = FtpServerUtil.getFtpDirectory(mSysID);
			}
			if(mAttachImageUrl == null){
				mAttachImageUrl = FtpServerUtil.getAttachmentUrl(mFtpDirectory);
			}
			
			// Logs in with the gbk charset using the server details held in TalkGlobal.
			boolean loginFlag = mFtpUtil.login(TalkGlobal.mFtpIP, TalkGlobal.mFtpPort, TalkGlobal.mFtpUserName,
					TalkGlobal.mFtpPassword, "gbk");
			if(!loginFlag){
				return fail;
			}
			
			// A missing directory is created and entered once more; if that still fails the
			// session is closed and the task returns fail.
			boolean changeFlag = mFtpUtil.changeDirectory(mFtpDirectory);
			if(!changeFlag){
				FtpServerUtil.createFtpDirectory(mFtpUtil, mFtpDirectory);
				changeFlag = mFtpUtil.changeDirectory(mFtpDirectory);
			}
			if(!changeFlag){
				mFtpUtil.disconnect();
				return fail;
			}
			
			content = (String) params[0];
			ArrayList<String> pathList = (ArrayList<String>) params[1];
			// Each file is tried even after an earlier failure; a failed file adds no URL.
			int failCount = 0;
			for(String path : pathList){
				boolean uploadFlag = mFtpUtil.upload(new File(path), TalkGlobal.FTP_RESTART_AT, new FtpTransferListener());
				if(!uploadFlag){
					failCount++;
				}
				else{					
					// The name without its directory, e.g. "/sdcard/crop/a.jpg" gives "a.jpg", which
					// is appended directly to the base URL (it ends with "/").
					String name = path.substring(path.lastIndexOf(File.separator) + 1);
					String url = mAttachImageUrl + name;
					if(urlList == null){
						urlList = new ArrayList<String>(pathList.size());
					}
					urlList.add(url);
				}
			}
			// Success only when every file uploaded; a partial upload counts as fail, so none of
			// its URLs are sent.
			int result = fail;
			if(failCount == 0){
				result = success;
			}
			mFtpUtil.disconnect();
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(!mIsActivityDestroy){
				// On either failure code the dialog closes and mIsAddingReport is cleared so the
				// user can submit again.
				if(result == ftp_fail || result == fail){
					mUploadDialog.dismiss();
					toast(mResUtil.getIdFromString("talk_upload_picture_fail"));
					mIsAddingReport = false;
				}
				else if(result == success){
					// Joins the URLs with "|", e.g. URLs a and b give "a|b", then starts the
					// report task with them while the dialog stays open.
					String attachUrl = "";
					for(int i = 0; i < urlList.size(); i++){
						String url = urlList.get(i);
						attachUrl += url;
						if(i < urlList.size() - 1){
							attachUrl += "|";
						}
					}
					addReportByNet(content, attachUrl);
				}
			}
		};
		
	}
	
	/**
	 * Sends the report and maps the reply to one of three codes; mUploadDialog is only present
	 * when the upload task ran first.
	 */
	private class AddReportAsyncTask extends AsyncTask<Object, Void, Integer>{
		
		private final int no_network = 16;
		private final int success = 17;
		private final int fail = 18;

		@Override
		protected Integer doInBackground(Object... params) {
			// Connectivity is checked first; without a network no request is made.
			int networkState = NetworkStateUtil.getNetworkState(ReportTalkActivity.this);
			// 0 means no network
			if(networkState == 0){
				return no_network;
			}
			
			String baseUrl = (String) params[0];
			Prm_AddReportBean paramBean = (Prm_AddReportBean) params[1];
			String httpMethod = (String) params[2];
			
			String json = null;
			// GET sends the bean's fields as named query parameters; any other method posts the
			// bean as a form.
			if("get".equalsIgnoreCase(httpMethod)){
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("Method", paramBean.getMethod());
				paramMap.put("TalkID", paramBean.getTalkID());
				paramMap.put("ProsecutorID", paramBean.getProsecutorID());
				paramMap.put("ReasonType", paramBean.getReasonType() + "");
				paramMap.put("ReasonExplain", paramBean.getReasonExplain());
				paramMap.put("AttachUrl", paramBean.getAttachUrl());
				try {
					json = WebApiUtil.doGetJson(baseUrl, paramMap);
				} catch (Exception e) {
				}
			}
			else{
				json = WebApiUtil.doPostByFormReWrite(baseUrl, paramBean);
			}
			
			// The reply is read as a list; the report succeeds only when its first item has result
			// 1, and an empty or missing reply counts as fail.
			ArrayList<Rtn_AddReportResultBean> resultBeanList = WebApiUtil.convertJsonToList(json, Rtn_AddReportResultBean.class);
			if(resultBeanList != null && !resultBeanList.isEmpty()){
				Rtn_AddReportResultBean reportBean = resultBeanList.get(0);
				if(reportBean.getResult() == 1){
					return success;
				}
			}
			return fail;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(!mIsActivityDestroy){
				// The dialog exists only when pictures were uploaded first, hence the null and
				// showing checks.
				if(mUploadDialog != null && mUploadDialog.isShowing()){
					mUploadDialog.dismiss();
				}
				if(result == no_network){
					toast(mResUtil.getIdFromString("no_network"));
				}
				else if(result == success){
					toast(mResUtil.getIdFromString("talk_add_report_success"));
					// On success the picture grid is reset and the screen closes.
					clearPicturePathList();
					finish();
				}
				else if(result == fail){
					toast(mResUtil.getIdFromString("talk_add_report_fail"));
				}
				// Cleared after every outcome, so a failed or offline submit can be retried.
				mIsAddingReport = false;
			}
		};
	}
	
	/**
	 * Passed to each upload; every callback is empty, so no transfer progress is shown.
	 */
	private class FtpTransferListener implements OnFtpTransferListener{

		@Override
		public void started(long length) {
			
		}

		@Override
		public void transferred(int length, long currentTotalSize, long fileTotalSize) {
			
		}

		@Override
		public void aborted(long currentTotalSize) {
			
		}

		@Override
		public void failed(long currentTotalSize) {
			
		}

		@Override
		public void completed(long length) {
			
		}
		
	}
	

	/**
	 * Binds each bean's thumbnail; real pictures also show their file name, while the placeholder
	 * hides the name view so it takes no space.
	 */
	private class AddGridAdapter extends CommonBaseAdapter<PictureBean>{

		public AddGridAdapter(Context context, int layoutResID,
				ArrayList<PictureBean> dataList) {
			super(context, layoutResID, dataList);
		}

		@Override
		public void convert(ViewHolder viewHolder, PictureBean bean) {
			ImageView addImageView = (ImageView) viewHolder.getView(mResUtil.getIdFromView("addImageView"));
			TextView nameText = (TextView) viewHolder.getView(mResUtil.getIdFromView("nameText"));
			addImageView.setImageBitmap(bean.getThumbnailBitmap());
			if(bean != mAddPictureBean){
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(bean.getName());
			}
			else{
				nameText.setVisibility(View.GONE);
			}
		}
		
	}
	
}
