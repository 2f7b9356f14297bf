/*
 * FAQ is a read-only record type for question entries with an enable flag, an image file, an order
 * number, a title and a description. save and delete return error 30010. listFAQs passes a null
 * condition and the class-level includeKeys map to listFAQsWhere. listFAQsWhere guards the error
 * holder and delegates the query to UMeUtil.queryList.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
* FAQ表包含如下字段：
* + Enable:Boolean
* + Image:DroiFile
* + Order:Integer
* + Title:String
* + Description:String
*/
public class FAQ extends UMeBaseObject {

	@DroiExpose
	public Boolean Enable;
	@DroiExpose
	public DroiFile Image;
	@DroiExpose
	public Integer Order;
	@DroiExpose
	public String Title;
	@DroiExpose
	public String Description;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;
	
	@Override
	public DroiError save() {
		// The refusal is returned without calling super, so nothing reaches the server.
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
	 * 列出所有FAQ
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<FAQ> listFAQs(Integer skip, Integer limit, DroiError researchError) {
		return listFAQsWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<FAQ> listFAQsWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// Guarantees queryList a non-null error object; a caller that passed null gets no error
		// details.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(FAQ.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		includeKeys = new HashMap<String, Boolean>();
		// Unlike most models here, the select-key map marks Order rather than _ModifiedTime.
		includeKeys.put("Order", true);
	}
}
