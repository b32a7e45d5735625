/*
 * View ID names inside the talk layouts, each string equal to its field name, meant to be resolved
 * to IDs at runtime. The comments mark the owning layout: six radio buttons and a grid on the
 * report screen; reply text, name text and a more link in list rows; the item1 widgets (operate
 * and delete text, time, content, dividers, add and photo images, emoji view); and the back, title
 * and report controls of the custom action bar that ActionBarUtil.getView reads from.
 */
package com.zenreren.talk.res;

/**
 * Values must match the view IDs in the layout files; the Java names matter only to callers.
 */
public class ViewRes {
	
	/* talk_report_activity 举报 */
	public static final String radioButton1 = "radioButton1";
	/* talk_report_activity */
	public static final String radioButton2 = "radioButton2";
	/* talk_report_activity */
	public static final String radioButton3 = "radioButton3";
	/* talk_report_activity */
	public static final String radioButton4 = "radioButton4";
	/* talk_report_activity */
	public static final String radioButton5 = "radioButton5";
	/* talk_report_activity 其它 */
	public static final String radioButton6 = "radioButton6";
	/* talk_report_activity */
	public static final String addGridView = "addGridView";
	/* talk_pulltorefresh_listview */
	public static final String pullToRefreshListView = "pullToRefreshListView";
	/* talkview 留言列表显示回复的那条 */
	public static final String replyText = "replyText";
	/* talkview 留言列表显示回复的人 */
	public static final String nameText = "nameText";
	/* talkview 更多 */
	public static final String moreText = "moreText";
	/* talk_listview_item1 留言现在的那条*/
	public static final String operateText = "operateText";
	/* talk_listview_item1 删除，与talk_listview_item1中删除图标的ImageView是同一级，在点击时对其进行布局显示与不显示的操作 */
	public static final String deleteText = "deleteText";
	/* talk_listview_item1 */
	public static final String listView = "listView";
	/* talk_listview_item1 */
	public static final String emojiView = "emojiView";
	/* talk_listview_item1 时间 */
	public static final String timeText = "timeText";
	/* talk_listview_item1 内容 */
	public static final String contentText = "contentText";
	/* talk_listview_item1 */
	public static final String tDividerLinearLayout = "tDividerLinearLayout";
	/* talk_listview_item1 */
	public static final String bDividerLinearLayout = "bDividerLinearLayout";
	/* talk_listview_item1 */
	public static final String addImageView = "addImageView";
	/* talk_listview_item1 */
	public static final String photoImageView = "photoImageView";
	
	/* talk_actionbar 返回 */
	public static final String backImageView = "backImageView";
	/* talk_actionbar 标题 */
	public static final String titleText = "titleText";
	/* talk_actionbar 举报 */
	public static final String reportText = "reportText";
}
