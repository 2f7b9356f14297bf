/*
 * Stores exception JSON strings through a content provider instead of a local database, using one
 * fixed content URI for every insert, query and delete. The context comes from SdkConfig; the
 * constructor argument is used only when SdkConfig.context is still null. Unlike DbExceptionStore,
 * exceptions from the resolver propagate to the caller, and insert returns 0 whatever the provider
 * does.
 */
package com.talletia.feedback.exception.sdk.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.feedback.client.FeedbackLog;
import com.talletia.feedback.exception.sdk.SdkConfig;

import java.util.ArrayList;

public class ProviderExceptionStore
  implements ExceptionStore
{
  private Context context;

  public ProviderExceptionStore()
  {
    this.context = SdkConfig.context;
  }

  public ProviderExceptionStore(Context context) {
	    if(SdkConfig.context==null){
	    	     this.context = context;
	    }else{
	    	 this.context =SdkConfig.context ;
	    }
  }

  public long insert(String content)
  {
    ContentResolver resolver = this.context.getContentResolver();
    Uri exceptionUri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
    ContentValues values = new ContentValues();
    values.put("content", content);
    try {
      // Tags the row with this app's appuid meta-data value (flag 128 is GET_META_DATA); any
      // failure, including a missing meta-data bundle, is logged and the row is inserted without
      // appid.
      values.put("appid", this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString("appuid"));
    }
    catch (Exception e) {
      FeedbackLog.info("read appuid failed! exception:" + e);
    }
    resolver.insert(exceptionUri, values);
    return 0L;
  }

  public String getContent(Integer id)
  {
    ContentResolver resolver = this.context.getContentResolver();
    Uri exceptionUri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
    Cursor cursor = resolver.query(exceptionUri, new String[] { "content" }, "id=?", new String[] { String.valueOf(id) }, null);
    if (cursor != null)
    {
      String content = "";

      // Keeps the content of the last matching row; no match and a null cursor both give an empty
      // string.
      while (cursor.moveToNext())
      {
        content = cursor.getString(cursor.getColumnIndex("content"));
      }
      cursor.close();
      return content;
    }

    return "";
  }

  public ArrayList<Integer> getAllIds()
  {
    ArrayList ids = new ArrayList(0);
    ContentResolver resolver = this.context.getContentResolver();
    Uri exceptionUri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
    // No projection or selection, so the list holds the id of every row the provider returns for
    // this URI.
    Cursor cursor = resolver.query(exceptionUri, null, null, null, null);
    if (cursor != null)
    {
      int id = -1;

      while (cursor.moveToNext())
      {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        ids.add(Integer.valueOf(id));
      }
      cursor.close();
      return ids;
    }

    return ids;
  }

  public int delete2(Integer id)
  {
    ContentResolver resolver = this.context.getContentResolver();
    Uri exceptionUri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
    String[] args = { String.valueOf(id) };
    // Returns the provider's count of deleted rows.
    int ret = resolver.delete(exceptionUri, "id=?", args);
    return ret;
  }
}
