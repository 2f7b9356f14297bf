package com.braranor.sumebrowser.asynchronousTask;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.feedback.DroiFeedback;
import com.ixvirex.ume.baassdk.UMeSdk;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.flipboarddemo.activity.settingsActivity.SelfUpdateManager;

/**
 * Background service that initializes the SDKs and settings.
 */

public class InitDataIS extends IntentService {
    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public InitDataIS(String name) {
        super(name);
    }

    /**
     * No-arg constructor needed so the system can instantiate the service; it fixes the worker
     * thread name.
     */
    public InitDataIS() {
        super("initDataIs");
    }

    /**
     * Runs on the IntentService worker thread, so SDK setup here stays off the main thread; the
     * intent contents are ignored.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        initSdks();
    }

    /**
     * Initialize SDKs
     */
    private void initSdks() {
        // This SDK is set up first, before the user and feedback settings below.
        UMeSdk.getInstance().init(this, "YOUR_BAAS_APP_KEY");
        // Turns off automatic anonymous user creation.
        DroiUser.setAutoAnonymousUser(false);
        initSettings(this);
        DroiFeedback.initialize(this, "YOUR_FEEDBACK_API_KEY");
        DroiFeedback.setApiKey("YOUR_FEEDBACK_API_KEY");

    }


    /**
     * The context argument is unused; the application instance is passed instead.
     */
    public static void initSettings(Context context) {
        SelfUpdateManager.getInstance().initialize(UmeApplication.getApplication());
    }



}
