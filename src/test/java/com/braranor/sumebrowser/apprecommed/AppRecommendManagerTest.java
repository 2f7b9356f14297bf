package com.braranor.sumebrowser.apprecommed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.PhoneInbox;
import com.ixvirex.ume.baassdk.model.UMeUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recommended apps from the app server's stand-in, taken through a trial: download, install,
 * open long enough, then claim the reward (refused until signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendManagerTest {
    /**
     * Assigned inside the test. tearDown stops it.
     */
    private AppServer server;
    /**
     * Each list onDataChange delivers, in order. The last one is the current state.
     */
    private final List<List<AppRecommendInfo>> lists = new ArrayList<>();

    @After
    public void tearDown() {
        // Signs out so the next test starts with nobody signed in.
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        server.stop();
        EngineTestSupport.pointRequestsAt(null);
        // Dropped after the test as well as before it, so no later test gets a manager bound to
        // this Application.
        ReflectionHelpers.setStaticField(AppRecommendManager.class, "instance", null);
        EngineTestSupport.reset();
    }

    @Test
    public void anAppGoesFromDownloadToReward() throws Exception {
        // The account SDK reads its tables from this file, so it is set before anything touches
        // the SDK.
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        EngineTestSupport.pointRequestsAt(server.baseUrl());
        // Cleared before getInstance so the manager is built on this test's Application.
        ReflectionHelpers.setStaticField(AppRecommendManager.class, "instance", null);
        Activity activity = EngineTestSupport.start();
        DownloadManager.getInstance().init(activity.getApplication());
        AppRecommendManager manager = AppRecommendManager.getInstance(activity.getApplication());
        manager.init(activity.getApplication());
        manager.setStatusListener(new AppRecommendManager.AppStatusListener() {
            public void onDataChange(List<AppRecommendInfo> infos) { lists.add(infos); }
            public void onDownloadProgressChange(List<AppRecommendInfo> infos) { }
            public void onAppStatusChanged(String packName) { }
            public void onAppGetRewardBegin(AppRecommendInfo info) { }
            public void onAppGetRewardEnd(AppRecommendInfo info, boolean success) { }
        });

        manager.loadRecommendApps(activity);
        // Earlier lists may be empty or partial. Only a list of two apps ends the wait.
        EngineTestSupport.await(() -> !lists.isEmpty() && lists.get(lists.size() - 1).size() == 2);
        AppRecommendInfo app = lists.get(lists.size() - 1).get(0);
        assertEquals("Notes", app.getTitle());
        assertEquals("立即试玩", manager.getButtonText(app));

        // Download (on Wi-Fi, so no mobile-data question): a download record is made for the app's link and the app is downloading.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        manager.performButtonClick(app, activity);
        // The task id follows the trial. 1 is downloading, 2 downloaded, 3 installed, 4 reward
        // ready, and 5 or more after the claim.
        assertEquals(1, app.getTaskId());
        List<EDownloadInfo> downloads = DownloadManager.getInstance().findByLinkUrl(app.getUrl());
        assertEquals(1, downloads.size());
        // The download manager finishes it and says so.
        EDownloadInfo done = downloads.get(0);
        File apk = new File(done.getSave_path(), done.getFile_name());
        apk.getParentFile().mkdirs();
        // Three bytes, matching the total_bytes of 3 set next.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        done.setTotal_bytes(3);
        done.setCurrent_status(160);
        DownloadManager.getInstance().getDownloadInfoDao().update(done);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("ume.download.action_download_out_queue").putExtra("download_id", 1));
        EngineTestSupport.await(() -> app.getTaskId() == 2);

        // Install: the package installer is asked, and the installed package moves the app on.
        manager.performButtonClick(app, activity);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app.getPackageName();
        shadowOf(activity.getPackageManager()).installPackage(pkg);
        ComponentName main = new ComponentName(pkg.packageName, pkg.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg.packageName)));
        // The package-added broadcast is only delivered when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(3, app.getTaskId());

        // Open: too short a use earns nothing yet; 30 s of use makes the reward ready.
        manager.performButtonClick(app, activity);
        assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
        manager.performRewardClick(app);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("还需要打开使用"));
        // The timing reads the wall clock: the app is taken as already used for 30 s before.
        app.setTime(30_000);
        manager.onActivityResume(activity);
        assertEquals(4, app.getTaskId());

        // Reward: refused until signed in, then claimed once from the server.
        manager.performRewardClick(app);
        ShadowLooper.idleMainLooper();
        assertEquals("请登录后重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(UMeUser.requestOtp("8613500135001").isOk());
        // Uses the code requested on the line above. Each request replaces the last code.
        assertNotNull(UMeUser.loginWithOtp("8613500135001", PhoneInbox.lastCode("8613500135001"), new DroiError()));
        manager.performRewardClick(app);
        EngineTestSupport.await(() -> "奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // At least 5, since the claim may move the id further.
        assertTrue(app.getTaskId() >= 5);
    }
}
