/*
 * Read-only model of user records holding identity, profile, coin, balance and login fields. save
 * and delete return an error without contacting the store. Within this class, records can only be
 * read, through findByOpenId.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.Date;
import java.util.List;

public class zte_user extends UMeBaseObject{

	@DroiExpose
	public String UserId;
	@DroiExpose
	public String PhoneNum;
	@DroiExpose
	public String Email;
	@DroiExpose
	public String OpenId;
	@DroiExpose
	public boolean Prev_need_bm_syn;
	@DroiExpose
	public String Prev_user_token;
	@DroiExpose
	public int Prev_user_id;

	@DroiExpose
	public DroiFile Icon;
	@DroiExpose
	public String Nickname;
	@DroiExpose
	public String Gender;
	@DroiExpose
	public int Coin;
	@DroiExpose
	public int Age;
	@DroiExpose
	public float Balance;
	@DroiExpose
	public String ActivateStatus;
	@DroiExpose
	public String AwakeStatus;
	@DroiExpose
	public String Education;
	@DroiExpose
	public String Job;
	
	@DroiExpose
	public String InviteCode;
	@DroiExpose
	public int Sign;

	@DroiExpose
	public int Bm_version;
	@DroiExpose
	public int CoinFromApprentice;

	@DroiExpose
	public int ExchangeRate;

	@DroiExpose
	public Date LastLoginTime;

	private static final String tableName = "zte_user";

	/**
	 * Writes are refused with error code 30010, the same code the other models here return for
	 * operations they reject.
	 */
	@Override
	public DroiError save() {
		return new DroiError(30010, "This operation is prohibited");
	}

	@Override
	public DroiError delete() {
		return new DroiError(30010, "This operation is prohibited");
	}

	/**
	 * Matches records whose OpenId equals openId exactly. A null droiError is replaced locally, so
	 * errors are not reported back to callers that pass null.
	 */
	public static List<zte_user> findByOpenId(String openId, DroiError droiError) {
		DroiCondition cond = DroiCondition.eq("OpenId", openId);
		if (droiError == null) {
			droiError = new DroiError();
		}
		return UMeUtil.queryList(zte_user.class, cond, 200, 0, null, droiError);
	}
}
