/*
 * Shows a horizontal strip of checkable text tabs inside a HorizontalScrollView, one tab per
 * FileInfo of a ShowInfo, with left and right step buttons. initTitleData builds the tabs and
 * checks the one at the ShowInfo's now-index. addTitleData and delTitleData append or remove one
 * tab and keep mTitles, textViews and the ShowInfo's file list and count at the same positions.
 * checkedView is the selected tab and lastCheckView is the tab to select if it is deleted; a tab
 * click updates both, stores the index in ShowInfo and passes it to
 * SwitchContentInterface.switchContent. initTitleData must run before the other public methods,
 * because they use mTitles, textViews and showInfo.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.model.FileInfo;
import com.zenreren.highqualitycourse.model.ShowInfo;
import com.zenreren.highqualitycourse.util.SwitchContentInterface;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabStripView extends LinearLayout {

	private SwitchContentInterface switchInterface;//切换内容
	private LinearLayout titleContentLayout;//textview+scrollview layout 
	private HorizontalScrollView scrollviewPage;
	private ImageButton scroll2Left, scroll2Right;
	private List<CheckedTextView> textViews;//check  textview list;
	private CheckedTextView checkedView,lastCheckView;//current checked textview obj
	private ArrayList<String> mTitles;//标题list title name
	private Context mContext;//context
	/**
	 * Both sizes go straight into LayoutParams, so they are raw pixels, not dp.
	 */
	private int titleWidth = 170;// text view width
	private int titleHeight = 60;// text view height
	int tabSwitch = 0;	
	int delSwitch=1;//删除
	private ShowInfo showInfo;

	public SlidingTabStripView(Context context) {
		super(context);
		mContext = context;
		// Inflating with a null root means the layout_ attributes on the layout's root element are
		// not applied when it is added here.
		View view = LayoutInflater.from(context).inflate(R.layout.pageslidilinglayout, null);
		addView(view);
		initViews(view);
	}

	public SlidingTabStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pageslidilinglayout, null);
		addView(view);
		initViews(view);
	}

	/**
	 * mTitles gets the file URLs, while the tabs show the file names. showInfo.getNowIndex() must
	 * be a valid index into the file list whenever that list is not empty, or textViews.get
	 * throws.
	 */
	public void initTitleData(ShowInfo showInfo, SwitchContentInterface switchInterface) {
		ArrayList<String> fileUrlList=new ArrayList<String>();
		for(int i=0;i<showInfo.getFileInfoList().size();i++){
			String fileURL = showInfo.getFileInfoList().get(i).getFileUrl();
			fileUrlList.add(fileURL);
		}
		mTitles = fileUrlList;
		this.showInfo = showInfo;
		this.switchInterface = switchInterface;
		// A later call replaces the tabs of the one before.
		if (textViews == null) {
			textViews = new ArrayList<CheckedTextView>();
		}
		textViews.clear();
		titleContentLayout.removeAllViews();
		for (FileInfo title : showInfo.getFileInfoList()) {
			CheckedTextView txtTitle = new CheckedTextView(mContext);
			LayoutParams lp = new LayoutParams(titleWidth, titleHeight);
			lp.leftMargin = 20;
			txtTitle.setSingleLine();
			txtTitle.setTextColor(Color.parseColor("#ffffff"));
			txtTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//文字下畫線
			txtTitle.setLayoutParams(lp);
			txtTitle.setEllipsize(TextUtils.TruncateAt.END);
			txtTitle.setBackgroundResource(R.drawable.checktextview_bg);
			txtTitle.setGravity(Gravity.CENTER);
			txtTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			String fileName = title.getFileName();
			txtTitle.setText(fileName);
			txtTitle.setOnClickListener(titleClickListener);// 在title中装载用响应事件的控件
			titleContentLayout.addView(txtTitle);
			textViews.add(txtTitle);
		}
			if(textViews.size() > 0){
				textViews.get(showInfo.getNowIndex()).setChecked(true);
				if(textViews.size()>1){
					int nowIndex =showInfo.getNowIndex();
					checkedView=textViews.get(nowIndex);
					// Example with three tabs: nowIndex 0 gives checked tab 0 and last tab 1, and
					// nowIndex 2 gives checked tab 2 and last tab 1.
					if(nowIndex==0){
						lastCheckView = textViews.get(showInfo.getNowIndex()+1);
					}else{
						lastCheckView = textViews.get(showInfo.getNowIndex()-1);
					}
				}else{
					// With a single tab, checkedView and lastCheckView are the same view.
					int nowIndex =showInfo.getNowIndex();
					checkedView=textViews.get(nowIndex);//自己
					lastCheckView= textViews.get(0);//上一个所选
				}
			}
		// The buttons are only made visible here and are never hidden here.
		if (isShowScrollBar()) {// 当mTitles的长度大于5时显示左右滚动按钮
			scroll2Left.setVisibility(View.VISIBLE);
			scroll2Right.setVisibility(View.VISIBLE);
		}
	}
	/**删除
	 */
	public void delTitleData(){
		//1.先获取删除前下标
		titleContentLayout.removeView(checkedView);
		// The index is read before the tab is removed, so the same position can be removed from
		// mTitles and the file list and the three lists stay aligned.
		int indexBefore=textViews.indexOf(checkedView);
		textViews.remove(checkedView);
		
		if(checkedView!=null){
			mTitles.remove(indexBefore);
			showInfo.getFileInfoList().remove(indexBefore);
			showInfo.setFileInfoList(showInfo.getFileInfoList());
		}
		System.out.println("SlidingTabStripView.delTitleData()===lastCheckView=="+lastCheckView+"====textViews.size()=="+textViews.size());
	// Example with tabs A B C D, B checked and last A: deleting B leaves A C D, checks A, sets
	// nowIndex 0, and gives lastCheckIndex 1, so C becomes the next fallback. If last were D,
	// lastCheckIndex would be 3, which equals the size, and D is at index 2, so A at index 0
	// becomes the fallback.
	if(lastCheckView!=null&&textViews.size()>0){
		lastCheckView.setChecked(true);
		showInfo.setNowIndex(textViews.indexOf(lastCheckView));
		checkedView=lastCheckView;				
		int lastCheckIndex=textViews.indexOf(lastCheckView)+1;////1就是后一个，0就是前一个。。。当checkview在倒数时，自己的后一个不存在了，使用后一个，如果后一个也不存在了，使用第一个
		if (lastCheckIndex==textViews.size()) {
			if(lastCheckView!=textViews.get(lastCheckIndex-1)){		
				lastCheckView=textViews.get(lastCheckIndex-1);
			}else{
				lastCheckView=textViews.get(0);
			}		
		}else{
			lastCheckView=textViews.get(lastCheckIndex);			
		}
	}
		if (!isShowScrollBar()) {// 当mTitles的长度不大于5时隐藏左右滚动按钮
			scroll2Left.setVisibility(View.INVISIBLE);
			scroll2Right.setVisibility(View.INVISIBLE);
		}
		indexBefore= textViews.indexOf(checkedView);

		// The file count drops by one even when no tab was removed.
		showInfo.setFileCount(showInfo.getFileCount()-1);
		invalidate();
	}
	public void addTitleData(String title) {
		CheckedTextView txtTitle = new CheckedTextView(mContext);
		txtTitle.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(titleWidth, titleHeight);
		lp.leftMargin = 20;
		txtTitle.setSingleLine();
		txtTitle.setTextColor(Color.parseColor("#ffffff"));
		txtTitle.setLayoutParams(lp);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setBackgroundResource(R.drawable.checktextview_bg);
		// Text after the last slash, so "a/b/c.pdf" gives "c.pdf". A string with no slash gives
		// lastIndexOf -1, so the whole string is kept.
		String fileName = title.substring(title.lastIndexOf("/")+1);
		txtTitle.setText(fileName);
		FileInfo info=new FileInfo();
		info.setFileName(fileName);
		info.setFileUrl(title);
		info.setDataFrom("3");
		ArrayList<FileInfo>fileInfoList= showInfo.getFileInfoList();
		fileInfoList.add(info);
		showInfo.setFileInfoList(fileInfoList);
		showInfo.setFileCount(showInfo.getFileCount()+1);
		txtTitle.setOnClickListener(titleClickListener);// 在title中装载用响应事件的控件
		titleContentLayout.addView(txtTitle);
		mTitles.add(title);
		textViews.add(txtTitle);
		// For the first tab only the reference is set; the view itself is not marked checked.
		if(textViews.size()==1){
			checkedView=textViews.get(0);
		}
		if (isShowScrollBar()) {// 当mTitles的长度大于5时显示左右滚动按钮
			scroll2Left.setVisibility(View.VISIBLE);
			scroll2Right.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	public int getCurrentIndex() {
		// Returns -1 when checkedView is null or no longer in the list.
		return textViews.indexOf(checkedView);
	}

	public CheckedTextView getCurrentChecked() {
		int currentIndex = getCurrentIndex();
		// Throws when getCurrentIndex returns -1.
		return textViews.get(currentIndex);
	}

	private View.OnClickListener titleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			CheckedTextView txtView = (CheckedTextView) view;
			// Clicking the tab that is already checked does nothing, so switchContent is not
			// called again.
			if (!txtView.isChecked()) {
				txtView.setChecked(true);
				lastCheckView=checkedView;
				checkedView = txtView;
				// Unchecks every other tab so that only one tab stays checked.
				for (CheckedTextView CheckText : textViews) {
					if (CheckText != view) {
						CheckText.setChecked(false);
					}
				}
				int index = textViews.indexOf(checkedView);
				showInfo.setNowIndex(index);
				switchInterface.switchContent(index);
				// The buttons are only re-enabled when the selection is away from that end; a
				// click never disables them.
				if (index != 0 && !scroll2Left.isEnabled()) {
					scroll2Left.setEnabled(true);
				}
				if (index != textViews.size() - 1 && !scroll2Right.isEnabled()) {
					scroll2Right.setEnabled(true);
				}
			}
		}
	};

	public void initViews(View v) {
		titleContentLayout = v.findViewById(R.id.scrollview_page_layout);

		scrollviewPage = v.findViewById(R.id.scrollview_page);
		scroll2Left = v.findViewById(R.id.imgbtn_scroll_to_left);
		scroll2Right = v.findViewById(R.id.imgbtn_scroll_to_right);
		scroll2Left.setOnClickListener(scrollListener);
		scroll2Right.setOnClickListener(scrollListener);

	}

	private OnClickListener scrollListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// One step is a tab's width plus its 20 px left margin. This needs at least one tab,
			// or get(0) throws.
			int oneTitleWidth = textViews.get(0).getWidth();			
			switch (arg0.getId()) {
			case R.id.imgbtn_scroll_to_left:
				int scrollLeftX = scrollviewPage.getScrollX();
				if (!scroll2Right.isEnabled()) {
					scroll2Right.setEnabled(true);
				}
				scrollviewPage.smoothScrollBy(-(oneTitleWidth+20), 0);
				// Uses the scroll position read before the scroll starts. For example, with step
				// 190 and scrollX 150, 150 is at most 190, so left is disabled.
				if(scrollLeftX<=oneTitleWidth+20){
					scroll2Left.setEnabled(false);
				}
				break;
			case R.id.imgbtn_scroll_to_right:
				int scrollRightX = scrollviewPage.getScrollX();
				if (!scroll2Left.isEnabled()) {
					scroll2Left.setEnabled(true);
				}
				scrollviewPage.smoothScrollBy((oneTitleWidth+20), 0);
				// Example with eight tabs, step 190 and a strip 600 wide: the limit is
				// 7*190-600=730, so a starting scrollX of 730 or more disables right.
				if(scrollRightX>=(textViews.size()-1)*(oneTitleWidth+20) - scrollviewPage.getWidth()){
					scroll2Right.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	};

	public boolean isShowScrollBar() {
		// The buttons are meant to show once there are more than five titles.
		return mTitles.size() > 5;
	}

	public ShowInfo getShowInfo() {
		return this.showInfo;
	}
}
