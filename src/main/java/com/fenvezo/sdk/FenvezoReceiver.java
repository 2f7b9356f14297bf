package com.fenvezo.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdUtil;
import com.fenvezo.sdk.util.DownloadTask;
import com.fenvezo.sdk.util.SdkStorage;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class FenvezoReceiver extends BroadcastReceiver {
	public static final String alarmAction="com.fenvezo.notification.alarmreceiver";
	public static final String deleteAction="com.fenvezo.notification.deletereceiver";
	public static final String serviceAction="com.fenvezo.poly.notificationservice";
	   
	public static final String createAction = "com.fenvezo.notification.CREATE";
	public static final String refreshConfigAction = "com.fenvezo.notificationservice.refreshconfig";
	   
	public static final String userPresentExtra="AROI_NOTIFICATION_USER_PRESENT";
	public static final String serviceClassName="com.fenvezo.poly.NotificationService";
	public static final String createExtra = "AROI_NOTIFICATION_CREATE";
	public static final String refreshCommand = "CMD_REFRESH_OTACONFIG";
	public static final String serviceRestartExtra="AROI_NOTIFICATION_SERVICE_RESTART";
	
	public  FenvezoReceiver() {
		super();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		AdLog.debug("FenvezoReceiver:"+intent.getAction());
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
			
			long completeDownloadId =
					intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			
			boolean b = false;
			// check whether this download id is in the saved download list
			JSONArray array = SdkStorage.loadJsonArray(context, "DOWNLIST");
			for (int i = 0; array.length()>0&&i < array.length(); i++) {
				
				DownloadTask task = null;
				try {
					task = new DownloadTask(array.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null!=task&&task.getDownloadId()==completeDownloadId) {
					b = true;
					break;
				}
			}
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(completeDownloadId);
			Cursor c = dm.query(query);
			if(c!=null&&c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c.getInt(columnIndex);
				int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
				int reason = c.getInt(columnReason);
				
				switch(status) {
				case DownloadManager.STATUS_PAUSED:
					AdLog.debug("receive download STATUS_PAUSED");
					dm.remove(completeDownloadId);
					b=false;
					break;
				case DownloadManager.STATUS_PENDING:
					AdLog.debug("receive download STATUS_PENDING");
					b=false;
					break;
				case DownloadManager.STATUS_RUNNING:
					AdLog.debug("receive download STATUS_RUNNING");
					b=false;
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					AdLog.debug("receive download STATUS_SUCCESSFUL  download id==  "+completeDownloadId);
					
					break;
				case DownloadManager.STATUS_FAILED:
					AdLog.debug("receive download STATUS_FAILED");
					dm.remove(completeDownloadId);
					b=false;
					break;
				}
				
			}
			if (b) {
				
				try {
					File file = AdUtil.getDownloadedFile(context,completeDownloadId);
					Uri uri = Uri.fromFile(file);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.addCategory(Intent.CATEGORY_DEFAULT);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(installIntent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
	   			
			}
		
		}
		else  if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			 Intent i = new Intent();
			 i.setClassName(context, serviceClassName);
			 i.setAction(serviceAction);
			 i.putExtra("action", userPresentExtra);
			 context.startService(i);
			}else if (createAction.equals(intent.getAction())) {
				  Intent i = new Intent();
				  i.setClassName(context, serviceClassName);
				  i.setAction(serviceAction);
				  i.putExtra("action",createExtra);
				  context.startService(i);
			}else if (refreshConfigAction.equals(intent.getAction())) {
				Intent i = new Intent();
				i.setClassName(context, serviceClassName);
				i.setAction(serviceAction);
				i.putExtra("action", refreshCommand);
				context.startService(i);
				
			}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
					||intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ){
				restartService(context);
			}else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
				restartService(context);
			}
	}
	private static void restartService(Context context){
				  Intent i = new Intent();
				  i.setClassName(context, serviceClassName);
				  i.setAction(serviceAction);
				  i.putExtra("action",serviceRestartExtra);
				  context.startService(i);
	}
}
