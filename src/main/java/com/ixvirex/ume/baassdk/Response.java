/*
 * Cloud call result carrying a status Code, a Count and a Message, exposed for serialization.
 */
package com.ixvirex.ume.baassdk;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;

public class Response extends DroiObject {

	@DroiExpose
	public float Code;

	@DroiExpose
	public float Count;

	@DroiExpose
	public String Message;
}
