/*
 * Reads memory and process details from /proc files and from Android's ActivityManager and
 * PackageManager through static helpers. Failures they catch become fallback values: 0 for memory
 * or UID, an empty process name, or a null command line.
 */
package com.braranor.commontools.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这个类中包含一些系统相关函数
 */
public class SysUtils {
    private static final String TAG = "SysUtils";

    private static final int LOW_MEMORY_MB = 512;
    private static final int KB_PER_MB = 1024;

    private static Boolean lowRamCache = null;

    /**
     * Private constructor, so the class is used only through its static helpers.
     */
    private SysUtils() {
    }

    private static int getTotalMemoryMb() {
        String meminfoFile = "/proc/meminfo";
        // MemTotal: 3998748 kB
        Pattern pattern = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");
        // StrictMode allows disk reads on this thread while the file is read, and the outer
        // finally restores the previous policy whatever happens.
        android.os.StrictMode.ThreadPolicy savedPolicy =
                android.os.StrictMode.allowThreadDiskReads();
        try {
            FileReader fileReader = new FileReader(meminfoFile);
            try {
                BufferedReader reader = new BufferedReader(fileReader);
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = pattern.matcher(line);
                        if (m.find()) {
                            int totalMemoryKb = Integer.parseInt(m.group(1));
                            // Sanity check
                            if (totalMemoryKb <= KB_PER_MB) {
                                // A total of 1024 kB or less counts as invalid and gives 0.
                                Log.w(TAG, "Invalid /proc/meminfo total size in kB: " + m.group(1));
                                return 0;
                            }
                            // Compute the approximate physical memory in MB
                            return totalMemoryKb / KB_PER_MB;
                        }
                    }
                    Log.w(TAG, "/proc/meminfo lacks a MemTotal entry?");
                } finally {
                    reader.close();
                }
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            // A read failure, or a number too large for int, ends here, and the method then
            // returns 0 as in the no-entry case.
            Log.w(TAG, "Cannot get total physical size from /proc/meminfo", e);
        } finally {
            android.os.StrictMode.setThreadPolicy(savedPolicy);
        }
        return 0;
    }

    /**
     * RAM detection is disabled; always returns false.
     */
    public static boolean isLowRamDevice() {
        return false;
    }

    /**
     * 获取指定pid进程的进程名
     *
     * @param context 上下文
     * @param pid     进程的Pid
     * @return 對應 pid 的進程名字
     */
    public static String getProcessName(Context context, int pid) {
        // Empty string, not null, when no running process has this pid, when the list is null, or
        // when the lookup throws.
        String processName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            com.orhanobut.logger.Logger.d("getProcessName with pid %d getRunningApps Size = %d",pid,(runningApps == null ? 0 : runningApps.size()));
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == pid) {
                        processName = procInfo.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }


    /**
     * 获取进程命令行
     */

    public static String getProcessCmdline(int iCurrentPID) {
        BufferedReader cmdlineReader = null;
        try {
            // Returns the first line of /proc/<pid>/cmdline. Arguments there are NUL-separated,
            // and trim strips leading and trailing characters up to U+0020, NUL included.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + iCurrentPID + "/cmdline"));
            String cmdline = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(cmdline)) {
                cmdline = cmdline.trim();
            }
            // An empty file makes readLine return null, which is returned as is; a missing pid
            // throws and also ends with null.
            return cmdline;
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (cmdlineReader != null)
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * 得到我们应用的UID
     */
    public static int getAppUid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // Stays 0 when the package lookup throws NameNotFoundException.
        int mainUID = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            mainUID = packageInfo.applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mainUID;
    }
}
