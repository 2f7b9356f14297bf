package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
* Loop表包含如下字段：
* + Title:String
* + Type:String
* + Uri:String
*/
public class Loop extends UMeBaseObject {
	/**
	 * Values expected in the Type field. DEFAULT_TYPE is also used as a select key below.
	 */
	public static final String DEFAULT_TYPE = "default";
	public static final String SYSTEM_TYPE = "system";
	
	@DroiExpose
	public String Title;
	@DroiExpose
	public String Type;
	@DroiExpose
	public String Uri;
	
	// Runs before the field initializers below, which set both maps back to null
	static {
		initIncludeKeys();
	}
	
	/**
	 * Being declared after the static block, these initializers reset both maps to null, so
	 * listLoops and listSystemLoops both pass null select keys.
	 */
	private static HashMap<String, Boolean> defaultIncludeKeys = null;
	private static HashMap<String, Boolean> systemIncludeKeys = null;
	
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
	 * 列出所有Loop
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<Loop> listLoops(Integer skip, Integer limit, DroiError researchError) {
		return listLoopsWhere(null, skip, limit, defaultIncludeKeys, researchError);
	}
	
	/**
	 * 列出所有Loop, 使用 systemIncludeKeys
	 * 
	 * @param skip 查询偏移量
	 * @param limit 返回条数
	 * @param researchError 返回错误代码和信息
	 * @return 列表
	 */
	public static List<Loop> listSystemLoops(Integer skip, Integer limit, DroiError researchError) {
		// With the same null select keys and no condition, this returns the same query as
		// listLoops.
		return listLoopsWhere(null, skip, limit, systemIncludeKeys, researchError);
	}
	
	public static List<Loop> listLoopsWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// A null error holder is replaced locally, so the caller cannot read the outcome.
		if (researchError == null) {
			researchError = new DroiError();
		}
		
		return UMeUtil.queryList(Loop.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		defaultIncludeKeys = new HashMap<String, Boolean>();
		defaultIncludeKeys.put("_ModifiedTime", true);
		// The key added is the DEFAULT_TYPE value, not a field name.
		defaultIncludeKeys.put(DEFAULT_TYPE, true);
		
		systemIncludeKeys = new HashMap<String, Boolean>();
		systemIncludeKeys.put("_ModifiedTime", true);
		// The system map gets the same two entries as the default map, so the two sets match.
		systemIncludeKeys.put(DEFAULT_TYPE, true);
	}
}
