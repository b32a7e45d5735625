/*
 * Starts a SOAP call as soon as an instance is constructed and relays the library's start,
 * success, finish and failure events to a SoapListener, passing the method name so one listener
 * can tell calls apart. Each callback dereferences the listener field, so setOnSoapListener must
 * run before the first event arrives. On either kind of failure, a toast shows the error text
 * followed by a network-check hint before the listener is told. The two constructors differ in how
 * the address and namespace are chosen and in whether an empty result is passed on.
 */
package com.zenreren.highqualitycourse.webservice;

import android.content.Context;
import android.util.Log;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbToastUtil;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * 调用WebService操作
 */
public class WebSrv {
	
	private static String TAG = "***WebSrv***";
	
	private Context mContext;
	private AbSoapUtil mAbSoapUtil = null;
	private SoapListener  mSoapListener;

	public WebSrv(Context context, AbSoapParams params, final String methodName){
		mContext = context;
		mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		//设置连接超时时间
		mAbSoapUtil.setTimeout(10000);
		// The address is the configured base plus the resource service page: with methodName
		// "GetYunServiceSchoolInfo" it ends in "Service_Resource.asmx?op=GetYunServiceSchoolInfo".
		String urlString=ConstDefine.WebUrl+"Service_Resource.asmx?op="+methodName;
		Log.i(TAG, "urlString = " + urlString);
		String nameSpace = "http://www.LgBod_Resource.org/";
		Log.i(TAG, "nameSpace = " + nameSpace);
		Log.i(TAG, "methodName = " + methodName);
		mAbSoapUtil.call(urlString, nameSpace, methodName, params, new AbSoapListener() {
			
			@Override
			public void onSuccess(int statusCode, SoapObject object) {
				// This constructor passes on every successful result, including one with no
				// properties.
				mSoapListener.onSuccess(methodName, object);
			}
			
			@Override
			public void onStart() {
				mSoapListener.onStart(methodName);
			}
			
			@Override
			public void onFinish() {
				mSoapListener.onFinish(methodName);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				sendFinishMessage();
				AbToastUtil.showToast(mContext, error.getMessage() +
						mContext.getResources().getString(R.string.check_network));
				mSoapListener.onFailure(methodName);
			}

			@Override
			public void onFailure(int statusCode, SoapFault fault) {
				sendFinishMessage();
				AbToastUtil.showToast(mContext, fault.faultstring +
						mContext.getResources().getString(R.string.check_network));
				
				mSoapListener.onFailure(methodName);
			}
		});
	}
	
	/**
	 * Here the caller supplies the whole address, and a different namespace is used.
	 */
	public WebSrv(Context context, AbSoapParams params, String urlString, final String methodName){
		mContext = context;
		mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		//设置连接超时时间
		mAbSoapUtil.setTimeout(10000);
		Log.i(TAG, "urlString = " + urlString);
		String nameSpace = "http://LGCPWS_Basic.org/";
		Log.i(TAG, "methodName = " + methodName);
		Log.i(TAG, "WebSrv: nameSpace = " + nameSpace);
		mAbSoapUtil.call(urlString, nameSpace, methodName, params, new AbSoapListener() {
			
			@Override
			public void onSuccess(int statusCode, SoapObject object) {
				//仅在返回结果含有属性时回调，以免解析报错
				int count = object.getPropertyCount();
				if (count > 0) {
					mSoapListener.onSuccess(methodName, object);
				}
			}
			
			@Override
			public void onStart() {
				mSoapListener.onStart(methodName);
			}
			
			@Override
			public void onFinish() {
				mSoapListener.onFinish(methodName);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// sendFinishMessage runs first, then the toast, then the listener's onFailure; the
				// SoapFault variant below keeps the same order but uses the fault string.
				sendFinishMessage();
				AbToastUtil.showToast(mContext, error.getMessage() +
						mContext.getResources().getString(R.string.check_network));
				mSoapListener.onFailure(methodName);
			}

			@Override
			public void onFailure(int statusCode, SoapFault fault) {
				sendFinishMessage();
				AbToastUtil.showToast(mContext, fault.faultstring +
						mContext.getResources().getString(R.string.check_network));
				mSoapListener.onFailure(methodName);
			}
		});
	}

	/**
	 * 设置回调监听
	 * @param listener
	 */
	public void setOnSoapListener(SoapListener listener){
		this.mSoapListener = listener;	
	}
	
	/**
	 *业务回调接口
	 */
	public static interface SoapListener {
		/**
		 * callBackName is the SOAP method name given to the WebSrv constructor.
		 */
		public void onSuccess(String callBackName, SoapObject object);
		public void onStart(String callBackName);
		public void onFinish(String callBackName);
		public void onFailure(String callBackName);		
	}

}
