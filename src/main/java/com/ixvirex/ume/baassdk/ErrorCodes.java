/*
 * Numeric error codes and their message texts, which the SDK puts into a DroiError. CODE_OK is 0,
 * the same value a cloud response Code uses for success, and the others sit in the 30000 range.
 * Codes and messages pair by name, for example CODE_NO_RESPONSE with MSG_NO_RESPONSE when a call
 * returns no body.
 */
package com.ixvirex.ume.baassdk;

public class ErrorCodes {
	public static final int CODE_OK = 0;
	public static final int CODE_NOT_LOGGED_IN = 30001;
	public static final int CODE_ALREADY_LOGGED_IN = 30002;
	public static final int CODE_USER_MISMATCH = 30003;
	public static final int CODE_ANONYMOUS_NOT_ALLOWED = 30004;
	public static final int CODE_INPUT_EMPTY = 30005;
	public static final int CODE_OPERATION_PROHIBITED = 30006;
	public static final int CODE_NO_RESPONSE = 30007;
	public static final int CODE_TARGET_MASTER_NOT_FOUND = 30010;
	public static final int CODE_INVALID_INVITE_CODE = 30010;
	public static final int CODE_AUTH_FAILED = 30011;
	public static final int CODE_ACL_SETUP_FAILED = 30012;


	/**
	 * Each message is passed to setAppendedMessage or the DroiError constructor together with the
	 * code of the same name.
	 */
	public static final String MSG_NOT_LOGGED_IN = "Not logined yet";
	public static final String MSG_ALREADY_LOGGED_IN = "User already login";
	public static final String MSG_USER_MISMATCH = "This user is not matched current login user";
	public static final String MSG_ANONYMOUS_NOT_ALLOWED = "Current user is anonymous which is not allowed";
	public static final String MSG_INPUT_EMPTY = "Input should not be null/empty";
	public static final String MSG_OPERATION_PROHIBITED = "This operation is prohibited";
	public static final String MSG_TARGET_MASTER_NOT_FOUND = "Target master not exists";
	public static final String MSG_NO_RESPONSE = "No response";
	public static final String MSG_INVALID_INVITE_CODE = "Invalid invite code";
	/**
	 * Points the caller to the DroiError delivered in DroiCallback for the underlying cause.
	 */
	public static final String MSG_AUTH_FAILED = "Auth fails, check the DroiError in DroiCallback first";
	public static final String MSG_ACL_SETUP_FAILED = "Setup UME default ACL fail, make sure user login";
}
