/*
 * Names of the string resources used for user messages, each value equal to its field name so the
 * text can be found by name, as ResUtil does for dimensions in BitmapMaxWHUtil. They cover adding
 * replies, delete confirm dialogs and their results, progress dialogs, network and refresh
 * feedback, picture upload results, reporting, and the failure to read the address file. Changing
 * a value without renaming the matching resource breaks that lookup, while the Java field name can
 * change freely. Adding a message means adding both a resource and a matching constant here.
 */
package com.zenreren.talk.res;

/**
 * Holds only constants, all following the rule that the value equals the field name. This includes
 * no_network, refresh_success_nodata and refresh_fail, which lack the talk_ prefix.
 */
public class StringRes {
	
	/* 上传图片失败文本内容，多在listview_item1中用于添加按钮的提示 */
	public static final String talk_upload_picture_fail = "talk_upload_picture_fail";
	
	/* 添加回复请输入内容文本内容 */
	public static final String talk_please_input_content = "talk_please_input_content";
	
	/* 请选择或拍照文本内容，在ChoiceDialogFragment中调用 */
	public static final String talk_please_select_content = "talk_please_select_content";
	
	/* 正在添加回复文本内容 */
	public static final String talk_is_adding = "talk_is_adding";
	
	/* 回复成功文本内容 */
	public static final String talk_add_reply_success = "talk_add_reply_success";
	
	/* 回复失败文本内容 */
	public static final String talk_add_reply_fail = "talk_add_reply_fail";
	
	/* 留言进度条前显示标题文本内容 */
	public static final String talk_progress_dialog_title = "talk_progress_dialog_title";
	
	/* 留言进度条显示内容内容 */
	public static final String talk_progress_dialog_message = "talk_progress_dialog_message";
	
	/* 留言对话框确定按钮文本内容 */
	public static final String talk_delete_dialog_positive = "talk_delete_dialog_positive";
	
	/* 留言对话框取消按钮文本内容 */
	public static final String talk_delete_dialog_negative = "talk_delete_dialog_negative";
	
	/* 留言对话框标题文本内容 */
	public static final String talk_delete_dialog_title = "talk_delete_dialog_title";
	
	/* 留言对话框显示内容文本内容 */
	public static final String talk_delete_dialog_message = "talk_delete_dialog_message";
	
	/* 删除回复对话框标题文本内容 */
	public static final String talk_delete_reply_dialog_title = "talk_delete_reply_dialog_title";
	
	/* 删除回复对话框显示内容文本内容 */
	public static final String talk_delete_reply_dialog_message = "talk_delete_reply_dialog_message";
	
	/* 删除成功文本内容 */
	public static final String talk_delete_success = "talk_delete_success";
	
	/* 删除失败文本内容，多在回复时删除图片提示 */
	public static final String talk_delete_fail = "talk_delete_fail";
	
	/* 删除回复的删除失败文本内容，多在留言时的回复提示 */
	public static final String talk_delete_reply_fail = "talk_delete_reply_fail";
	
	/* 正在删除文本内容 */
	public static final String talk_is_deleting = "talk_is_deleting";
	
	/* 无网络文本内容，多用于当处理没有网络情况下的提示 */
	public static final String no_network = "no_network";
	
	/* 刷新成功数据为空文本内容，当无留言时进行刷新提示 */
	public static final String refresh_success_nodata = "refresh_success_nodata";
	
	/* 操作带图的功能失败文本内容 */
	public static final String talk_add_fail = "talk_add_fail";
	
	/* 操作带图的功能成功文本内容 */
	public static final String talk_add_success = "talk_add_success";
	
	/* 留言框提示文本内容 */
	public static final String talk_hint_reply_theme = "talk_hint_reply_theme";
	
	/* 举报成功文本内容 */
	public static final String talk_add_report_success = "talk_add_report_success";
	
	/* 举报失败文本内容 */
	public static final String talk_add_report_fail = "talk_add_report_fail";
	
	/*读取地址文件失败*/
	public static final String talk_read_ip_fail="talk_read_ip_fail";
	
	/* 刷新失败文本内容 */
	public static final String refresh_fail = "refresh_fail";
	
	/* 举报返回栏标题 */
	public static final String talk_actionbar_titleText_report = "talk_actionbar_titleText_report";
}
