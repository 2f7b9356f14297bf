/*
 * Task is a read-only record type for task rows, each tagged with an integer TaskType. Every
 * listing method ends in listTasksWhere: the ByType variants build an equality condition on
 * TaskType, while listTasks passes none. All of them use the class-level includeKeys map as select
 * keys. listTasksWhere requires a current user through UMeUtil.checkCurrentUser before it queries
 * through UMeUtil.queryList, and save and delete return error 30010 without writing.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

/**
* Task表包含如下字段：
* + TaskType:Integer
* + Title:String
* + Description:String
* + Money:double
* + Coin:double
* + UpCoin:double
* + GoPublic:Boolean
* + Repeatable:Boolean
* + DailyLimit:int
* + Order:int
* + EventId:String
* + Params1:int
* + Params2:int
* + TaskRelation:String
*/
public class Task extends UMeBaseObject {
	/**
	 * Values compared with the TaskType column by the numbered listTasksByType methods.
	 */
	public static final int TASK_TYPE_0 = 0;
	public static final int TASK_TYPE_1 = 1;
	public static final int TASK_TYPE_2 = 2;
	public static final int TASK_TYPE_3 = 3;
	public static final int TASK_TYPE_4 = 4;
	
	@DroiExpose
	public Integer TaskType;
	@DroiExpose
	public String Title;
	@DroiExpose
	public String Description;
	@DroiExpose
	public double Money;
	@DroiExpose
	public double Coin;
	@DroiExpose
	public double UpCoin;
	@DroiExpose
	public Boolean GoPublic;
	@DroiExpose
	public Boolean Repeatable;
	@DroiExpose
	public int DailyLimit;
	@DroiExpose
	public int Order;
	@DroiExpose
	public String EventId;
	@DroiExpose
	public int Params1;
	@DroiExpose
	public int Params2;
	@DroiExpose
	public String TaskRelation;
	
	// Runs before the field initializer below, which sets includeKeys back to null
	static {
		initIncludeKeys();
	}
	
	private static HashMap<String, Boolean> includeKeys = null;

	@Override
	public DroiError save() {
		// Returning here means the base-class save, with its login and ACL steps, never runs.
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
	
	public static List<Task> listTasksByType0(Integer skip, Integer limit, DroiError researchError) {
		// A new condition is built on each call, and listTasksByType(0, ...) produces the same
		// query.
		return listTasksWhere(DroiCondition.eq("TaskType", TASK_TYPE_0), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksByType1(Integer skip, Integer limit, DroiError researchError) {
		return listTasksWhere(DroiCondition.eq("TaskType", TASK_TYPE_1), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksByType2(Integer skip, Integer limit, DroiError researchError) {
		return listTasksWhere(DroiCondition.eq("TaskType", TASK_TYPE_2), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksByType3(Integer skip, Integer limit, DroiError researchError) {
		return listTasksWhere(DroiCondition.eq("TaskType", TASK_TYPE_3), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksByType4(Integer skip, Integer limit, DroiError researchError) {
		return listTasksWhere(DroiCondition.eq("TaskType", TASK_TYPE_4), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksByType(Integer type, Integer skip, Integer limit, DroiError researchError) {
		// This is the general form of the numbered helpers: type 3 builds eq("TaskType", 3), the
		// same condition listTasksByType3 uses.
		return listTasksWhere(DroiCondition.eq("TaskType", type), skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasks(Integer skip, Integer limit, DroiError researchError) {
		return listTasksWhere(null, skip, limit, includeKeys, researchError);
	}
	
	public static List<Task> listTasksWhere(
			DroiCondition condition, Integer skip, Integer limit, 
			HashMap<String, Boolean> selectKeys, DroiError researchError) {
		// The current-user check's outcome is copied into the caller's error object.
		DroiError checkError = UMeUtil.checkCurrentUser(true);
		// When the user check fails, the query is never sent. The check's error is copied into
		// researchError if one was given, and null is returned whether or not it was.
		if (!checkError.isOk()) {
			if (researchError != null) {
				UMeUser.report(checkError, researchError);
			}
			return null;
		}

		// This is reached only after a successful user check. researchError is passed on as given,
		// with no local replacement when it is null.
		return UMeUtil.queryList(Task.class, condition, skip, limit, selectKeys, researchError);
	}
	
	private static void initIncludeKeys() {
		includeKeys = new HashMap<String, Boolean>();
		// The select-key map marks TaskType with true.
		includeKeys.put("TaskType", true);
	}
}
