/*
 * CoinRule is a read-only record type with two titles and a list of rule strings. Writes are
 * blocked with error 30010. listCoinRules passes a null condition and the class-level includeKeys
 * map to listCoinRulesWhere, and that method sends the request through UMeUtil.queryList with an
 * error holder.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * CoinRule表包含如下字段：
 * + Title:String
 * + H_Title:String
 * + Rule:List
 */
public class CoinRule extends UMeBaseObject {
	
	@DroiExpose
	public String Title;
	@DroiExpose
	public String H_Title;
	@DroiExpose
	public List<String> Rule;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// Returns the refusal directly, so the base class permission handling and server save are
		// bypassed.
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
	 * 列出所有CoinRule
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<CoinRule> listCoinRules(Integer skip, Integer limit, DroiError researchError) {
		return listCoinRulesWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<CoinRule> listCoinRulesWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// With a null argument a local DroiError receives the query outcome, so the caller cannot
		// inspect it.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(CoinRule.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		// Rebuilds the map from scratch, marking only _ModifiedTime.
		includeKeys = new HashMap<String, Boolean>();
		includeKeys.put("_ModifiedTime", true);
	}
}
