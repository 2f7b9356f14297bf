/*
 * Opens a feedback screen for the host app, as a web page or through a separate feedback app, and
 * fetches the user's count of new replies. startFeedback and getNewMessageCount first bind an
 * account service. When it connects, syncAccountInfo copies the user's account into DeviceInfo.
 * getClientInfo then turns DeviceInfo into JSON, adds the SDK version and extraData, and encrypts
 * the result into the clientinfo parameter. Error logs, taken from a database store or from a
 * saved config entry, go along to the feedback app. Binding and retry state live in fields, and
 * release unbinds and cancels any queued retry.
 */
package com.talletia.feedback.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.storage.DbExceptionStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zx.AuthComp.IMyService;

/**
 * 用户反馈启动器，用于启动用来反馈软件问题的页面（以下简称意见反馈窗口）
 * <p>
 * 二次开发者只需要在合适的时机创建本启动器的实例，并调用{@link #startFeedback()}方法启动反馈即可。 
 * <p>
 * 使用示例: new FeedbackLauncher(this).startFeedback();
 * @see FeedbackLauncher#FeedbackLauncher(Activity)
 * @see FeedbackLauncher#startFeedback()
 * @see FeedbackLauncher#setExtraData(String)
 * @see FeedbackLauncher#getNewMessageCount()
 */
public class FeedbackLauncher {
	
	/** SDK 版本 */
	private static final String sdkVersion = "2.1.1";
	/**
	 * Key under which sdkVersion is added to the client info JSON.
	 */
	private static final String sdkVerKey = "sdkVer";
	/** 默认的反馈页面URL */
	private final String baseUrl = "http://fb.example/feedback/";
	/**
	 * Every method dereferences this without a check, so the activity must still be alive when
	 * they run.
	 */
	private WeakReference<Activity> activityRef = null;
	/** 账号服务 */
	private IMyService accountService = null;
	/**
	 * Created by createServiceConnection and nulled by unbindAccountService; a non-null value is
	 * what tells unbindAccountService there is something to unbind.
	 */
	private ServiceConnection serviceConnection = null;
	/**
	 * Turns true only after onServiceConnected has synced the account; startFeedback and
	 * getNewMessageCount wait on it.
	 */
	private boolean accountConnected = false;
	/** 账号服务是否绑定成功 */
	private boolean accountBound = false;
	/** 反馈页面URL */
	private String feedbackUrl = null;
	/** 当账号服务连接异常时的最大连接尝试次数 */
	private static final int maxRetry = 3;
	/** 当账号服务连接异常时，已经尝试连接的次数 */
	private int connectRetries = 0;
	/**
	 * Key passed to DesCipher.encrypt for the client info string.
	 */
	private static final String encryptKey = "ENCRYPTION_KEY_PLACEHOLDER";
	private Handler handler = null;
	/**
	 * Created together with handler in scheduleRetry and cleared together with it in
	 * cancelPendingRetry.
	 */
	private Runnable retryTask = null;
	/** 存储额外的终端信息 */
	private String extraData = null;
	/**
	 * Nothing in this class assigns it, so startFeedback takes the web page branch.
	 */
	private boolean preferBrowser = true;
	
	/**
	 * 创建意见反馈启动器
	 * @param ac 当前Activity
	 * @param fbUrl 自定义的意见反馈页面地址
	 */
	public FeedbackLauncher(Activity ac, String fbUrl) {
		this.activityRef = new WeakReference<Activity>(ac);

		// A null URL falls back to baseUrl; any other value, even an empty string, is used as
		// given.
		if (fbUrl == null) {
			this.feedbackUrl = baseUrl;
		} else {
			this.feedbackUrl = fbUrl;
		}
	}
	
	/**
	 * 创建意见反馈启动器。此创建方法将采用默认的意见反馈页面地址。
	 * @param ac 当前Activity
	 */
	public FeedbackLauncher(Activity ac) {
		this(ac, null);
	}
	
	/**
	 * 释放{@link FeedbackLauncher}对象所占用的资源。
	 */
	public void release() {
		// Also removes a queued retry, so it cannot call startFeedback after release.
		unbindAccountService();
		cancelPendingRetry();
	}

