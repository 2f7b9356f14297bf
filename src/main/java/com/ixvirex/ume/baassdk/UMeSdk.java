/*
 * Sets the SDK up once per process through a lazily created singleton. init stores the API key for
 * UMeCloudCode and registers every model and cloud request/response class with DroiObject. It then
 * turns off automatic anonymous users, starts Core, builds a default permission from the admin
 * groups and starts fetching OAuth keys. Calls that come after a successful init return early. The
 * OAuth provider is a separate static setting guarded by its own lock.
 */
package com.ixvirex.ume.baassdk;

import android.content.Context;
import android.util.Log;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.Core;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiGroup;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiPermission;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.OAuthProvider;
import com.ixvirex.ume.baassdk.model.Announcement;
import com.ixvirex.ume.baassdk.model.Apprentice;
import com.ixvirex.ume.baassdk.model.AwakeApprenticeRule;
import com.ixvirex.ume.baassdk.model.Banner;
import com.ixvirex.ume.baassdk.model.CoinRule;
import com.ixvirex.ume.baassdk.model.CoinTransaction;
import com.ixvirex.ume.baassdk.model.FAQ;
import com.ixvirex.ume.baassdk.model.Home;
import com.ixvirex.ume.baassdk.model.Hot;
import com.ixvirex.ume.baassdk.model.Loop;
import com.ixvirex.ume.baassdk.model.MARule;
import com.ixvirex.ume.baassdk.model.MoneyTransaction;
import com.ixvirex.ume.baassdk.model.News;
import com.ixvirex.ume.baassdk.model.Notification;
import com.ixvirex.ume.baassdk.model.Task;
import com.ixvirex.ume.baassdk.model.UMeBaseObject;
import com.ixvirex.ume.baassdk.model.UMeConfig;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.ixvirex.ume.baassdk.model.UserTask;
import com.ixvirex.ume.baassdk.model.zte_user;

import java.util.List;

public class UMeSdk {
	
	private static final String LOG_TAG = "UMeBaaSCore";

	private static OAuthProvider oAuthProvider = null;
	/**
	 * Guards only oAuthProvider; getInstance and init synchronize on the class and the instance
	 * instead.
	 */
	private static Object lock = new Object();

	public static final String WORKER_NAME = "umesdk-worker";
	/**
	 * Admin groups found by initAcl; null if that query failed, and reassigned on every initAcl
	 * call.
	 */
	public static List<DroiGroup> groups;

	private Context context;

	private UMeSdk() {
	}

	private static UMeSdk instance = null;

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public synchronized static UMeSdk getInstance() {
		if (instance == null) {
			instance = new UMeSdk();
		}
		return instance;
	}

	public synchronized void init(Context context, String apiKey) {
		Log.i(LOG_TAG, "UMeBaaSCore Android SDK initializing.");
		// context doubles as the initialized flag. It is set only when a non-null Context arrives,
		// so a call with null can be repeated later. setApiKey runs first, so a bad key throws
		// before anything is registered.
		if (this.context != null) {
			Log.i(LOG_TAG, "UMeBaaSCore Android SDK had initialized.");
			return;
		}

		UMeCloudCode.setApiKey(apiKey);

		if (context != null) {
			this.context = context;
			// All classes are registered before Core starts and before initAcl runs its query.
			DroiObject.registerCustomClass(Announcement.class);
			DroiObject.registerCustomClass(Apprentice.class);
			DroiObject.registerCustomClass(AwakeApprenticeRule.class);
			DroiObject.registerCustomClass(Banner.class);
			DroiObject.registerCustomClass(CoinRule.class);
			DroiObject.registerCustomClass(CoinTransaction.class);
			DroiObject.registerCustomClass(FAQ.class);
			DroiObject.registerCustomClass(Home.class);
			DroiObject.registerCustomClass(Hot.class);
			DroiObject.registerCustomClass(Loop.class);
			DroiObject.registerCustomClass(MARule.class);
			DroiObject.registerCustomClass(MoneyTransaction.class);
			DroiObject.registerCustomClass(News.class);
			DroiObject.registerCustomClass(Notification.class);
			DroiObject.registerCustomClass(Task.class);
			DroiObject.registerCustomClass(UMeBaseObject.class);
			DroiObject.registerCustomClass(UMeUser.class);
			DroiObject.registerCustomClass(UserTask.class);
			DroiObject.registerCustomClass(zte_user.class);

			// UME config and CloudCode request/response classes
			DroiObject.registerCustomClass(UMeConfig.class);
			DroiObject.registerCustomClass(UMeCloudCode.CheckInviteCodeRequest.class);
			DroiObject.registerCustomClass(UMeCloudCode.EstablishApprenticeRelationRequest.class);
			DroiObject.registerCustomClass(UMeCloudCode.MakeExchangeRequest.class);
			DroiObject.registerCustomClass(UMeCloudCode.CompleteTaskRequest.class);
			DroiObject.registerCustomClass(UMeCloudCode.Response.class);
			DroiObject.registerCustomClass(UMeCloudCode.CheckLoginResponse.class);

			// Turned off before Core starts.
			DroiUser.setAutoAnonymousUser(false);
			Core.initialize(context);

			// Runs the group query once Core is ready; a failure there is only logged and does not
			// stop init.
			initAcl();

			// try to fetch key
			OAuthProvider.fetchOAuthKeys();
			Log.i(LOG_TAG, "UMeBaaSCore Android SDK initialized.");
		} else {
			Log.i(LOG_TAG, "UMeBaaSCore Android SDK initializing but ctx is null");
		}
	}

	public static void setOAuthProvider(OAuthProvider provider) {
		synchronized (lock) {
			if (provider != null)
				Log.d(LOG_TAG, "Setting new OAuthProvider " + provider.getOAuthProviderName());
			else
				Log.d(LOG_TAG, "Clear OAuthProvider");
			oAuthProvider = provider;
		}
	}

	public static void initAcl() {
		DroiError droiError = new DroiError();
		DroiCondition condition = DroiCondition.contains("Name", "admin");
		// Matches groups whose Name contains "admin", for example "admin" or "sysadmin".
		groups = DroiQuery.Builder.newBuilder().query(DroiGroup.class).where(condition).build().runQuery(droiError);
		if (!droiError.isOk()) {
			Log.e(LOG_TAG, "Init ACL fail, get group info error:" + droiError.toString() + ", ticket: " + droiError.getTicket());
			groups = null;
		} else {
			DroiPermission defaultPermission = new DroiPermission();
			// Grants each matched group read and write rights in the default permission; an empty
			// list yields a permission with no group entries.
			for (DroiGroup group : groups) {
				defaultPermission.setGroupReadPermission(group.getObjectId(), true);
				defaultPermission.setGroupWritePermission(group.getObjectId(), true);
			}
			DroiPermission.setDefaultPermission(defaultPermission);
		}
	}

	public static OAuthProvider getOAuthProvider() {
		synchronized (lock) {
			// The lock here covers only the logging of which provider is current.
			if (oAuthProvider == null)
				Log.d(LOG_TAG, "No current OAuthProvider");
			else
				Log.d(LOG_TAG, "Current OAuthProvider is " + oAuthProvider.getOAuthProviderName());
		}

		return oAuthProvider;
	}
}
