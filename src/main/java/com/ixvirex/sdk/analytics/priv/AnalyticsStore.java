/*
 * Contract for an analytics backend: queryCounts reports stored rows, optional hooks take
 * per-catalog ignore counts and extra data, prepareSync builds upload payloads, sendAll uploads
 * them and deleteCatalog drops the sent rows.
 */
package com.ixvirex.sdk.analytics.priv;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AnalyticsStore {
	public abstract JSONArray queryCounts(SQLiteDatabase database);

	public abstract void prepareSync(SQLiteDatabase database, AnalyticsModule.SyncBeat beat);

	public void loadIgnoreCounts(String catalog, JSONObject ignoreCounts) { }

	public void loadExtra(JSONObject extra) { }

	public abstract boolean deleteCatalog(SQLiteDatabase database, String catalog);

	public abstract void sendAll(SQLiteDatabase database);
}
