/*
 * Notification is a read-only record type for a per-user message with an order, title,
 * description, image, time and enable flag. save and delete return error 30010 and never write.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;

import java.util.Date;
import java.util.HashMap;

/**
* Notification表包含如下字段：
* + UserObjectId:String
* + Order:int
* + Title:String
* + Description:String
* + Image:DroiFile
* + Time:Date
* + Enable:Boolean
*/
public class Notification extends UMeBaseObject {

	@DroiExpose
	public String UserObjectId;
	@DroiExpose
	public int Order;
	@DroiExpose
	public String Title;
	@DroiExpose
	public String Description;
	@DroiExpose
	public DroiFile Image;
	@DroiExpose
	public Date Time;
	@DroiExpose
	public Boolean Enable;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// Bypasses UMeBaseObject.save entirely.
		return new DroiError(
				30010, 
				"This operation is prohibited");
	}
	
	@Override
	public DroiError delete() {
		return new DroiError(
				30010, 
				"This operation is prohibited");
	}
	
	private static void initIncludeKeys() {
		// The select-key map marks Order, as in FAQ.
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("Order", true);
	}
}
