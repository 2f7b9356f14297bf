/*
 * AwakeApprenticeRule is a read-only record type whose Rule field carries a list of strings beside
 * two titles. Writes are refused with error 30010. Reads start at listAwakeApprenticeRules, which
 * adds no filter and uses the class-level includeKeys map. It calls listAwakeApprenticeRulesWhere,
 * which forwards skip, limit, select keys and an error holder to UMeUtil.queryList.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
* AwakeApprenticeRule表包含如下字段：
* + Title:String
* + H_Title:String
* + Rule:List
*/
public class AwakeApprenticeRule extends UMeBaseObject {

	@DroiExpose
	public String Title;
	@DroiExpose
	public String H_Title;
	@DroiExpose
	public List<String> Rule;
	
	private static final int MAX_COUNT = 1000;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// Uses the same code and message as the other read-only model types here, and never
		// reaches the base-class save.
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
	 * 列出所有AwakeApprenticeRule
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<AwakeApprenticeRule> listAwakeApprenticeRules(Integer skip, Integer limit, DroiError researchError) {
		return listAwakeApprenticeRulesWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<AwakeApprenticeRule> listAwakeApprenticeRulesWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {	
		// Reassigning the parameter only affects this call: a caller passing null gets no error
		// details back, but queryList still receives a usable holder.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(AwakeApprenticeRule.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		// A fresh map is built on each call, replacing any earlier one rather than adding to it.
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
