package com.ixvirex.sdk.feedback;

import com.ixvirex.sdk.core.DroiObject;

/**
 * One feedback entry on the server: the user's "content" and "contact", the sender's "userId" and
 * "apiKey", any attached "images" (DroiFile) and the answer in "reply".
 */
public class DroiFeedbackInfo extends DroiObject {
}
