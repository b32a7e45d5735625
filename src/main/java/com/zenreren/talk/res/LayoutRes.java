/*
 * Layout resource names, each string equal to its field name, for inflating by name. They cover
 * the outer view, the three list item layouts (talk or reply with pictures, latest reply, empty
 * data), the grid cell, the action bar, and the detail and report screens.
 */
package com.zenreren.talk.res;

public class LayoutRes {
	
	/* 每个Fragment的外部整体总的布局文件 */
	public static final String talkview = "talkview";
	
	/* 获取数据为空时对应item的布局文件 */
	public static final String talk_listview_item3 = "talk_listview_item3";
	
	/* 每个每条留言最新的一条回复对应item的布局文件 */
	public static final String talk_listview_item2 = "talk_listview_item2";
	
	/* 留言或回复对应的item布局文件，留言中附带图片添加和显示的布局 */
	public static final String talk_listview_item1 = "talk_listview_item1";
	
	/* 添加回复对应GridView中每个Item布局 */
	public static final String talk_gridview_item = "talk_gridview_item";
	
	/* 小应用内部界面有实体按键的手机上使用Fragment包含item布局 */
	public static final String talk_actionbar = "talk_actionbar";
	
	/* 小应用内部界面详情的布局 */
	public static final String talk_detail_activity = "talk_detail_activity";
	
	/* 小应用内部界面举报的布局 */
	public static final String talk_report_activity = "talk_report_activity";
}
