package com.ixvirex.ume.baassdk;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.internal.DroiLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Date helpers and query wrappers shared by the SDK.
 */
public class UMeUtil {

	private static final String LOG_TAG = "Util";

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used while holding its lock.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
	public static final int DEFAULT_LIMIT = 1000;


	/**
	 * Today's date at local midnight, obtained by round-tripping through a yyyy-MM-dd string; null
	 * if parsing fails.
	 */
	public static Date getToday(){
		Date today = null;
		try {
			synchronized (DATE_FORMAT) { today = DATE_FORMAT.parse(DATE_FORMAT.format(new Date())); }
		} catch (ParseException e1) {
			DroiLog.w(LOG_TAG, e1);
		}

		return today;
	}

	/**
	 * Drops the time of day, e.g. 2:30 PM on a given day becomes midnight of that day in local
	 * time.
	 */
	public static Date truncateToDay(Date date){
		Date today = null;
		try {
			synchronized (DATE_FORMAT) { today = DATE_FORMAT.parse(DATE_FORMAT.format(date)); }
		} catch (ParseException e1) {
			DroiLog.w(LOG_TAG, e1);
		}

		return today;
	}

	/**
	 * Check UME current user if it's already login
	 *
	 * @param requireNonAnonymous - whether require current user should not be anonymous
	 * @return DroiError - if current user check fails, the DroiError will contains
	 *                     CODE_NOT_LOGGED_IN or CODE_ANONYMOUS_NOT_ALLOWED error
	 */
	public static DroiError checkCurrentUser(boolean requireNonAnonymous){
		DroiError droiError;
		DroiUser droiUser = DroiUser.getCurrentUser();
		if(droiUser == null || ! droiUser.isLoggedIn()){
			droiError = new DroiError(ErrorCodes.CODE_NOT_LOGGED_IN, ErrorCodes.MSG_NOT_LOGGED_IN);
		} else if(requireNonAnonymous && droiUser.isAnonymous()){
			droiError = new DroiError(ErrorCodes.CODE_ANONYMOUS_NOT_ALLOWED, ErrorCodes.MSG_ANONYMOUS_NOT_ALLOWED);
		} else {
			droiError = new DroiError();
		}
		return droiError;
	}

	/**
	 * Check UME current user if it matches with a certain UMeUser
	 *
	 * @param umeUser - the object to be compared for user match
	 * @return DroiError - if current user check fails return CODE_USER_MISMATCH error
	 */
	public static DroiError checkUserMatch(DroiUser umeUser){
		DroiError droiError;
		DroiUser droiUser = DroiUser.getCurrentUser();
		// A null current user counts as a match. umeUser and both object ids must not be null, or
		// a NullPointerException is thrown.
		if(droiUser != null && droiUser.getObjectId().compareTo(umeUser.getObjectId()) != 0){
			droiError = new DroiError(ErrorCodes.CODE_USER_MISMATCH, ErrorCodes.MSG_USER_MISMATCH);
		} else {
			droiError = new DroiError();
		}
		return droiError;
	}

	public static <T extends DroiObject> List<T> queryList(Class<T> theClass, DroiCondition condition,
			Integer limit, Integer offset, HashMap<String, Boolean> order, DroiError droiError){

		if(droiError == null){
			droiError = new DroiError();
		}

		// Missing or non-positive values fall back to a limit of 1000 and an offset of 0.
		if(limit == null || limit<=0){
			limit = UMeUtil.DEFAULT_LIMIT;
		}

		if(offset == null || offset<=0){
			offset = 0;
		}

		// build query
		DroiQuery.Builder builder = DroiQuery.Builder.newBuilder().query(theClass);
		DroiQuery droiQuery;
		if(order != null){
			for(Map.Entry<String, Boolean> entry : order.entrySet()){
				builder.orderBy(entry.getKey(), entry.getValue());
			}
		}
		// Limit and offset are applied with or without a condition.
		if(condition == null){
			droiQuery = builder.limit(limit).offset(offset).build();
		} else {
			droiQuery = builder.where(condition).limit(limit).offset(offset).build();
		}

		List<T> res = droiQuery.runQuery(droiError);

		return res;
	}

	public static <T extends DroiObject> int countObjects(Class<T> theClass, DroiCondition condition,
			DroiError droiError) {
           
		int amount = 0;
		if(droiError == null){
			droiError = new DroiError();
		}

		DroiUser droiUser = DroiUser.getCurrentUser();
		// Only a null user is checked here, not the login state, and no message is set with the
		// code.
		if(droiUser == null){
			droiError.setCode(ErrorCodes.CODE_NOT_LOGGED_IN);
		} else{
			// build query
			DroiQuery.Builder builder = DroiQuery.Builder.newBuilder().query(theClass);
			DroiQuery droiQuery;
			
			if(condition == null){
				droiQuery = builder.build();
			} else {
				droiQuery = builder.where(condition).build();
			}

			amount = droiQuery.count(droiError);
		}
		return amount;
	}
}
