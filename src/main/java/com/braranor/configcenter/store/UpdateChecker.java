/*
 * Keeps one local configuration record describing this install, and at most once per interval
 * posts it to the config center; a successful reply is handed to ConfWorker on the same thread
 * pool. Separately, checkServerVersion asks the server for the newest version, caches its version
 * code in the "update_check_pref" preferences, and tells an UpdateCallback whether an upgrade is
 * offered. hasNewVersion only reads that cache, so it can answer true only after some
 * checkServerVersion response has been stored. checkCommonConfig does its database and network
 * work on a background thread; checkServerVersion uses Retrofit's asynchronous enqueue.
 */
package com.braranor.configcenter.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.braranor.configcenter.dao.ECommonConf;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.CommonConfResp;
import com.braranor.configcenter.rest.model.CommonResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker {

	/**
	 * Minimum number of whole hours between two config posts. At 0, every call after the first
	 * posts unless the clock has moved backwards, which makes the elapsed hours negative and skips
	 * the post.
	 */
	public int checkIntervalHours = 0;

	/**
	 * onNewVersion fires only when the server names the "ume" upgrade channel and gives at least
	 * one URL. Every other outcome calls onCheckFinished, which is false only on a transport
	 * failure.
	 */
	public interface UpdateCallback {

		void onNewVersion(boolean forced, String version, String version_code, String version_size, String changeList, String upgradeUrl);

		void onCheckFinished(boolean success);
	}

	/**
	 * Holds the server's version code as a string. checkServerVersion writes it and hasNewVersion
	 * reads it.
	 */
	public static final String SERVER_VERSION_KEY="server_new_version";

	private UmeBrowserDaoSession daoSession;

	private Context context;

	private UpdateChecker() {

	}

	public UpdateChecker(Context context, UmeBrowserDaoSession daoSession) {
		this.context = context;
		this.daoSession = daoSession;
	}

	/**
	 * Compares the cached server code with the installed versionCode. For example, cached "120"
	 * against installed 118 gives 2 > 0, so true. A non-numeric cached value makes parseInt throw,
	 * and the catch returns false.
	 */
	public static boolean hasNewVersion(Context context) {

		try {
			SharedPreferences sharedPreferences = context.getApplicationContext()
					.getSharedPreferences("update_check_pref", Context.MODE_PRIVATE);
			String serverVersion = sharedPreferences.getString(SERVER_VERSION_KEY, "0");

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Logger.d("hasNewVersion ServerVersionCode %s : localVersionCOde  %d", serverVersion, packageInfo.versionCode);

			// An empty value or an exact string match means no update, without parsing.
			if (TextUtils.isEmpty(serverVersion) || serverVersion.equals(packageInfo.versionCode+""))
				return false;

			return Integer.parseInt(serverVersion)-packageInfo.versionCode>0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void checkCommonConfig() {
		// The same pool is passed to ConfWorker so it can queue further work.
		ExecutorService executorService = Executors.newFixedThreadPool(3);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The record with key 0 is the single configuration row for this install.
				ECommonConf eCommonConf = daoSession.getECommonConfDao().load(0L);
				if (eCommonConf == null) {
					// First run: empty version or channel values are stored as "Default". The
					// check time is set to now, and the post below is sent without any interval
					// check.
					eCommonConf = new ECommonConf(0L);
					String channel = DeviceUtil.getProductChannel(context);
					String versioName = DeviceUtil.getVersionNumber(context);
					eCommonConf.setVersionName(TextUtils.isEmpty(versioName) ? "Default" : versioName);
					eCommonConf.setProductChannel(TextUtils.isEmpty(channel) ? "Default" : channel);
					eCommonConf.setCustomId(DeviceUtil.getDeviceToken(context));
					eCommonConf.setModel(Build.MODEL);
					eCommonConf.setLast_check_time(System.currentTimeMillis());
					daoSession.getECommonConfDao().insert(eCommonConf);
				} else {

					try {
						String lastName = eCommonConf.getVersionName();
						if (!TextUtils.isEmpty(lastName)) {
							String name = DeviceUtil.getVersionNumber(context);

							// A change into a different major line triggers
							// onUpdateToNewBigVersion. For example, "V5.3.9" to "V5.4.2" triggers
							// it, but "V5.4.2" to "V5.4.3" does not. The new name is kept on the
							// entity only in memory and reaches the database only through the
							// update below, so a skipped interval leaves the old name stored and
							// this comparison repeats.
							if (!lastName.equals(name)) {
								// 版本号不一样

								if ((name.startsWith("V6.0") && !lastName.startsWith("V6.0"))
										|| (name.startsWith("V5.4") && !lastName.startsWith("V5.4"))
										|| (name.startsWith("V5.3") && !lastName.startsWith("V5.3"))) {
									eCommonConf.onUpdateToNewBigVersion();
								}
								eCommonConf.setVersionName(TextUtils.isEmpty(name) ? "Default" : name);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

                    try {
                        long lastCheckTime = eCommonConf.getLast_check_time();

                        long current = System.currentTimeMillis();
                        // Integer division truncates. For example, 90 minutes gives 1 hour; with
                        // checkIntervalHours 2, 1 − 2 < 0, so the method returns before posting.
                        int intervalHours = (int) ((current - lastCheckTime) / 1000L / 60L / 60L);

                        if (intervalHours - checkIntervalHours < 0) {
                            return;
                        } else {
                            // The time is saved before the request, so a failed post still counts
                            // as a check.
                            eCommonConf.setLast_check_time(current);
                            daoSession.getECommonConfDao().update(eCommonConf);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}

                // The request is synchronous, which is allowed here because this runs on a pool
                // thread.
                Call<CommonConfResp> commonConfRespCall = ConfigCenterClient.getInstance().getRestService().getCommonConf(eCommonConf);
                try {
                    CommonConfResp commonConfResp = commonConfRespCall.execute().body();
                    // A null body throws a NullPointerException here, which the catch below
                    // absorbs.
                    if (commonConfResp.isStatusOk()) {
                        executorService.execute(new ConfWorker(context, DeviceUtil.getVersionNumber(context),
                                DeviceUtil.getProductChannel(context), daoSession, commonConfResp, executorService));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});

	}


	/**
	 * 检查服务器版本
	 */
	public void checkServerVersion(final UpdateCallback callback) {

		String token = DeviceUtil.getVersionNumber(context);
		String pkg = DeviceUtil.getProductChannel(context);

		Call<CommonResp> availableData=ConfigCenterClient.getInstance().getRestService().getAvailableData("version","qryVersion",token,pkg);
		availableData.enqueue(new Callback<CommonResp>() {
			@Override
			public void onResponse(Call<CommonResp> call, Response<CommonResp> response) {
				if(response.isSuccessful()){
					try {
					    CommonResp resp =  response.body();
                        Map<String, String> data = resp.getAvailableData();

                        if (data == null) {
                            // 服务返回成功, 但是没有数据
                            callback.onCheckFinished(true);
                            return;
                        }

                        // The code is stored before the channel test, so hasNewVersion reflects it
                        // even when no upgrade is reported. If version_code is missing,
                        // SharedPreferences treats the null as a removal, and hasNewVersion falls
                        // back to "0".
                        context.getSharedPreferences("update_check_pref", Context.MODE_PRIVATE).edit()
                                .putString(SERVER_VERSION_KEY, data.get("version_code")).apply();

                        if ("ume".equals(data.get("upgrade_channel"))) {

                            String upgrade_url1 = data.get("upgrade_url1");
                            String upgrade_url2 = data.get("upgrade_url2");
                            String force = data.get("force");

                            // Thrown only to reach the catch, which reports onCheckFinished(true).
                            if (TextUtils.isEmpty(upgrade_url1) && TextUtils.isEmpty(upgrade_url2)) {
                                throw new IllegalArgumentException("no available data");
                            }

                            // upgrade_url1 wins when both URLs are present.
                            String upgradeUrl = TextUtils.isEmpty(upgrade_url1) ? upgrade_url2 : upgrade_url1;
                            // Only the exact string "1" marks the update as forced. version_info
                            // is turned back into ISO-8859-1 bytes and decoded as UTF-8, which
                            // recovers text whose UTF-8 bytes were read as Latin-1. A missing
                            // version_info throws and ends in onCheckFinished(true).
                            callback.onNewVersion("1".equals(force),data.get("version_name"), data.get("version_code"),
                                    data.get("version_size"), new String(data.get("version_info").getBytes("ISO-8859-1"), "UTF-8"), upgradeUrl);

                        } else {
                            callback.onCheckFinished(true);
                        }

                    } catch (Exception e) {
                        // Exceptions thrown by onNewVersion itself also end up here.
                        callback.onCheckFinished(true);
                    }
                }else{
					// 网络请求失败
					callback.onCheckFinished(true);
				}
			}

			// The only path that reports false.
			@Override
			public void onFailure(Call<CommonResp> call, Throwable t) {
				// 网络请求失败
				callback.onCheckFinished(false);
			}
		});
	}



}
