/*
 * Sets the status bar color and the light or dark style of its icons and text across Android
 * versions and vendor ROMs. setLightStatusBar uses standard system UI flags on API 23 and above.
 * Otherwise it falls back to setStatusBarTextColor, which picks one strategy: Flyme window flags
 * set by reflection, a reflective MIUI setExtraFlags call, OPPO visibility bits, or plain Lollipop
 * or KitKat window settings. ROM detection probes Build for a hasSmartBar method and reads
 * build.prop for MIUI keys. Exceptions in the reflective paths are caught and logged rather than
 * thrown.
 */
package com.braranor.commontools.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarUtils {
    /**
     * These are build.prop keys whose presence marks a MIUI system, and any one of the three is
     * enough.
     */
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final int API_MIN = 16;


    /**
     * When isDarkStatusBar is true, the bar keeps light icons over fullscreen content; when it is
     * false, LIGHT_STATUS_BAR is added so the icons turn dark. statusColor is used only below API
     * 23.
     */
    public static void setLightStatusBar(Activity activity, boolean isDarkStatusBar, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            if (isDarkStatusBar) {
                // Both branches replace the whole visibility value instead of adding to it, so any
                // other flags set earlier on the decor view are cleared.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Content is laid out under the bar, so a transparent color lets that content show
            // through.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // From Lollipop to API 22 the bar is made translucent first. setAndroidLStatusBarColor
            // clears this flag again on devices that are not Flyme, MIUI or OPPO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //透明状态栏
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The flag is inverted because the callee's argument means a light bar, which gets
            // dark text.
            setStatusBarTextColor(isDarkStatusBar ? false : true, activity, statusColor);

        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param lightStatusBar 是否为亮色主题
     * @param activity       activity
     * @param statusColor    状态栏的颜色
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setStatusBarTextColor(boolean lightStatusBar, Activity activity,
                                             @ColorInt int statusColor) {

        try {
            // Flyme is detected through Build.hasSmartBar, so it must run before the MIUI check.
            if (StatusBarUtils.isFlymeRom()) {
                setFlymeStatusTextColor(lightStatusBar, activity);
            } else if (StatusBarUtils.isMiuiRom()) {
                setMiuiStatusTextColorByFlags(lightStatusBar, activity);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                // This branch is reached only when the manufacturer is OPPO, compared without
                // case, and the ROM is neither Flyme nor MIUI.
                setOppoStatusTextColor(lightStatusBar, activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Other devices from Lollipop on get an explicit bar color; lightStatusBar matters
                // there only when that color is transparent.
                setAndroidLStatusBarColor(activity, lightStatusBar, statusColor);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat only translucency is set, and text color and statusColor are ignored.
                // Below KitKat no branch applies and nothing changes.
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        catch (Exception error) {
            // An exception from the chosen strategy is logged and the bar keeps whatever state it
            // had reached.
            Log.i("statusbar", "setStatusTextColor error :" + error.toString());
        }
    }

    /**
     * 是否存在hasSmartBar方法（flyme）
     *
     * @return boolean
     */
    private static boolean isFlymeRom() {
        boolean success = false;
        try {
            // getMethod throws rather than returning null when Build has no public hasSmartBar,
            // and the empty catch turns that into false. Reaching the assignment therefore means
            // the method exists.
            Method hasSmartBar = Build.class.getMethod("hasSmartBar");

            if (hasSmartBar != null) {
                success = true;
            }
        } catch (Exception e) {

        }
        return success;
    }


    /**
     * 设置flyme状态栏字体颜色
     *
     * @param darkFont 是否为深色字体
     * @param activity activity
     */
    private static void setFlymeStatusTextColor(boolean darkFont, Activity activity) {
        Log.i("statusbar", ".....processFlyMe isLightStatusBar :" + darkFont);
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            // The flag value is read from the LayoutParams class by reflection. Platforms without
            // these fields throw here, and the catch prints the exception.
            int value = instance.getDeclaredField(
                    "MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(winParams);
            Field field = instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin = field.getInt(winParams);
            if (darkFont) {
                field.set(winParams, origin | value);//设置深色值为文字图标风格
            } else {
                // Clearing only removes the flag bits: with value binary 100 and origin 101, the
                // result is 001.
                field.set(winParams, (~value) & origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isMiuiRom() {
        boolean ret = false;
        Properties prop = new Properties();
        try {
            // The file is read from the system root directory. If it cannot be read, the device is
            // treated as not MIUI.
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        }
        // getProperty returns the null default only for missing keys, so any one key being
        // present, even with an empty value, gives true.
        if (prop.getProperty(MIUI_VERSION_CODE_KEY, null) != null
                || prop.getProperty(MIUI_VERSION_NAME_KEY, null) != null
                || prop.getProperty(MIUI_STORAGE_KEY, null) != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * 设置miui状态栏字体颜色
     *
     * @param darkFont 是否为深色字体
     * @param activity activity
     */
    private static void setMiuiStatusTextColor(Activity activity, boolean darkFont) {
        Log.i("statusbar", ".....setMIUIStatusTextColor isLightStatusBar :" + darkFont);
        if (Build.VERSION.SDK_INT >= 23) {
            if (darkFont) {
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            setMiuiStatusTextColorByFlags(darkFont, activity);
        }


    }

    private static void setMiuiStatusTextColorByFlags(boolean darkFont, Activity activity) {
        Log.i("statusbar", ".....setMIUIStatusTextColor isLightStatusBar :" + darkFont);
        // setExtraFlags is looked up on the runtime Window class. Where that method or the
        // MiuiWindowManager class is absent, the lookup throws and the exception is printed.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {

            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is not used.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The first argument is darkModeFlag for dark text and 0 otherwise, while the flag
            // itself is always passed as the second argument.
            extraFlagField.invoke(activity.getWindow(), darkFont ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置OPPO状态栏字体颜色
     *
     * @param darkFont 是否为深色字体
     * @param activity activity
     */
    private static void setOppoStatusTextColor(boolean darkFont, Activity activity) {
        Log.i("statusbar", ".....setOPPOStatusTextColor isLightStatusBar :" + darkFont);
        Window window = activity.getWindow();
        // LIGHT_STATUS_BAR takes effect only when the window draws its own system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starting from the current visibility keeps every other flag, and only one bit is
        // toggled.
        int vis = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Between Lollipop and API 22 the same on/off toggle is applied to a fixed bit instead
            // of the API 23 constant.
            if (darkFont) {
                vis |= 0x00000010;
            } else {
                vis &= ~0x00000010;
            }
        }
        // Below Lollipop neither branch runs, so vis is written back as read and only the window
        // flag changes.
        window.getDecorView().setSystemUiVisibility(vis);
    }

    /**
     * 设置android L以上版本状态栏颜色
     *
     * @param activity           activity
     * @param actionBarLightMode 是否为亮色模式
     * @param statusColor        状态栏的颜色
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void setAndroidLStatusBarColor(Activity activity,
                                                  boolean actionBarLightMode, @ColorInt int statusColor) {
        Window window = activity.getWindow();
        // This clears translucency, which setLightStatusBar may have added, so the solid color set
        // below is what shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent request is replaced by an opaque grey.
        if (statusColor == Color.TRANSPARENT) {
            // Dark grey is used when dark text is not requested and lighter grey when it is. Any
            // non-zero color value is applied unchanged.
            if (!actionBarLightMode) {
                statusColor = 0xFF333333;
            } else {
                statusColor = 0xFF888888;
            }
        }
        window.setStatusBarColor(statusColor);
    }
}
