/*
 * A bound Service that, on any transaction, echoes the caller's first int and then returns the ID
 * stored under "openudid" in the "openudid_prefs" private preferences, or null when none is
 * stored.
 */
package com.ixvirex.sdk.news.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * This service works like a server and answers to any intent for OpenUDID.
 */
public class OpenUDID_service extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
				reply.writeInt(data.readInt());
				reply.writeString(preferences.getString("openudid", null));
				return true;
			}
		};
	}
}
