/*
 * Tells whether an activity class is on top of any recently running task, by resolving the class
 * to a component and comparing class names; the ROM check is only forwarded to ApiClient.
 */
package com.braranor.commontools.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

public class ActivityUtils {

    public static boolean isActivityOnTop(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // When no activity matches the intent, comp is null and the result is false without
        // querying any tasks.
        ComponentName comp = intent.resolveActivity(context.getPackageManager());
        if (comp != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most ten tasks are examined.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);//获得当前运行的task(任务)
            Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfo.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo info = iterator.next();
                ComponentName topActivity = info.topActivity;
                // Only class names are compared, so an activity with the same class name in
                // another package also matches.
                if (topActivity.getClassName().equals(comp.getClassName())) {
                    return true;
                }
            }


            return false;
        } else {
            return false;
        }
    }

    public static boolean isSpecialRom() {
        return ApiClient.isSpecialRom();
    }

}
