package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Apprentice表包含如下字段：
 * + MasterObjectId:String
 * + ApprenticeObjectId:String
 * + ApprenticeName:String
 * + ApprenticeNickname:String
 * + Phone:String
 * + Status:String, 可选值为 Apprentice.AWAKEN_STATUS 或 Apprentice.ACTIVATED_STATUS
 * + Coin:double
 */
public class Apprentice extends UMeBaseObject {
	public static final String STATUS_FIELD = "Status";
	public static final String AWAKEN_STATUS = "awaken";
	public static final String ACTIVATED_STATUS = "activated";
	
	@DroiExpose
	public String MasterObjectId;
	@DroiExpose
	public String ApprenticeObjectId;
	@DroiExpose
	public String ApprenticeName;
	@DroiExpose
	public String ApprenticeNickname;
	@DroiExpose
	public String Phone;
	@DroiExpose
	public String Status;
	@DroiExpose
	public double Coin;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	/**
	 * Being declared after the static block, this initializer resets includeKeys to null, so
	 * listApprentices passes null select keys.
	 */
	private static HashMap<String, Boolean> includeKeys = null;

	@Override
	public DroiError save() {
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
	
	public static List<Apprentice> listApprentices(Integer skip, Integer limit, DroiError researchError) {
		return listApprenticesWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<Apprentice> listApprenticesWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// The current-user check's outcome is copied into the caller's error object.
		DroiError checkError = UMeUtil.checkCurrentUser(true);
		if (!checkError.isOk()) {
			if (researchError != null) {
				UMeUser.report(checkError, researchError);
			}
			// Without a logged-in user this returns null, not an empty list.
			return null;
		}
		
		// The query runs with the given condition; a null condition lists unfiltered rows.
		return UMeUtil.queryList(Apprentice.class, condition, limit, skip, selectKeys, researchError);
	}
	
	public DroiError createError() {
		return new DroiError();
	}
	
	private static void initIncludeKeys() {
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
