/*
 * Announcement mirrors one row of a server table through public fields marked with DroiExpose, and
 * it can only be read. save and delete hand back error 30010 instead of writing anything.
 * listAnnouncements passes a null condition and the class-level includeKeys map to
 * listAnnouncementsWhere. That method forwards everything, together with an error object for the
 * outcome, to UMeUtil.queryList.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
* Announcement表包含如下字段：
* + Title:String
* + Description:String
* + Url:String
*/
public class Announcement extends UMeBaseObject {

	@DroiExpose
	public String Title;
	@DroiExpose
	public String Description;
	@DroiExpose
	public String Url;
	@DroiExpose
	public double ExchangeRate;
	@DroiExpose
	public Date Time;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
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
	
	/**
	 * 列出所有Announcement
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<Announcement> listAnnouncements(Integer skip, Integer limit, DroiError researchError) {
		return listAnnouncementsWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<Announcement> listAnnouncementsWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// A null holder is swapped for a local DroiError so queryList always has an object to
		// fill; in that case the caller never sees the error.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(Announcement.class, condition, limit, skip, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
