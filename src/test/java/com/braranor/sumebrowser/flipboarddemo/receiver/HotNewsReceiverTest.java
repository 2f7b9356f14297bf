package com.braranor.sumebrowser.flipboarddemo.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.braranor.commontools.util.ActivityLifecycleTracker;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeGlobalDialog;
import com.braranor.sumebrowser.flipboarddemo.activity.detailUI.LiaoduoDetailPageActivity;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.usercenter.model.GlobalDialogDataBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The half-hourly hot news the application's minute-tick receiver fetches from the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class HotNewsReceiverTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Each test runs against its own server; the app's requests are pointed at its base URL
        // and pointed back in tearDown.
        server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        EngineTestSupport.pointRequestsAt(server.baseUrl());
        // Resets the started count so the app counts as in the background for the first ticks.
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker.class, "startedCount", 0);
        // the fetch runs on the test thread; its result is handed to the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler override and the request target so later tests run with the
        // usual ones.
        RxJavaPlugins.reset();
        EngineTestSupport.pointRequestsAt(null);
        EngineTestSupport.reset();
        server.stop();
    }

    /** What the tick at :00 and :30 runs (onReceive reads the wall clock's minute). */
    private static void tick(HotNewsReceiver receiver) {
        // Calls loadHotNews directly, since onReceive only fetches at minute 0 or 30 of the wall
        // clock.
        receiver.loadHotNews();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tickShowsTheNewestDueHotNewsOnceAsNotificationOrDialog() {
        Application app = RuntimeEnvironment.getApplication();
        HotNewsReceiver receiver = null;
        // Uses the receiver the application registered for ACTION_TIME_TICK, so the registration
        // is tested too; if several match, the last one is kept.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)) {
                receiver = (HotNewsReceiver) wrapper.getBroadcastReceiver();
            }
        }
        assertNotNull("registered for the minute tick", receiver);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // in the background: a notification with the newest item whose time has come
        tick(receiver);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New tram line opens to the airport", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // tapping it opens the news detail page
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LiaoduoDetailPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // the same item as the last push is not shown again
        notifications.cancelAll();
        tick(receiver);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // in the foreground, after another push, the in-app dialog
        PreferenceUtils.put(app, "hotNewsTitle", "An older push");
        // Starting an activity puts the app in the foreground, so the item is shown as a dialog
        // activity instead of a notification.
        Robolectric.buildActivity(Activity.class).setup();
        tick(receiver);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UmeGlobalDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("New tram line opens to the airport", ((GlobalDialogDataBean) dialog.getSerializableExtra("data")).getTitle());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
