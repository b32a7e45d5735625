/*
 * Decides after login whether the user may enter the app. onCreate starts a chain of asynchronous
 * checks, each started from the previous step's success callback, and each branch ends by
 * finishing after starting either MainActivity or, after logout, LoginActivity. The order is user
 * type, then a SOAP lookup that fills ConstDefine.WebUrl, then a probe that sets
 * ConstDefine.OLD_COMPAT, then the application lock, then the cloudbod lock, then the per-user
 * point checks. Steps pass state only through static fields on ConstDefine and CurrentUser, so
 * each step relies on earlier ones having written them. Old-compatible servers are queried by
 * numeric locker id at WebUrl; otherwise requests go to the base address with a signed "id|value"
 * parameter.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.soap.AbSoapParams;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.giftextview.util.common.MD5Util;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.SoapUtil;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import org.ksoap2.serialization.SoapObject;

public class CheckLockActivity extends AppCompatActivity {
	private final static String TAG = "CheckLockActivity";
	/** 检测用户是否有权限访问应用，还是需要检测
	 *  云教研是否使用人数控制 还是 点播系统使用人数控制*/
	private int mcheck_state;
	/**
	 * Values for mcheck_state; onCreate sets the first, and the response listener moves it to the
	 * second.
	 */
	private final int CHECK_APP_LOCK = 1;
	private final int CHECK_CLOUDBOD_LOCK = 2;

	/**
	 * Two-phase handler keyed on mcheck_state. In the app phase, a true lock flag advances to the
	 * cloudbod phase and calls checkCloudBodLock, while a false one logs out and returns to login.
	 * In the cloudbod phase, the flag is copied into ConstDefine.cloudbodHasLock before
	 * MainActivity opens.
	 */
	AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content======" + content);
			boolean ret = DataFormat.getInstance().getLockFlag(content);
			if(mcheck_state == CHECK_APP_LOCK){
				if(ret){
					mcheck_state = CHECK_CLOUDBOD_LOCK;
					checkCloudBodLock();
				}else{
					LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
					opreation.logOut();
					AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
						"亲，当前应用未授权开放，请联系管理员!");
					startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
					finish();
				}
			}else if(mcheck_state == CHECK_CLOUDBOD_LOCK){
				if(ret){
					ConstDefine.cloudbodHasLock = true;
				}else{
					ConstDefine.cloudbodHasLock = false;
				}
				startActivity(new Intent(CheckLockActivity.this, MainActivity.class));
				finish();
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		// A failed request is treated like a denied lock: the session is cleared and the user goes
		// back to login, with a network message.
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
			opreation.logOut();
			AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
				"获取锁控信息失败，请检查网络连接!");
			startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_lock);
		// Set before any request so the response listener starts in the application-lock phase.
		mcheck_state = CHECK_APP_LOCK;
		AbDialogUtil.showProgressDialog(this,-1, "正在检测锁控");
		checkUserPermission();
	}

	/**
	 * A rejected user type needs no network call: the user is logged out and sent to login at
	 * once. On acceptance, the school id sets the app name before getServerInfo starts.
	 */
	public void checkUserPermission(){
		/* 仅 UserType 为 0、1、2 的账号允许登录 */
		if(CurrentUser.UserType != 0 &&
			CurrentUser.UserType != 1 &&
			CurrentUser.UserType != 2){
			LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
			opreation.logOut();
			AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
				"该账号没有登录权限");
			startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
			finish();
		}else{
			ConstDefine.setAppName(CurrentUser.SchoolID);
			getServerInfo();
		}
	}

	private void getServerInfo(){
		AddressOperater addressOperater = new AddressOperater(CheckLockActivity.this.getApplicationContext());
		String addrStr = addressOperater.getBaseAddress();
		// The SOAP method name is appended to the base address as the query string; sysID and an
		// empty subjectID are the only parameters.
		String urlStr = addrStr + "Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfo";
		AbSoapParams params = new AbSoapParams();
		params.put("sysID", "D00");
		params.put("subjectID", "");

		// The blocking SOAP call sits inside Observable.create so the scheduler-switching
		// transformer controls where it runs. An exception it throws reaches the error consumer,
		// which calls failLock.
		Observable.create(new ObservableOnSubscribe<SoapObject>() {
			@Override
			public void subscribe(ObservableEmitter<SoapObject> emitter) {
				emitter.onNext(SoapUtil.getWebServiceResult
					("http://LGCPWS_Basic.org/","WS_G_GetSubSystemServerInfo",urlStr, params));
			}
		})
			.compose(Transformer.<SoapObject>switchSchedulers())
			.subscribe(new Consumer<SoapObject>() {
				@Override
				public void accept(SoapObject o) {
					KLog.w(o);
					Log.i(TAG, "onSuccess: "+ o.toString());
					String methodName = "WS_G_GetSubSystemServerInfo";
					if(methodName.equals("WS_G_GetSubSystemServerInfo")){
						// WebUrl has to be written here before checkOldCompat runs, since that
						// probe and the old-compatible lock requests all use it as their base URL.
						ConstDefine.WebUrl = DataFormat.getInstance().getServerInfo(o);
						/** 先判断是老版本锁实现方式 还是新的锁控接口实现 */
						checkOldCompat();
					}
				}
			},new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					throwable.printStackTrace();
					failLock();
				}
			});
	}

	/** 检测是新的实现方式还是老的实现方式 */
	private void checkOldCompat(){
		// Probes locker 33 on WebUrl, and the reply decides OLD_COMPAT. A failed request counts as
		// not old-compatible instead of aborting, so checkLock follows on both paths.
		RxHttpUtils
			.getSInstance()
			.baseUrl(ConstDefine.WebUrl)
			.createSApi(ApiService.class)
			.getLockInfo(33)
			.compose(Transformer.<String>switchSchedulers())
			.subscribe(new CommonObserver<String>() {
				@Override
				protected void onError(String s) {
					KLog.e(s);
					ConstDefine.OLD_COMPAT = false;
					checkLock();
				}

				@Override
				protected void onSuccess(String s) {
					KLog.w(s);
					boolean oldcompatFlag = DataFormat.getInstance().getOldCompatFlag(s);
					ConstDefine.OLD_COMPAT = oldcompatFlag;
					checkLock();
				}
			});
	}


	/** 检测应用锁控 */
	private void checkLock(){
		// Old-compatible servers are asked at WebUrl for locker 64 by plain id and parsed with
		// getOldLockFlag. Otherwise the base address gets a signed request and the reply is parsed
		// with getLockFlag.
		if(ConstDefine.OLD_COMPAT){
			int lockerID = 64;
			RxHttpUtils
				.getSInstance()
				.baseUrl(ConstDefine.WebUrl)
				.createSApi(ApiService.class)
				.getLockInfo(lockerID)
				.compose(Transformer.<String>switchSchedulers())
				.subscribe(new CommonObserver<String>() {
					@Override
					protected void onError(String s) {
						KLog.e(s);
						failLock();
					}

					@Override
					protected void onSuccess(String s) {
						KLog.w(s);
						boolean ret = DataFormat.getInstance().getOldLockFlag(s);
						if(ret){
							//连接云教研锁控
							checkCloudBodLock();
						}else{
							LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
							opreation.logOut();
							AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
								"亲，当前应用未授权开放，请联系管理员!");
							startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
							finish();
						}
					}
				});
		}else{
			String lockID = "64";
			// The signature is the MD5 of the id joined to the encoded request time, with its
			// characters reversed. For id "64" and time T, the server receives "64|T" plus
			// reverse(MD5("64T")), so both must use the same encoded T.
			String reqTime = ToolUtil.encodeJson(ToolUtil.getRequestTime());
			String secStr = lockID + reqTime;
			String secMD5 = MD5Util.getMD5(secStr);
			String secCode = new StringBuffer().append(secMD5).reverse().toString();
			StringBuilder paraSb = new StringBuilder()
				.append(lockID).append("|").append(reqTime);

			/** 地址要按父接口需要的地址 */
			AddressOperater addressOperater = new AddressOperater(CheckLockActivity.this.getApplicationContext());
			String urlStr = addressOperater.getBaseAddress();
			RxHttpUtils
				.getSInstance()
				.baseUrl(urlStr)
				.createSApi(ApiService.class)
				.getSubSystemLockerInfoByID(paraSb.toString(), secCode)
				.compose(Transformer.<String>switchSchedulers())
				.subscribe(new CommonObserver<String>() {
					@Override
					protected void onError(String s) {
						KLog.e(s);
						failLock();
					}

					@Override
					protected void onSuccess(String s) {
						KLog.w(s);
						boolean ret = DataFormat.getInstance().getLockFlag(s);
						// A granted app lock continues to the cloudbod check; a denial logs out
						// with an authorization message rather than failLock's network message.
						if(ret){
							//连接云教研锁控
							checkCloudBodLock();
						}else{
							LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
							opreation.logOut();
							AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
								"亲，当前应用未授权开放，请联系管理员!");
							startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
							finish();
						}
					}
				});
		}
	}

	/**
	 * Shared exit for request errors: logs out, shows the network-failure toast and returns to
	 * login.
	 */
	private void failLock(){
		LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
		opreation.logOut();
		AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
			"获取锁控信息失败，请检查网络连接!");
		startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
		finish();
	}


	/**
	 * Registers the current user as a point under app id "D63", signing "D63" plus UserID with the
	 * same reversed MD5. Only a reply of "1" opens MainActivity; "0" and any other reply show
	 * different toasts, but both log out.
	 */
	private void checkNumLock(){
		String appID = "D" + "63";
		String pointID = CurrentUser.UserID;
		String secStr = appID + pointID;
		String secMD5 = MD5Util.getMD5(secStr);
		String secCode = new StringBuffer().append(secMD5).reverse().toString();
		StringBuilder paraSb = new StringBuilder()
			.append(appID).append("|").append(pointID);

		/** 地址要按父接口需要的地址 */
		AddressOperater addressOperater = new AddressOperater(CheckLockActivity.this.getApplicationContext());
		String urlStr = addressOperater.getBaseAddress();
		RxHttpUtils
			.getSInstance()
			.baseUrl(urlStr)
			.createSApi(ApiService.class)
			.SetNewLockPoint(paraSb.toString(), secCode)
			.compose(Transformer.<String>switchSchedulers())
			.subscribe(new CommonObserver<String>() {
				@Override
				protected void onError(String s) {
					KLog.e(s);
					failLock();
				}

				@Override
				protected void onSuccess(String s) {
					KLog.w(s);
					String ret = DataFormat.getInstance().getLockFlagNum(s);
					if(ret.equals("1")){
						startActivity(new Intent(CheckLockActivity.this, MainActivity.class));
						finish();
					}else{
						if(ret.equals("0")){
							AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
								"亲，当前应用使用人数操作限制，请联系管理员！");
						}else {
							AbToastUtil.showToast(CheckLockActivity.this.getApplicationContext(),
								"亲，当前应用点播锁控问题，请联系管理员!");
						}
						LoginOperate opreation = new LoginOperate(CheckLockActivity.this.getApplicationContext());
						opreation.logOut();
						startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
						finish();
					}
				}
			});
	}
	/** 检测云教研锁控 */
	private void checkCloudBodLock(){
		// In old-compatible mode only the flag for locker 75 is read and MainActivity opens
		// directly; the per-user point checks run only in the newer mode.
		if(ConstDefine.OLD_COMPAT){
			//检测点播服务器是否开启锁控
			int lockerID = 75;
			RxHttpUtils
				.getSInstance()
				.baseUrl(ConstDefine.WebUrl)
				.createSApi(ApiService.class)
				.getLockInfo(lockerID)
				.compose(Transformer.<String>switchSchedulers())
				.subscribe(new CommonObserver<String>() {
					@Override
					protected void onError(String s) {
						KLog.e(s);
						failLock();
					}

					@Override
					protected void onSuccess(String s) {
						KLog.w(s);
						boolean ret = DataFormat.getInstance().getOldLockFlag(s);
						if(ret){
							ConstDefine.cloudbodHasLock = true;
						}else{
							ConstDefine.cloudbodHasLock = false;
						}
						startActivity(new Intent(CheckLockActivity.this, MainActivity.class));
						finish();
					}
				});
		}else{
			String lockID = "75";
			String reqTime = ToolUtil.encodeJson(ToolUtil.getRequestTime());
			String secStr = lockID + reqTime;
			String secMD5 = MD5Util.getMD5(secStr);
			String secCode = new StringBuffer().append(secMD5).reverse().toString();
			StringBuilder paraSb = new StringBuilder()
				.append(lockID).append("|").append(reqTime);

			/** 地址要按父接口需要的地址 */
			AddressOperater addressOperater = new AddressOperater(CheckLockActivity.this.getApplicationContext());
			String urlStr = addressOperater.getBaseAddress();
			RxHttpUtils
				.getSInstance()
				.baseUrl(urlStr)
				.createSApi(ApiService.class)
				.getSubSystemLockerInfoByID(paraSb.toString(), secCode)
				.compose(Transformer.<String>switchSchedulers())
				.subscribe(new CommonObserver<String>() {
					@Override
					protected void onError(String s) {
						KLog.e(s);
						failLock();
					}

					@Override
					protected void onSuccess(String s) {
						KLog.w(s);
						// A set cloudbod lock first registers a point through checkBodNumLock; an
						// unset one goes straight to checkNumLock, so checkNumLock runs on both
						// paths.
						boolean ret = DataFormat.getInstance().getLockFlag(s);
						if(ret){
							//连接云教研锁控
							ConstDefine.cloudbodHasLock = true;
							checkBodNumLock();
						}else{
							//检测具体人数是否已满
							ConstDefine.cloudbodHasLock = false;
							checkNumLock();
						}
					}
				});
		}
	}


	/**
	 * Signs like checkNumLock but with app id "D40". A reply of "1" keeps cloudbodHasLock true and
	 * anything else clears it; checkNumLock follows either way, so only a request error here ends
	 * the chain.
	 */
	private void checkBodNumLock(){
		String appID = "D" + "40";
		String pointID = CurrentUser.UserID;
		String secStr = appID + pointID;
		String secMD5 = MD5Util.getMD5(secStr);
		String secCode = new StringBuffer().append(secMD5).reverse().toString();
		StringBuilder paraSb = new StringBuilder()
			.append(appID).append("|").append(pointID);

		/** 地址要按父接口需要的地址 */
		AddressOperater addressOperater = new AddressOperater(CheckLockActivity.this.getApplicationContext());
		String urlStr = addressOperater.getBaseAddress();
		RxHttpUtils
			.getSInstance()
			.baseUrl(urlStr)
			.createSApi(ApiService.class)
			.SetNewLockPoint(paraSb.toString(), secCode)
			.compose(Transformer.<String>switchSchedulers())
			.subscribe(new CommonObserver<String>() {
				@Override
				protected void onError(String s) {
					KLog.e(s);
					failLock();
				}

				@Override
				protected void onSuccess(String s) {
					KLog.w(s);
					String ret = DataFormat.getInstance().getLockFlagNum(s);
					if(ret.equals("1")){
						ConstDefine.cloudbodHasLock = true;
					}else{  //人数已满，还是上云教研
						ConstDefine.cloudbodHasLock = false;
					}
					checkNumLock();
				}
			});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
