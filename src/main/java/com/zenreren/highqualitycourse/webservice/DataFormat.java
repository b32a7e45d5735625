/*
 * Turns web service replies into model objects for the app. A SOAP reply yields a server address
 * string, and JSON reply strings with a "data" array yield lists of ClassroomInfo, Resource or
 * BodRes, with each text field URL-decoded as UTF-8. Hand-written parsers copy named fields one by
 * one, and some filter entries by live status or the current user. The BodRes and Resource list
 * parsers decode the whole array in place and let Gson map it. Further methods read lock flags out
 * of small JSON replies and fall back to a default when parsing fails.
 */
package com.zenreren.highqualitycourse.webservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.model.Resource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * webService查询返回的数据量整理
 */
public class DataFormat {
	
	private static final String TAG = "***DataFormat***";
	
	private static DataFormat instance;
	/**获取单例对象*/
	public static DataFormat getInstance(){
		// The instance is built on the first call and returned on every later call; the class has
		// no other instance fields, so all callers share an object with no state.
		if (instance == null) {
			instance = new DataFormat();
		}
		return instance;
	}
	
	/**服务器域名或IP解析**/
	public String getServerInfo(SoapObject soapObject){
		String serverinfo = null;
		// An empty SOAP reply yields null; otherwise the result is the fourth property (index 3)
		// of the first child, which must itself be a SoapObject or the cast throws
		// ClassCastException.
		if(soapObject.getPropertyCount() == 0){
			return null;
		}else {
			SoapObject first = (SoapObject)soapObject.getProperty(0);
			serverinfo = first.getProperty(3).toString();
			return serverinfo;
		}	
	}
	
