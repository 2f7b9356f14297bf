package com.braranor.sumebrowser.usercenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.KeyboardUtils;
import com.braranor.usercenter.R;

import java.util.regex.Pattern;

/**
 * Helpers of the account screens: sizes, installed login apps, phone number check, keyboard and
 * the user agreement page.
 */
public class UserCenterUtils {
    /** Mainland mobile numbers: 11 digits starting with 13 to 19. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    private UserCenterUtils() {
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Any installed version counts; no version check is made.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * From Android 11, a package hidden by the platform's package visibility rules also reads as
     * not installed here.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * null gives false. Surrounding spaces or a +86 prefix fail the match, so trim the number
     * before calling.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number).matches();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            KeyboardUtils.hideSoftInput(focus);
        }
    }

    /** Opens the user agreement in the browser. */
    public static void openProtocol(Activity activity) {
        BrowserUtils.openUrl(activity, activity.getString(R.string.main_protocol_url), true);
    }
}
