/*
 * Holds process-wide static settings and numeric codes shared across the app. These include server
 * addresses and credentials, result codes for resource loading, download states, live request and
 * dialog types, and mutable shared state such as the live resource map and the download queue.
 * Most fields are plain public statics with no synchronization, so every reader sees whatever the
 * last writer stored. APP_NAME and BUYED_ALIYUN are private and change only through their setters.
 */
package com.zenreren.highqualitycourse.common;

import android.text.TextUtils;

import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.ResourceInfo;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConstDefine {
	 /*web->Server地址*/
    public static String WebUrl="";
    //*Bod地址*/
    public static String BodUrl="http://172.16.52.122:1333/lghttp";
    //搜索时BOD替换教研组这几个字
    public static String BOD_SEARCH_SUBJECT="";
    //授权用户
    public static String USER_NAME = "";
    /**
     * USER_NAME and PWD start empty and are public and non-final, so they can be assigned at
     * runtime.
     */
    public static String PWD = "";
	//nameSpace
    public static final String nameSpace = "http://www.LgBod_Resource.org/";
    public static final String Asmx = "Service_Resource.asmx";
    //获取子系统WebService地址
    public static final String GetWSServer = "WS_G_GetSubSystemServerInfo";
    //校本课程子系统参数
    public final static String COURSE_BOD_SYSID = "D40";
    //校本课程文件上传模块
    public final static String COURSE_LOCKER_SYSID = "D63";
    
    /*校本课程结束*/
    public final static int RESOURCE_SUCCESS=1;
    public final static int RESOURCE_EMPTY=2;
    public final static int RESOURCE_FAIL=3;
    /**
     * Codes only make sense within their own group. LIVING, RESOURCE_SUCCESS, LIVE_OVER_RETURN and
     * CALL_CLOSE_LIVE are all 1.
     */
    public final static int LIVE_NOT_START=0;
    public final static int LIVING=1;
    //---------下载状态-----------
    public final static int undownLoad=0;    //未下载
    public final static int downloadComplete=1;//下载完成
    public final static int downInProgress=2; //正在下载
    public final static int downLoadPause=3;  //下载暂停
    //---------直播子系统------------
    public static HashMap<Object,List<ResourceInfo>> liveResMap = new HashMap<>();
    //--------直播接口------------
    public final static int LIVE_OVER_RETURN = 1;
    public final static int COMMON_OVER_RETURN = 2;
    public final static int LIVE_GETSERVER_INFO = 3;
    public final static int LIVE_GETLIVE_INFO= 4;
    public final static int LIVE_GETFORESHOW_INFO = 5;
    public final static int LIVE_GETINTERNETSERVER_INFO = 6;
    public final static int LIVE_GET_OPENFIRE_INFO = 7;
    //-------直播状态-----
    public final static int CALL_CLOSE_LIVE = 1;
    public final static int CALL_DELETE_LIVE = 2;
    /**
     * Has no initializer, so it reads 0 until something assigns it.
     */
    public static int DEVICES_SIZE;
    //--------下载队列-----------
    public static ArrayList<DownloadTask> DownloadList = new ArrayList<>();
    //----------资源搜索------------
    public final static int Search_CLOUDBOD = 2;
    public final static int Search_LIVE = 1;
    
    //--------资源BOD推送处理回调接口-----------
    public final static int BOD_TYPE_DOWNLOAD = 6;
    public final static int BOD_TYPE_COMMUNICATION = 7;
    public final static int BOD_TYPE_PLAY = 8;
    //--------教室广播对话框类型回调接口-----------
    public final static int BROADCAST_CLASSROOM = 1;
    public final static int BROADCAST_CLOUD = 2;
    public final static int BROADCAST_TV = 3;
    
    public static String LiveInternetIP = "";
    public static boolean isInternet = false;
    public static boolean hasOpenfireServer = false;
    public static boolean cloudbodHasLock = false;
    public static String photourl = "";
    private static String APP_NAME = "";
    private static boolean BUYED_ALIYUN = false;
	public static boolean isBuyedAliyun() {
		return BUYED_ALIYUN;
	}
	public static void setBuyedAliyun(boolean buyedAliyun) {
		BUYED_ALIYUN = buyedAliyun;
	}
	public static String getAppName() {
		return APP_NAME;
	}
	/**
	 * A null or empty appName is logged but ignored, and the previous name stays. Any other value
	 * is stored lower-cased, so "ABC" becomes "abc".
	 */
	public static void setAppName(String appName) {

		KLog.w("学校ID-->"+appName);
		if (!TextUtils.isEmpty(appName)) {
			APP_NAME = appName.toLowerCase();
		}
	}
	
	public static boolean OLD_COMPAT = false;
	
	 
}
