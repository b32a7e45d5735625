/*
 * Shared constants and mutable static state: the web service and FTP endpoints, the FTP upload
 * folder and the list item type codes. The static fields start unset and are filled at runtime;
 * FtpServerUtil.initFtpInfo fills the FTP ones.
 */
package com.zenreren.talk.global;

public class TalkGlobal {
	
	/**
	 * 客户端调用Fragment传递的请求码
	 */
	public static final int REQUEST_CODE = 0x0111;
	
	/**
	 * 小应用进入详情时的响应码，以及与小应用画板详情交互的相应码，还与举报界面进行交互时的响应码
	 */
	public static final int RESULT_CODE_DETAIL = 0x0112;
	
	/**
	 * 用于应用调用进入详情界面时使用
	 */
	public static final String CLASS_NAME_TALK_DETAIL_ACTIVITY = "com.zenreren.talk.TalkDetailActivity";
	
	/**
	 * 进入举报的类名
	 */
	public static final String CLASS_NAME_REPORT_TALK_ACTIVITY = "com.zenreren.talk.ReportTalkActivity";
	
	/**
	 * WebServcie服务
	 */
	public static final String WS_GET_FTP_SERVER_BASE_URL = "Base/WS/Service_BasicForMobile.asmx";
	/**
	 * SOAP method name and namespace; WebServiceUtil joins the two to form the SOAP action.
	 */
	public static final String WS_GET_FTP_SERVER_METHOD_NAME = "WS_Base_GetResFtpServerForMobile";
	public static final String WS_NAME_SPACE = "http://LGCPWS_Basic.org/";
	
	/**
	 * 留言版本的Web请求地址
	 */
	public static final String BASE_URL = "Community/ThemeTalk/InnerInterface/ThemeTalkForMobile.ashx";
	
	/**
	 * Ftp字符集
	 */
	public static final String FTP_CHARSET = "gbk";
	
	/**
	 * 文件跳过位数，从头进行
	 */
	public static final int FTP_RESTART_AT = -1;
	
	/**
	 * 文件存储在FTP上的服务器路径
	 */
	public static final String FTP_DIRECTORY = "ThemeTalk/Images";
	
	/**
	 * 服务器根据WebService获取基础地址
	 */
	public static String mWebServerAddress = null;
	
	/**
	 * 全局统一的应用根目录
	 */
	public static String mBaseUrl = null;
	
	/**
	 * 服务器根据WebService获取到的Ftp服务器信息
	 */
	public static String mFtpIP = null;
	/**
	 * Port 0 means not loaded; FtpServerUtil.isNeedGetFtpInfo treats it like a null field.
	 */
	public static int mFtpPort = 0;
	public static String mFtpUserName = null;
	public static String mFtpPassword = null;
	public static String mFtpRootDirectory = null;

	/**
	 * 融入微信界面列表的显示列表Item类型
	 */
	public static final int ITEM_TYPE_TALK = 0;
	/**
	 * These values fit ItemEntity.itemType, whose default of 0 is ITEM_TYPE_TALK.
	 */
	public static final int ITEM_TYPE_REPLY = 1;
	public static final int ITEM_TYPE_MORE = 2;
}
