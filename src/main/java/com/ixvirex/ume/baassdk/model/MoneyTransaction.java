/*
 * MoneyTransaction is a read-only record of a money movement for a user, with amounts, a rate, a
 * time and a title. The two constants are values for the Type column. save and delete return error
 * 30010 instead of writing.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiExpose;

import java.util.Date;
import java.util.HashMap;

/**
* MoneyTransaction表包含如下字段：
* + UserObjectId:String
* + Type:String
* + Source:double
* + Target:double
* + Rate:double
* + Time:Date
* + Title:String
*/
public class MoneyTransaction extends UMeBaseObject {
	
	public static final String WITHDRAW_WEIXIN_TYPE = "WithdrawWeixin";
	public static final String TASK_BONUS_TYPE = "TaskBonus";
	
    @DroiExpose
    public String UserObjectId;
    @DroiExpose
    public String Type;
    @DroiExpose
    public double Source;
    @DroiExpose
    public double Target;
    @DroiExpose
    public double Rate;
    @DroiExpose
    public Date Time;
    @DroiExpose
    public String Title;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// The base-class save, with its login and ACL steps, is never called for this type.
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
		// Builds a new map with only _ModifiedTime set to true.
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