	/** 创建账号服务连接 */
	private void createServiceConnection() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				// Clearing the flag while still bound makes the next startFeedback schedule
				// retries until the service reconnects.
				FeedbackLog.info("account onServiceDisconnected ");
				accountService = null;
				accountConnected = false;
			}
			
			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder iBinder) {
				FeedbackLog.info("account onServiceConnected ");
				accountService = IMyService.Stub.asInterface(iBinder);
				// The sync runs before the flag flips, so once a retry sees accountConnected,
				// DeviceInfo already holds the account.
				syncAccountInfo();
				accountConnected = true;
			}
		};
	}
	
	/** 绑定服务 */
	private void bindAccountService() {
		createServiceConnection();
		// The intent names both action and package; when no such service exists, bindService
		// returns false and startFeedback goes on without waiting.
		Intent it = new Intent("org.zx.AuthComp.IMyService");
		it.setPackage("org.zx.AuthComp");
		accountBound = activityRef.get().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
		FeedbackLog.info("bindAccountService success? " + accountBound);
	}

	/** 解除账号服务的绑定 */
	private void unbindAccountService() {
		// After the first call the connection is null, so repeated calls do nothing; exceptions
		// from unbindService are only logged.
		if (serviceConnection != null) {
			FeedbackLog.info("unBindAccountService");
			try {
				activityRef.get().unbindService(serviceConnection);
			} catch (Exception e) {
				FeedbackLog.info("unBindAccountService exception:" + e);
			}
			serviceConnection = null;
			accountService = null;
			accountConnected = false;
			accountBound = false;
		}
	}
	
	public String getFullUrl() {
		// getClientInfo may return null, which ends up in the URL as the text "null".
		String fullUrl = feedbackUrl + "?clientinfo=" + getClientInfo();
		FeedbackLog.info("fullUrl:" + fullUrl);
		return fullUrl;
	}
	
	/**
	 * 启动手机意见反馈窗口
	 * @param extraData 额外的终端信息。 格式为  {"field1":"value1", "field2":"value2"}
	 * @see #setExtraData(String)
	 */
	public void setExtraData(String extraData){
		// Setting the data also launches feedback at once.
		this.extraData = extraData ;
		startFeedback();
	}
	
	/**
	 * 启动手机意见反馈窗口
	 * <p>
	 * 使用示例: new FeedbackLauncher(this).startFeedback();
	 */
	public void startFeedback() {
		// If the service is bound but not yet connected, the launcher polls every 500 ms through
		// scheduleRetry; this path has no attempt limit, since connectRetries is only used by
		// getNewMessageCount. If binding failed or the connection is ready, feedback opens and the
		// binding is dropped.
		if (!accountBound) {
			bindAccountService();
		}
		
		if (accountBound && !accountConnected) {
			FeedbackLog.info("feedback() account service isn't connected! 2");
			scheduleRetry();
		} else {
			if(preferBrowser){
				openWebFeedback();
			}else{
				// Without the browser preference, the installed feedback app is opened. Otherwise
				// a bundled APK from assets is copied to internal storage and offered for install,
				// and without a bundled APK the web page is used.
				if(ApkInstaller.isAppDataPresent("com.talletia.feedback")){
					openFeedbackActivity();
				}else{
					if(hasBundledClient()){
						// Saves the same fields openFeedbackActivity sends as extras, plus an
						// afterinstall marker. Collecting logs here deletes them from the
						// database, so afterwards they exist only in this stored array.
						prepareInstallData();
						File dir = activityRef.get().getFilesDir();
						String targetFile = dir.getAbsolutePath() + "/FeedbackClient.apk";
						ApkInstaller.copyAssetToFile(activityRef.get(), "FeedbackClient.apk", targetFile);
						ApkInstaller.showInstallDialog(activityRef.get(), targetFile,this);
					}else{
						openWebFeedback();
					}
				}
			}
			
			// Runs after every launch path, including the install dialog, so each binding lasts
			// for one feedback start.
			unbindAccountService();
		}
	}

	private void prepareInstallData() {
		ConfigFileStore store = new ConfigFileStore();
		store.put("clientinfo", getClientInfo());
		store.put("appname", getAppName());
		store.put("appid", getAppUid());
		store.put("afterinstall", "yes");
		ArrayList<CharSequence> errorLog = collectErrorLogs();
		if (errorLog != null) {
			store.put("errorlog", toJsonArray(errorLog));
		}
	}

	/**
	 * Each entry becomes one JSON string, e.g. two logs give ["a","b"]; parseErrorLog reverses
	 * this.
	 */
	private String toJsonArray(ArrayList<CharSequence> errorLog) {
		if (errorLog == null) {
			return null;
		}
		JSONArray arr = new JSONArray();
		for (CharSequence c : errorLog) {
			arr.put(c);
		}
		return arr.toString();
	}
	
	/**
	 * Bad JSON is only printed; the result keeps the items read before the failure, may be empty,
	 * and is never null.
	 */
	private ArrayList<CharSequence> parseErrorLog(String array) {
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		JSONArray arr;
		try {
			arr = new JSONArray(array);
			for(int i = 0 ; i < arr.length(); i++){
				list.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}


	/**
	 * Reads the "appuid" string from the application's manifest meta-data; if the meta-data is
	 * missing, the exception is logged and null is returned.
	 */
	private String getAppUid() {
		Context context = activityRef.get();
		String appuid = null;
		try {

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			appuid = appInfo.metaData.getString("appuid");
		} catch (Exception e) {
			
			FeedbackLog.info("read appuid failed! exception:" + e);
			
		}
		return appuid;
	}

	protected void openFeedbackActivity() {
		ComponentName cn = new ComponentName("com.talletia.feedback",
				"com.talletia.feedback.MainTabActivity");

		Intent i = new Intent();
		i.putExtra("clientinfo", getClientInfo());
		i.putExtra("appname", getAppName());
		i.putExtra("appid", getAppUid());
		i.setComponent(cn);
		// Collecting deletes the logs from their stores, so each log is delivered at most once.
		ArrayList<CharSequence> errorLog = collectErrorLogs();
		if(errorLog != null){
			i.putCharSequenceArrayListExtra("errorlog", errorLog);
		}
		
		activityRef.get().startActivity(i);
	}
	
	/**
	 * 收集错误日志
	 * @return {@link ArrayList} 类型的错误日志列表，没有错误日志则返回null
	 */
	private ArrayList<CharSequence> collectErrorLogs(){
		// Set before the store is built, because DbExceptionStore takes no context argument.
		SdkConfig.context = activityRef.get();
		DbExceptionStore dbExceptionStore = new DbExceptionStore();
		ArrayList<Integer> keys = dbExceptionStore.getAllIds();
		
		// Database logs win, each read and then deleted; ids [3,7] give two entries and leave the
		// table empty. Only when it is empty is the saved array read back, and then the whole
		// config store is cleared, not just errorlog.
		if (keys.size() != 0) {
			ArrayList<CharSequence> errorLogs = new ArrayList<CharSequence>();
			for (Integer key : keys) {
				errorLogs.add(dbExceptionStore.getContent(key));
				dbExceptionStore.delete2(key);
			}
			return errorLogs;
		}else{

			ConfigFileStore store = new ConfigFileStore();
			String array = (String) store.get("errorlog");
			if(array != null){
				ArrayList<CharSequence> result = parseErrorLog(array) ;
				store.clearAll();
				return result;
			}
		}

		// Null rather than an empty list means no logs, and callers then skip the errorlog extra.
		return null;
		
	}
	
	private String getAppName() {
		PackageManager pm = null;
		ApplicationInfo appInfo = null;
		try {
			pm = activityRef.get().getApplicationContext().getPackageManager();
			appInfo = pm.getApplicationInfo(activityRef.get().getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		String appname = (String) pm.getApplicationLabel(appInfo);
		return appname;
	}

	private boolean hasBundledClient() {
		boolean flag = false;
		InputStream is = null;

		try {
			is = activityRef.get().getAssets().open("FeedbackClient.apk");
			// Reaching this line means the asset opened; a missing asset throws IOException and
			// leaves false. The stream is closed at once because only its existence matters.
			flag = is != null;						
		} catch (IOException e) {

			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	protected void openWebFeedback() {
		// Tries one browser package first, then any app handling ACTION_VIEW, and shows the toast
		// only when both startActivity calls throw.
		String fullUrl = feedbackUrl + "?clientinfo=" + getClientInfo();
		FeedbackLog.info("fullUrl:" + fullUrl);
		Uri uri = Uri.parse(fullUrl);
		
		try {
			openWithUme(uri);					;
		} catch (Exception e) {
			
			FeedbackLog.errorWithException("start ume browser to view the web page failed.", e);
			
			try {
				openWithAnyBrowser(uri);				
			} catch (Exception e1) {
				
				FeedbackLog.errorWithException("start any browser to view the web page failed.", e1);
				
				showFailureToast();
			}

		}
	}
	
	private void showFailureToast(){
		// Only the language code is checked, so every "zh" locale gets Chinese text and all others
		// get English.
		String tmpLang = Locale.getDefault().getLanguage();
		String toastMsg = "对不起，意见反馈失败，请安装或启用浏览器后重试。";;
		if (!"zh".equals(tmpLang)) {
			toastMsg = "Sorry,feedback failed,please installed or enabled browser app and try again!";
		}
		Toast.makeText(activityRef.get(), toastMsg, Toast.LENGTH_LONG).show();
	}
	
	private void openWithUme(Uri uri) throws Exception {

		//试探性的启动一下ume浏览器
		Intent i = new Intent();
		// Naming the package makes startActivity throw when that browser is absent, which sends
		// openWebFeedback to its fallback.
		i.setPackage("com.braranor.browser");
		i.setAction(Intent.ACTION_VIEW);
		i.setData(uri);
		activityRef.get().startActivity(i);		
	}

	private void openWithAnyBrowser(Uri uri) throws Exception {

		//试探性的启动一下浏览器
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(uri);
		activityRef.get().startActivity(i);		
	}
	
	/** 用于提供加密后的设备信息 */
	public String getClientInfo() {
		// A failure at any step, whether building, merging or encrypting, returns null instead of
		// throwing.
		String devInfo = null;
		try {
			devInfo = new DeviceInfo(activityRef.get()).toJson();
			JSONObject selfDef = new JSONObject(devInfo);
			selfDef.put(sdkVerKey, sdkVersion);
			
			mergeExtraData(selfDef);
			
			String orignialStr = selfDef.toString();
			FeedbackLog.info("before encrypt str = " + orignialStr);
			devInfo = DesCipher
					.encrypt(orignialStr, encryptKey);
		} catch (Exception e) {
			FeedbackLog.info("clientinfo==null exception:" + e);
			devInfo = null;
		}

		return devInfo;
	}
	
	/**
	 * Top-level keys of JSON extraData overwrite device fields of the same name, and the raw
	 * string also goes under "extraData"; {"a":"1"} adds a:"1" plus that text. With null extraData
	 * nothing merges, and org.json's put with null removes the "extraData" key.
	 */
	private void mergeExtraData(JSONObject target) {
		try {
			JSONObject extra = new JSONObject(extraData);
			
			Iterator<String> it = extra.keys();
			while (it.hasNext()) {
				String key = it.next();
				target.put(key, extra.get(key));
			}
		} catch (Exception ex) {
			// 非JSON格式时只保存原始字符串
		} finally {
			try {
				target.put("extraData", extraData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void syncAccountInfo() {
		String userInfo;
		try {
			userInfo = accountService.getUser();
			// A null user blanks the account but leaves the user id unchanged; mobile wins over
			// email, and a user with neither sets the account to null.
			if (userInfo == null) {
				DeviceInfo.setAccount("");
				return;
			}  
			
			try {
				JSONObject user = new JSONObject(userInfo);
				String mobile = null;
				String email = null;
				String uid = null;
				
				if (user.has("mobile"))
					mobile = user.getString("mobile");
				
				if (user.has("email"))
					email = user.getString("email");
				
				if (user.has("uid"))
					uid = user.getString("uid");
				
				// 如果手机号码为空，则取Email
				DeviceInfo.setAccount(mobile == null ? email : mobile);
				
				DeviceInfo.setUserId(uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 获取当前用户的新留言数量
	 * @return 当前用户的新留言数量
	 */
	public int getNewMessageCount() {
		if (!accountBound) {
			bindAccountService();
		}
		
		// Blocks the calling thread for up to maxRetry one-second sleeps, about 3 s in all, then
		// queries even without account info; the counter is reset so the next call gets full
		// attempts.
		while (accountBound && !accountConnected && connectRetries < maxRetry) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				;
			}
			connectRetries ++;
		}
		
		connectRetries = 0; //for next using
		String actualUrl = feedbackUrl + "do" 
													+ "?action=getMyNewReplyCount"
													+ "&clientinfo=" + getClientInfo();
		FeedbackLog.info("getNewMessageCount() actualUrl:" + actualUrl);
		HttpURLConnection conn = null;
		int result = -1;

		try {
			conn = (HttpURLConnection) new URL(actualUrl).openConnection();

			conn.setDoOutput(true); // 需要输出
			conn.setDoInput(true); // 需要输入
			conn.setUseCaches(false); // 不允许缓存
			conn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestMethod("GET");
			conn.connect();

			int repCode = conn.getResponseCode();
			FeedbackLog.info("getNewMessageCount() repCode" + repCode);
			if (repCode == HttpURLConnection.HTTP_OK) {
				String entity = getInput(conn);
				FeedbackLog.info("getNewMessageCount() Entity:" + entity);

				// A non-200 response, a network error, or a body that is not an integer leaves -1;
				// a null body makes Integer.valueOf throw NumberFormatException, which is caught.
				result = Integer.valueOf(entity);

			}

		} catch (Exception e) {
			e.printStackTrace();
			FeedbackLog.info("getNewMessageCount() exception:" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		unbindAccountService();
		return result;
	}
	
	/**
	 * Joins lines without separators and returns whatever was read before a failure, or null when
	 * nothing was read.
	 */
	private String getInput(HttpURLConnection conn) {
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader read = null;
		String line;
		StringBuffer buff = null;
		try {
			in = conn.getInputStream();
			isr = new InputStreamReader(in, "UTF-8");
			read = new BufferedReader(isr);
			buff = new StringBuffer(512);

			while ((line = read.readLine()) != null) {
				buff.append(line);
			}
			in.close();
			isr.close();
			read.close();
		} catch (Exception e) {
			FeedbackLog.info("getInput() exception:" + e);
			try {
				in.close();
				isr.close();
				read.close();
			} catch (Exception e2) {
				;
			}
		}

		if (buff != null && buff.length() > 0) {
			return buff.toString();
		}
		return null;
	}
	
	private void cancelPendingRetry() {
		if (handler != null) {
			handler.removeCallbacks(retryTask);
			handler = null;
			retryTask = null;
		}
	}
	
	private void scheduleRetry() {
		// Cancelling first keeps at most one retry queued; new Handler() binds to the calling
		// thread's Looper, so that thread needs one.
		cancelPendingRetry();

		handler = new Handler();
		retryTask = new Runnable() {
			@Override
			public void run() {
				// The task clears itself before startFeedback, which may queue the next retry.
				cancelPendingRetry();
				startFeedback();
			}
		};
		handler.postDelayed(retryTask, 500);
	}
	
	/** 获取当前集成的反馈SDK版本 */
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	private class PackageAddedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_ADDED)) {
			     // The data string has the form "package:<name>", so dropping the 8-character
			     // prefix leaves the package name.
			     String packageName = intent.getDataString().substring(8);
			     if (packageName.equals("com.talletia.feedback")) {
			          openFeedbackActivity();
			     }
			     
			     Log.e(intent.getDataString() + "====", packageName);
			}
		}
		
	}
}
