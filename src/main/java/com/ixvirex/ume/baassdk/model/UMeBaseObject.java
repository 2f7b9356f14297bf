/*
 * UMeBaseObject adds login and group-access setup to DroiObject.save for the model types built on
 * it. save refuses with error 30001 when no user is logged in and makes sure UMeSdk.groups exists.
 * It then adjusts the object's permission and only after that calls the DroiObject save.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiGroup;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiPermission;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.ume.baassdk.UMeSdk;

public abstract class UMeBaseObject extends DroiObject {

	public UMeBaseObject() {
		super();
	}

	@Override
	public DroiError save() {
		DroiError saveError = null;

		DroiUser user = DroiUser.getCurrentUser();
		if (user == null) {
			saveError = new DroiError(30001, "Not logined yet");
			return saveError;
		}
		// Groups load lazily: initAcl runs here and the field is checked again, because the call
		// can leave it null, which yields error 30012.
		if (UMeSdk.groups == null) {
			UMeSdk.initAcl();
			if (UMeSdk.groups == null) {
				saveError = new DroiError(30012, "Setup UME default ACL fail, make sure user login");
				return saveError;
			}
		}
		
		// Use the default permission, or grant the UMe groups read and write access
		DroiPermission droiPermission = this.getPermission();
		// On the null branch the groups are not added to the default permission; only a permission
		// already set on the object receives them.
		if (droiPermission == null) {
			this.setPermission(DroiPermission.getDefaultPermission());
		}
		else {
			for (DroiGroup group : UMeSdk.groups) {
				droiPermission.setGroupReadPermission(group.getObjectId(), true);
				droiPermission.setGroupWritePermission(group.getObjectId(), true);
			}	
		}

		saveError = super.save();

		return saveError;
	}
}
