/*
 * Time helpers built around the "yyyy-MM-dd HH:mm:ss" text form. parseDateTime reads that form
 * with a per-thread formatter, and isExpired and isSameDay build on its result. Other helpers log
 * timestamps or long text in chunks, store a hot-web update time in default preferences, and check
 * a table in a separate SQLite database for rows.
 */
package com.braranor.configcenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public  static boolean isExpired(String updateTime){

		Date time = parseDateTime(updateTime);
		Date curTime = new Date();

		// True when more than 60 seconds have passed. An unparseable time counts as expired.
		if (time == null) {
			return true;
		}
		return curTime.getTime()-time.getTime()>60000;
	}
	/**
	 * 判断是否有数据，耗时操作，放到线程中
	 */
	public static boolean hasCoolWebData(Context context){
		// Opening creates an empty database file when none exists. The query then fails on the
		// missing table, and the catch leaves the result false.
		SQLiteDatabase db = context.openOrCreateDatabase("Browser_Ormlite.db",
				Context.MODE_PRIVATE, null);
		boolean hasData=false;
		if(db!=null){
			Cursor cursor;
			try {
				cursor = db.rawQuery("select * from coolwebentity",null);

				// True only when a first row exists and its first column reads as zero or more.
				if (cursor.moveToNext()){
					int i = cursor.getInt(0);
					if(i>=0){
						hasData=true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return hasData;
	}
	private static final String TAG="TimeUtil";

	/**
	 * The lock serializes callers; each call builds its own formatter.
	 */
	public synchronized static void  logWithTime(String tag){
		String pattern = "yyyy:MM:dd-HH:mm:ss:SSS E";

		// The output is the date with colons, a dash, the time with milliseconds, and the weekday
		// name in the Chinese locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		Date currentTime = calendar.getTime();
		String timeString = format.format(currentTime);
		Log.i(TAG, tag + "\t" + "The currentTime is " + timeString);

	}

	public static String currentTimeString(){
		String pattern = "yyyy:MM:dd-HH:mm:ss:SSS E";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		Date currentTime = calendar.getTime();
		String timeString = format.format(currentTime);

		return timeString;

	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
	 * initialValue. Both formats use the default time zone.
	 */
	private final static ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>()
	{
		protected SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
		protected SimpleDateFormat initialValue()
		{
			return createFormat();
		}
	};

	private final static ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>()
	{
		protected SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		protected SimpleDateFormat initialValue()
		{
			return createFormat();
		}
	};

	/**
	 * Returns null only for a ParseException. A null string throws NullPointerException out of the
	 * method, so strDate must be non-null. Trailing text after a matching prefix is ignored.
	 */
	public static Date parseDateTime(String strDate) {
		Date date = null;
		try {

			date = DATE_TIME_FORMAT.get().parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 分段打印过长的字符串，避免 Logcat message is too long
	 * @param text
	 */
	public static void logLong(String text){
		// Logs 2000-character chunks tagged LongLog0, LongLog1 and so on, capped at 100 chunks,
		// which is 200,000 characters. For example, with 4500 characters, i=0 logs 0–2000, i=1
		// logs 2000–4000, and i=2 finds 4500 ≤ 6000, logs 4000–4500 and stops.
		if (!TextUtils.isEmpty(text)){
			int max_line = 100;
			int oneLineSize = 2000;
			int currentIndex = 0;
			int nextIndex = oneLineSize;
			for (int i = 0; i< max_line; i++){
				if(text.length() <= nextIndex){
					StringBuilder sb = new StringBuilder();
					sb.append(i);
					String is = sb.toString();
					Log.e("LongLog"+is,text.substring(currentIndex,text.length()));
					break;
				}else{
					StringBuilder sb = new StringBuilder();
					sb.append(i);
					String is = sb.toString();
					Log.e("LongLog"+is,text.substring(currentIndex,nextIndex));
					currentIndex = nextIndex;
					nextIndex+=oneLineSize;
				}
			}
		}
	}

	/**
	 * 读取上次更新的时间点
	 */
	public static String getHotWebUpdateTime(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// "00" is the never-set value; it does not match the date-time pattern, so parseDateTime
		// gives null for it.
		return  prefs.getString("HOTWEBUPDATETIME","00");
	}
	/***
	 * 设置本次更新的时间点
	 */
	public static void setHotWebUpdateTime(Context context,String time){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("HOTWEBUPDATETIME", time).apply();

	}
	public static String getHongKongTime(){
		// The text uses the same layout as parseDateTime, but parsing reads it in the device's
		// default zone, so the wall time is taken as local time.
		Time time = new Time("Asia/Hong_Kong");
		time.setToNow();
		String t = time.format("%Y-%m-%d %H:%M:%S");
		return t;
	}

	/**
	 * 判断是否为同一天
	 */
	public static boolean isSameDay(String strDate) {
		// Compares the "yyyy-MM-dd" text of now and of the parsed time in the default zone; an
		// unparseable string gives false.
		Date date = parseDateTime(strDate);
		Date curTime = new Date();
		return curTime != null && date != null &&
				DATE_FORMAT.get().format(curTime).equals(DATE_FORMAT.get().format(date));
	}

}
