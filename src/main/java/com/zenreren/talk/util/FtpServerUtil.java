/*
 * Loads FTP connection details through a SOAP call and derives the upload folder layout.
 * getFtpServerInfoByWS fetches an encrypted, pipe-separated string, initFtpInfo copies its five
 * parts into TalkGlobal, and isNeedGetFtpInfo tells whether that still has to happen. The path
 * helpers read TalkGlobal.mFtpRootDirectory, so until initFtpInfo has run they build paths
 * starting with "null".
 */
package com.zenreren.talk.util;

import android.content.Context;

import com.ftp.FtpUtil;
import com.zenreren.talk.global.TalkGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * <b>功能说明：</b><br>获取Ftp服务器地址内容的实用类<br>
 * <hr>
 */
public class FtpServerUtil {

	/**
	 * 根据WebService获取Ftp服务器的信息
	 * 
	 * @param context
	 *            上下文
	 * @param userID
	 *            用户ID
	 * @return FileLoadInfo[0]：ServerPath 服务器IP/域名 FileLoadInfo[1]：Port 端口
	 *         FileLoadInfo[2]：CatalogName 服务器根目录 FileLoadInfo[3]：UserName 用户名
	 *         FileLoadInfo[4]：PassWord 密码
	 */
	public static String[] getFtpServerInfoByWS(Context context, String userID) {
		/* 获取Ftp服务器的WebService前端参数 */
		String[] param = new String[] { "userID" };

		/* 获取Ftp服务器的WebService后端参数 */
		String[] paramValue = new String[] { userID };

		/* WebService URL地址 */
		String url = TalkGlobal.mWebServerAddress + TalkGlobal.WS_GET_FTP_SERVER_BASE_URL + "?op="
				+ TalkGlobal.WS_GET_FTP_SERVER_METHOD_NAME;

		/* WebService超时时间 */
		int timeout = 10000;
		
		// Stays null when the call fails, so callers must check it before calling initFtpInfo.
		String[] FileLoadInfo = null;

		/* 获取WebService读取数据结果 */
		Object result = WebServiceUtil.getWSDataWithObject(context,
				TalkGlobal.WS_NAME_SPACE, TalkGlobal.WS_GET_FTP_SERVER_METHOD_NAME, param, paramValue,
				url, timeout);

		/* 判断WebService获取到数据 */
		if (result != null && result instanceof SoapObject) {

			// The call can return an EXP_ string instead of a SoapObject, which the check above
			// filters out; the first property holds the encrypted text.
			SoapObject object = (SoapObject) result;

			/* 对返回的对象根据索引转换为字符串 */
			String Info = object.getPropertyAsString(0);

			/* 根据用户ID加密后的字符串得到正常字符串 */
			Info = EncryptUtil.DecryptCode(userID, Info);

			/* 根据|符号进行分割 */
			FileLoadInfo = Info.split("[|]");

		}

		return FileLoadInfo;
	}

	/**
	 * 初始化FTP登陆信息
	 * 
	 * @param FileLoadInfo
	 */
	public static void initFtpInfo(String[] FileLoadInfo) {
		TalkGlobal.mFtpIP = FileLoadInfo[0];
		// Needs at least five entries and a numeric port, or this throws.
		TalkGlobal.mFtpPort = Integer.valueOf(FileLoadInfo[1]);
		TalkGlobal.mFtpRootDirectory = FileLoadInfo[2];
		TalkGlobal.mFtpUserName = FileLoadInfo[3];
		TalkGlobal.mFtpPassword = FileLoadInfo[4];
	}

	/**
	 * 判断是否需要获取FTP信息
	 * 
	 * @return
	 */
	public static boolean isNeedGetFtpInfo() {
		// A port of 0 counts as not loaded.
		if (TalkGlobal.mFtpIP == null || TalkGlobal.mFtpPort == 0
				|| TalkGlobal.mFtpRootDirectory == null
				|| TalkGlobal.mFtpUserName == null
				|| TalkGlobal.mFtpPassword == null)
			return true;
		return false;
	}
	
	/**
	 * 获取上传在FTP服务器上的目录，多级：[cataName]/ThemeTalk/Images/[朋友圈ID]/年/月/
	 * @return
	 * 	上传在FTP服务器上的目录
	 */
	public static String getFtpDirectory(String sysID) {
		String ftpDirectory;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
		// Formats the current month as yyyy/MM, so uploads land in a new folder each month. For
		// example, root "r" and sysID "42" give "r/ThemeTalk/Images/42/yyyy/MM/".
		String date = simpleDateFormat.format(new Date());
		
		ftpDirectory = TalkGlobal.mFtpRootDirectory + "/" + TalkGlobal.FTP_DIRECTORY
				+ "/" + sysID + "/" + date + "/";
		return ftpDirectory;
	}
	
	/**
	 * 获取文件的目录：去掉FTP根目录后的路径，ThemeTalk/Images/[朋友圈ID]/年/月/
	 * @param ftpDirectory
	 * 	ftp文件夹
	 * @return
	 * 	文件的目录，以/结尾
	 */
	public static String getAttachmentUrl(String ftpDirectory) {
		String attachmentUrl;
		// Drops the root folder and its slash by length only, without checking the prefix:
		// "r/ThemeTalk/Images/42/yyyy/MM/" becomes "ThemeTalk/Images/42/yyyy/MM/".
		attachmentUrl = ftpDirectory.substring((TalkGlobal.mFtpRootDirectory + "/").length(), ftpDirectory.length());
		if(!attachmentUrl.endsWith("/"))
			attachmentUrl += "/";
		return attachmentUrl;
	}
	
	/**
	 * 切换到FTP文件存放目录，并依次检查后续路径的各级目录，需要时创建
	 * 存储目录格式：朋友圈ID/年/月/
	 * @param ftpUtil
	 * 	FTP操作实体类
	 * @param ftpDirectory
	 * 	由getFtpDirectory获取的FTP目录
	 */
	public static void createFtpDirectory(FtpUtil ftpUtil, String ftpDirectory) {
		// 获取当前服务器上文件存放的目录
		String currentFtpDirectory = TalkGlobal.mFtpRootDirectory + "/" + TalkGlobal.FTP_DIRECTORY + "/";
		// 改变到当前的服务器上文件存放的目录下
		ftpUtil.changeDirectory(currentFtpDirectory);
		// 剔除多余的目录字符
		String directory = ftpDirectory.substring(currentFtpDirectory.length(), ftpDirectory.length());
		// 剔除出朋友圈ID，年，月等层次
		String[] array = directory.split("\\/");
		// Continuing the example, the rest "42/yyyy/MM/" splits into [42, yyyy, MM], since split
		// drops the trailing empty part. Directories 42, 42/yyyy and 42/yyyy/MM are then created
		// in turn, each relative to the folder changed into above.
		String path = "";
		// 迭代依次是否，存在：朋友圈ID，年，月层次目录，不存在则创建
		for(int i = 0; i < array.length; i++) {
			if(i == 0) {
				path = array[i];
			} else {
				path = path + "/" + array[i];
			}
			ftpUtil.createDirectory(path);
		}
	}
}
