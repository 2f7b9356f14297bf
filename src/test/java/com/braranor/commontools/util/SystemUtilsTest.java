package com.braranor.commontools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.braranor.commontools.view.UmeGlobalDialog;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storageDirsAreMadeUnderTheAppDirectory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = new File(StorageUtils.getCacheDir());
        assertEquals("umeweb", cache.getParentFile().getName());
        assertTrue(new File(cache, ".nomedia").isFile());
        File cloudTmp = new File(StorageUtils.getCloudTmpRootDir());
        assertTrue(cloudTmp.isDirectory());
        assertEquals(new File(cache.getParentFile(), "bookmarkbackup/cloud"), cloudTmp.getParentFile());
        assertTrue(new File(StorageUtils.getBrowserDir()).isDirectory());
    }

    @Test
    public void storagePathsAreFoundWithoutAVoldFile() {
        // this host, as most devices, has no /system/etc/vold.fstab
        assertFalse(StorageUtils.getStoragePaths().isEmpty());
    }

    @Test
    public void statusBarLightModeAndGreyForTransparentRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarUtils.setLightStatusBar(activity, false, Color.RED);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        // A transparent request on the plain Android path is replaced by an opaque grey.
        StatusBarUtils.setStatusBarTextColor(true, activity, Color.TRANSPARENT);
        assertEquals(0xFF888888, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void processNameAndCmdline() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = 4321;
        info.processName = "com.braranor.sumebrowser:push";
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        assertEquals("com.braranor.sumebrowser:push", SysUtils.getProcessName(app, 4321));
        assertEquals("", SysUtils.getProcessName(app, 4322));

        assertTrue(SysUtils.getProcessCmdline((int) ProcessHandle.current().pid()).contains("java"));
        assertNull(SysUtils.getProcessCmdline(-1));
    }

    @Test
    public void activityOnTopOnlyWhenItTopsARunningTask() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, UmeGlobalDialog.class));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, UmeGlobalDialog.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertTrue(ActivityUtils.isActivityOnTop(app, UmeGlobalDialog.class));

        task.topActivity = new ComponentName(app, "com.braranor.sumebrowser.BrowserActivity");
        assertFalse(ActivityUtils.isActivityOnTop(app, UmeGlobalDialog.class));
    }

    @Test
    public void speechInputJoinsFragmentsAndDeliversOnLast() throws Exception {
        final List<String> texts = new ArrayList<>();
        SpeechInput.ResultCallback callback = texts::add;
        // The stand-in engine reports itself unavailable, so nothing is recognised.
        SpeechInput.startRecognition(app, callback);
        assertTrue(texts.isEmpty());

        // The recogniser's listener, fed the fragments the engine would deliver.
        Constructor<?> constructor = Class.forName(SpeechInput.class.getName() + "$1")
                .getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        RecognizerDialogListener listener = (RecognizerDialogListener) constructor.newInstance(callback);
        listener.onResult(new RecognizerResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"天气\"},{\"w\":\"x\"}]},{\"cw\":[{\"w\":\"预报\"}]}]}"), false);
        listener.onResult(new RecognizerResult("{\"sn\":2,\"ws\":[{\"cw\":[{\"w\":\"。\"}]}]}"), true);
        assertEquals(Collections.singletonList("天气预报。"), texts);
    }
}
