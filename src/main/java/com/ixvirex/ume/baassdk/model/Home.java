package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
* Home表包含如下字段：
* + Activate:Boolean
* + Info:String
* + Location:String
* + Order:Integer
* + Title:String
* + Url:String
*/
public class Home extends UMeBaseObject {
	/**
	 * Values expected in the Location field; they are used to build the fixed conditions below.
	 */
	public static final String TOP_LOCATION = "Top";
	public static final String CENTER_LOCATION = "Center";
	
	@DroiExpose
	public Boolean Activate;
	@DroiExpose
	public String Info;
	@DroiExpose
	public String Location;
	@DroiExpose
	public Integer Order;
	@DroiExpose
	public String Title;
	@DroiExpose
	public String Url;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	/**
	 * Being declared after the static block, this initializer resets includeKeys to null, so every
	 * Home list passes null select keys.
	 */
	private static HashMap<String, Boolean> includeKeys = null;
	/**
	 * Built once at class load and shared by every listTopHomes call.
	 */
	private static DroiCondition topLocationCondition = 
			DroiCondition.eq("Location", TOP_LOCATION);
	/**
	 * Built once at class load and shared by every listCenterHomes call.
	 */
	private static DroiCondition centerLocationCondition = 
			DroiCondition.eq("Location", CENTER_LOCATION);
	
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
	 * 列出所有Location为Top的Home
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return Home列表
	 */
	public static List<Home> listTopHomes(Integer skip, Integer limit, DroiError researchError) {
		return listHomesWhere(topLocationCondition, skip, limit, includeKeys, researchError);
	}
	
	/**
	 * 列出所有Location为Center的Home
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return Home列表
	 */
	public static List<Home> listCenterHomes(Integer skip, Integer limit, DroiError researchError) {
		return listHomesWhere(centerLocationCondition, skip, limit, includeKeys, researchError);
	}
	
	/**
	 * 列出所有Home
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return Home列表
	 */
	public static List<Home> listHomes(Integer skip, Integer limit, DroiError researchError) {
		// Passes no condition, so entries of every Location are returned.
		return listHomesWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<Home> listHomesWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// A null error holder is replaced locally, so the caller cannot read the outcome.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(Home.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
