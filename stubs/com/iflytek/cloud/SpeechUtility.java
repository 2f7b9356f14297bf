/*
 * Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK, which is not served
 * on Maven Central. This build carries no speech engine, so no utility is ever created.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /**
     * Returns null: there is no speech engine to set up with the given "appid=..." parameters.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return null;
    }
}
