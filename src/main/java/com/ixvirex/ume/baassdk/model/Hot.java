/*
 * Hot is a read-only record type with a title, description, URL, URL type and time. Writes are
 * refused with error 30010. listHots passes a null condition and the class-level includeKeys map
 * to listHotsWhere, which forwards the request to UMeUtil.queryList along with an error holder.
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
* Hot表包含如下字段：
* + Title:String
* + Description:String
* + Url:String
* + UrlType:String
*/
public class Hot extends UMeBaseObject {

	@DroiExpose
	public String Title;
	@DroiExpose
	public String Description;
	@DroiExpose
	public String Url;
	@DroiExpose
	public String UrlType;
	@DroiExpose
	public Date Time;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// Returning the error here bypasses the login check and group permissions in
		// UMeBaseObject.save.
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
	 * 列出所有Hot
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<Hot> listHots(Integer skip, Integer limit, DroiError researchError) {
		return listHotsWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<Hot> listHotsWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// A null argument is replaced by a local holder, so queryList can record errors but the
		// caller will not receive them.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(Hot.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		// Creates a new map each time with _ModifiedTime marked true.
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