	/**根据直播或点播，解析课堂信息列表,来调用**/
	public List<ClassroomInfo> getLiveInfo(String object, int livestate) {
		List<ClassroomInfo> mResList = new ArrayList<ClassroomInfo>(); 
		try {
			// reply.get throws JSONException when "data" is absent, which ends in an empty list; a
			// JSON null makes equals(null) true, so that case also returns an empty list without
			// looping.
			JSONObject reply = new JSONObject(object);
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				// Fields are read with getString, so a missing key other than LANIP, X86Url or
				// ControlVersion throws JSONException, and the method returns only the matching
				// entries collected before the bad one.
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
					ClassroomInfo cInfo = new ClassroomInfo();
					
					String LiveID = decodeJson(jsonObj.getString("CourseID"));
					String CourseName = decodeJson(jsonObj.getString("CourseName"));
					String Subject = decodeJson(jsonObj.getString("Subject"));
					String LecturerID = decodeJson(jsonObj.getString("TeacherID"));
					String LecturerName = decodeJson(jsonObj.getString("TeacherName"));
					String ClassroomID = decodeJson(jsonObj.getString("ClassroomID"));
					String ClassroomName = decodeJson(jsonObj.getString("ClassroomName"));	
					// optString gives an empty string for a missing LANIP, so this field never
					// stops parsing.
					String LANIP=decodeJson(jsonObj.optString("LANIP"));
					//录播计划添加信息字段
					String LiveTime  = null;
					String ListenClass = null;
					String TchUrl = decodeJson(jsonObj.getString("TchUrl"));
					String StuUrl = decodeJson(jsonObj.getString("StuUrl"));
					String ScrUrl = decodeJson(jsonObj.getString("ScrUrl"));
					String ComposeUrl = decodeJson(jsonObj.getString("ComposeUrl"));
					String X86Url = "" ;
					String ControlVersion = "";
					// X86Url and ControlVersion are optional: if either key is missing, both end
					// as empty strings, because the catch also clears an X86Url that was already
					// read.
					try {
						X86Url = decodeJson(jsonObj.getString("X86Url"));
						ControlVersion = decodeJson(jsonObj.getString("ControlVersion"));
					}catch (Exception e) {
						X86Url = "";
					}
					String ScheduleID =decodeJson(jsonObj.getString("ScheduleID"));
					int LiveStatus = jsonObj.getInt("LiveStatus");
					int RoomType = jsonObj.getInt("RoomType");
					
					String StartTime = decodeJson(jsonObj.getString("StartTime"));
					String EndTime = decodeJson(jsonObj.getString("EndTime"));
					// The whole start text is kept but only the last five characters of the end
					// text, so start "Mon 08:00" and end "Mon 09:30" give "Mon 08:00--09:30"; an
					// EndTime shorter than five characters throws StringIndexOutOfBoundsException,
					// which the JSONException catch does not handle.
					LiveTime = StartTime + "--"+EndTime.substring(EndTime.length()-5);
					
					ListenClass = decodeJson(jsonObj.getString("ListenClass"));
					
					cInfo.setLiveID(LiveID);
					cInfo.setCourseName(CourseName);
					cInfo.setSubject(Subject);
					cInfo.setLecturerID(LecturerID);
					cInfo.setLecturerName(LecturerName);
					cInfo.setClassroomID(ClassroomID);
					cInfo.setClassroomName(ClassroomName);
					
					cInfo.setLANIP(LANIP);
					
					cInfo.setTchUrl(TchUrl);
					cInfo.setStuUrl(StuUrl);
					cInfo.setScrUrl(ScrUrl);
					cInfo.setComposeUrl(ComposeUrl);
					cInfo.setX86Url(X86Url);
					cInfo.setControlVersion(ControlVersion);
					cInfo.setRoomType(RoomType);
					cInfo.setLiveStatus(LiveStatus);
					//录播计划添加信息字段					
					cInfo.setLiveTime(LiveTime);
					cInfo.setScheduleID(ScheduleID);
					cInfo.setListenClass(ListenClass);
					// Every entry is fully parsed, but only those whose LiveStatus equals the
					// requested livestate are kept, so a reply with no matching status returns an
					// empty list.
					if (LiveStatus == livestate) {
						mResList.add(cInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**根据直播查询关键字，解析相应的课堂信息列表**/
	public List<ClassroomInfo> getSearchLiveInfo(String object) {
		List<ClassroomInfo> mResList = new ArrayList<ClassroomInfo>(); 
		try {
			JSONObject reply = new JSONObject(object);
			// The parsing matches getLiveInfo, except that LANIP is not read and the status filter
			// is fixed to ConstDefine.LIVING.
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
					ClassroomInfo cInfo = new ClassroomInfo();
					
					String LiveID = decodeJson(jsonObj.getString("CourseID"));
					String CourseName = decodeJson(jsonObj.getString("CourseName"));
					String Subject = decodeJson(jsonObj.getString("Subject"));
					String LecturerID = decodeJson(jsonObj.getString("TeacherID"));
					String LecturerName = decodeJson(jsonObj.getString("TeacherName"));
					String ClassroomID = decodeJson(jsonObj.getString("ClassroomID"));
					String ClassroomName = decodeJson(jsonObj.getString("ClassroomName"));	
					//录播平台添加信息字段
					String LiveTime  = null;
					String ListenClass = null;
					
					String TchUrl = decodeJson(jsonObj.getString("TchUrl"));
					String StuUrl = decodeJson(jsonObj.getString("StuUrl"));
					String ScrUrl = decodeJson(jsonObj.getString("ScrUrl"));
					String ComposeUrl = decodeJson(jsonObj.getString("ComposeUrl"));
					String X86Url = "";
					String ControlVersion = "";
					try {
						X86Url = decodeJson(jsonObj.getString("X86Url"));
						ControlVersion = decodeJson(jsonObj.getString("ControlVersion"));
					}catch (Exception e) {
						X86Url = "";
					}
					String ScheduleID =decodeJson(jsonObj.getString("ScheduleID"));
					int LiveStatus = jsonObj.getInt("LiveStatus");
					int RoomType = jsonObj.getInt("RoomType");
					
					String StartTime = decodeJson(jsonObj.getString("StartTime"));
					String EndTime = decodeJson(jsonObj.getString("EndTime"));
					
					LiveTime = StartTime + "--"+EndTime.substring(EndTime.length()-5);
					
					ListenClass = decodeJson(jsonObj.getString("ListenClass"));
					
					cInfo.setLiveID(LiveID);
					cInfo.setCourseName(CourseName);
					cInfo.setSubject(Subject);
					cInfo.setLecturerID(LecturerID);
					cInfo.setLecturerName(LecturerName);
					cInfo.setClassroomID(ClassroomID);
					cInfo.setClassroomName(ClassroomName);
					
					cInfo.setTchUrl(TchUrl);
					cInfo.setStuUrl(StuUrl);
					cInfo.setScrUrl(ScrUrl);
					cInfo.setComposeUrl(ComposeUrl);
					cInfo.setX86Url(X86Url);
					cInfo.setControlVersion(ControlVersion);
					cInfo.setRoomType(RoomType);
					cInfo.setLiveStatus(LiveStatus);
					//录播平台添加信息字段
					cInfo.setLiveTime(LiveTime);
					cInfo.setScheduleID(ScheduleID);
					cInfo.setListenClass(ListenClass);
					
					// A user whose UserType is not 2 gets every live entry; a user of type 2 gets
					// it only when ListenClass contains CurrentUser.GroupID as a substring, so
					// GroupID "G1" matches ListenClass "G1,G3".
					if (LiveStatus == ConstDefine.LIVING) {
						if (CurrentUser.UserType != 2)
							mResList.add(cInfo);
						else if(CurrentUser.UserType == 2 && ListenClass.contains(CurrentUser.GroupID))
							mResList.add(cInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**根据点播查询关键字，解析返回的课堂点播信息列表**/
	public List<Resource> getBodResInfo(String object) {
		List<Resource> mResList = new ArrayList<Resource>(); 
		try {
			JSONObject reply = new JSONObject(object);
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
					Resource cInfo = new Resource();
					
					String ResID = decodeJson(jsonObj.getString("ResID"));
					String CourseName = decodeJson(jsonObj.getString("CourseName"));
					String ResName = decodeJson(jsonObj.getString("ResName"));
					String LecturerID = decodeJson(jsonObj.getString("LecturerID"));
					String LecturerName = decodeJson(jsonObj.getString("LecturerName"));
					String ClassroomName = decodeJson(jsonObj.getString("ClassroomName"));
					String HttpUrl = decodeJson(jsonObj.getString("HttpUrl"));
					
					String Subject = decodeJson(jsonObj.getString("Subject"));
					String livetime = decodeJson(jsonObj.getString("LiveTime"));
					
					cInfo.setResId(ResID);
					cInfo.setResName(ResName);
					cInfo.setCourseName(CourseName);
					cInfo.setSubject(Subject);
					cInfo.setLecturerID(LecturerID);
					cInfo.setLecturerName(LecturerName);
					cInfo.setClassroomName(ClassroomName);
					cInfo.setResUrl(HttpUrl);
					cInfo.setLiveTime(livetime);
					
					// No entry is filtered out, and each Resource gets type flag 1 regardless of
					// the reply; the reply's HttpUrl becomes the resource URL.
					cInfo.setTypeFlag(1);
					mResList.add(cInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**根据点播查询关键字，解析相应的课堂点播信息列表**/
	public List<ClassroomInfo> getBodSearchInfo(String object) {
		List<ClassroomInfo> mResList = new ArrayList<ClassroomInfo>(); 
		try {
			JSONObject reply = new JSONObject(object);
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
					// The keys read match getBodResInfo, but they fill a ClassroomInfo, with ResID
					// and HttpUrl in its own fields and no type flag.
					ClassroomInfo cInfo = new ClassroomInfo();
					
					String ResID = decodeJson(jsonObj.getString("ResID"));
					String CourseName = decodeJson(jsonObj.getString("CourseName"));
					String ResName = decodeJson(jsonObj.getString("ResName"));
					String LecturerID = decodeJson(jsonObj.getString("LecturerID"));
					String LecturerName = decodeJson(jsonObj.getString("LecturerName"));
					String ClassroomName = decodeJson(jsonObj.getString("ClassroomName"));
					String HttpUrl = decodeJson(jsonObj.getString("HttpUrl"));
					
					String Subject = decodeJson(jsonObj.getString("Subject"));
					String livetime = decodeJson(jsonObj.getString("LiveTime"));
					
					cInfo.setResID(ResID);
					cInfo.setResName(ResName);
					cInfo.setCourseName(CourseName);
					cInfo.setSubject(Subject);
					cInfo.setLecturerID(LecturerID);
					cInfo.setLecturerName(LecturerName);
					cInfo.setClassroomName(ClassroomName);
					cInfo.setHttpUrl(HttpUrl);
					cInfo.setLiveTime(livetime);
					
					mResList.add(cInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**
	 * URLDecoder turns each %XX sequence into UTF-8 bytes and each "+" into a space, so "a+b%2Fc"
	 * becomes "a b/c"; a malformed escape throws IllegalArgumentException, which the callers'
	 * JSONException catches do not cover.
	 */
	private String decodeJson(String str){
		String keyword = null;
		try {
			keyword = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return keyword;
	}
	
	/**Decodes every string value of the array's objects in place*/
	private JSONArray decodeJson(JSONArray array) throws JSONException {
		// Only top-level string values of each element change; numbers, booleans, nested objects
		// and arrays stay as they are, and an element that is not an object makes getJSONObject
		// throw JSONException.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (obj.get(key) instanceof String)
					obj.put(key, decodeJson(obj.getString(key)));
			}
		}
		return array;
	}
	
	private String encodeJson(String str){
		String keyword = null;
		try {
			// After form encoding, "/" and ":" are put back and "+" becomes "%20", so "a b/c:d"
			// gives "a%20b/c:d"; a literal "+" in the input is already "%2B" and is left alone.
			keyword = URLEncoder.encode(str, "utf-8").replace("%2F", "/").replace("%3A", ":").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return keyword;
	}
	

	
/***********************************录播数据解析**************************************/
	/**QueryCondition列表*/
	public List<String> getTimeList(){
		// A new list of three fixed labels is built on each call, in the same order every time.
		List<String> mStrList = new ArrayList<String>();
		mStrList.add("全部日期");
		mStrList.add("本周内");
		mStrList.add("本月内");
		return mStrList;
	}
	
	/**判断点播锁前向兼容*/
	public boolean getLockFlag(String lockStr){
		boolean mLockFlag = false;
		try {
			JSONObject mObject = new JSONObject(lockStr);
			// The result is true only when data.Result is exactly "1"; a missing or non-object
			// "data" throws and leaves false, as do an empty Result or any other value.
			JSONObject mData = mObject.getJSONObject("data");
			if(mData != null){
				String mFlagStr = mData.optString("Result");
				if(!TextUtils.isEmpty(mFlagStr)){
					if(mFlagStr.equals("1")){
						mLockFlag = true;
					}else{
						mLockFlag = false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mLockFlag;
	}
	
	/**获取录播查询结果 BodRes **/
	public List<BodRes> getBodResList(String object) {
		List<BodRes> mResList = new ArrayList<BodRes>(); 
		try {
			JSONObject reply = new JSONObject(object);
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				Gson gson = new Gson();
				// Each string value is URL-decoded before the array is serialized for Gson, so a
				// decoded quote or backslash stays inside its value; "+" in a value becomes a space.
				String resString = decodeJson(jsonObjs).toString();
				// The anonymous TypeToken subclass carries the full List<BodRes> type so Gson
				// builds BodRes elements; a Gson parse error is not a JSONException and is not
				// caught here.
				mResList = gson.fromJson(resString, new TypeToken<List<BodRes>>(){}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**获取录播查询结果  Resource**/
	public List<Resource> getBodResInfoList(String object) {
		List<Resource> mResList = new ArrayList<Resource>(); 
		try {
			JSONObject reply = new JSONObject(object);
			if (!reply.get("data").equals(null)){
				JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
				Gson gson = new Gson();
				// The same per-value decoding applies as in getBodResList.
				String resString = decodeJson(jsonObjs).toString();
				// Unlike getBodResInfo, no field is set by hand; every value comes from reply keys
				// that Gson matches to Resource fields.
				mResList = gson.fromJson(resString, new TypeToken<List<Resource>>(){}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResList;
	}
	
	/**判断点播锁层级**/
	public String getLockFlagNum(String lockStr){
		// "2" is the fallback for an empty Result and for any JSON error, including a missing
		// "data" or Result, so the method never returns an empty string; other values such as "1"
		// pass through unchanged.
		String mFlagStr = "2";
		try {
			JSONObject mObject = new JSONObject(lockStr);
			JSONObject mData = mObject.getJSONObject("data");
			mFlagStr = mData.getString("Result");
			if(mFlagStr == null || "".equalsIgnoreCase(mFlagStr))
				mFlagStr = "2";
		} catch (JSONException e) {
			e.printStackTrace();
			mFlagStr = "2";
		}
		return mFlagStr;
	}
	
	/**判断点播锁前向兼容*/
	public boolean getOldCompatFlag(String lockStr){
		boolean mCompatFlag = false;
		try {
			JSONObject mObject = new JSONObject(lockStr);
			// Only the "error" code decides: any integer other than 2 gives true, while 2, a
			// missing key or a non-numeric value gives false.
			int errorCode = mObject.getInt("error");
			if(errorCode != 2){
				mCompatFlag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCompatFlag;
	}
	
	
	/**判断点播锁前向兼容*/
	public boolean getOldLockFlag(String lockStr){
		boolean mLockFlag = false;
		try {
			JSONObject mObject = new JSONObject(lockStr);
			// The data value must be a string containing all four markers user:, year:, month: and
			// day:; a JSON null or any other non-string value makes the cast throw
			// ClassCastException, which is not caught here.
			String mData = (String) mObject.get("data");
			if(mData != null && !"".equalsIgnoreCase(mData) 
					&& mData.contains("user:") 
					&& mData.contains("year:") 
					&& mData.contains("month:")
					&& mData.contains("day:")){
				mLockFlag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mLockFlag;
	}

}
