/*
 * Callback that receives upload results keyed by record type.
 */
package com.talletia.feedback.exception.sdk;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import java.util.Map;

public interface UploadCallback {
	public void onUploadResult(
			Map<ConstantDefine.RecordType, ConstantDefine.RESULT> records);
}
