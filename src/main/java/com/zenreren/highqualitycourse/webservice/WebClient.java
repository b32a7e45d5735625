/*
 * Builds request objects for the web services: SOAP requests are handed to WebSrv, whose
 * constructor starts the call at once, and getResList returns an HTTP client. The shared instance
 * keeps the Context passed when it was first created.
 */
package com.zenreren.highqualitycourse.webservice;

import android.content.Context;
import android.util.Log;

import com.ab.http.AbHttpClient;
import com.ab.http.AbRequestParams;
import com.ab.soap.AbSoapParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取WebService数据
 */
public class WebClient {

	private static final String TAG = "***WebClient***";
	
	private Context mContext;
	private static WebClient mInstance = null;
	
	public  WebClient(Context context){
		this.mContext = context;
	}
	
	public static WebClient getInstance(Context context){
		// Only the first caller's Context is kept; later arguments are ignored once the instance
		// exists.
		if (mInstance == null) {
			mInstance = new WebClient(context);
		}
		return mInstance;
	}
	
	/**获取服务器域名或IP**/
	public WebSrv getServerInfo(String sysID,String subjectID,String urlStr){
		AbSoapParams params = new AbSoapParams();
        params.put("sysID", sysID);
        params.put("subjectID", subjectID);
        // This uses the WebSrv constructor that takes a full address, so the request goes to
        // urlStr rather than the configured base address.
        return new WebSrv(mContext, params, urlStr, "WS_G_GetSubSystemServerInfo");
	}
	
	/**获取录播课堂列表 YunService**/
	public AbHttpClient getResList(String SearchStr, int pageIndex, int pageSize){
		Log.i(TAG, "getResList******pageIndex = " + pageIndex + ", SearchStr = " + SearchStr + ", pageSize = " + pageSize + "******");
		AbRequestParams params = new AbRequestParams();
		params.put("SearchStr", SearchStr);
		params.put("PageIndex", Integer.toString(pageIndex));	
		params.put("PageSize", Integer.toString(pageSize));
		return new AbHttpClient(mContext);
	}
	
	private String encodeJson(String str){
		String keyword = null;
		try {
			// Plain form encoding is used here, so a space becomes "+".
			keyword = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return keyword;
	}
	
	public WebSrv GetYunServiceSchoolInfo(){
		AbSoapParams params = new AbSoapParams();
		// The three-argument WebSrv constructor builds the address from ConstDefine.WebUrl, and no
		// parameters are sent.
		return new WebSrv(mContext, params, "GetYunServiceSchoolInfo");
	}
	
	
}
