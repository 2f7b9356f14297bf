/*
 * Holds the rules that decide whether an ad may show, with state in a private SharedPreferences
 * file and in two static fields. canShowAd and recordAdShown pair up as a check-then-record
 * protocol for date-based or flag-based splash rules. canShowInterstitial throttles interstitials
 * by a 10-second check window and a minimum interval since recordInterstitialShown last ran.
 * getAdSourceType matches a page URL against schedule keyword lists, and as a side effect it sets
 * lastSourceUrl for the caller to read straight afterwards.
 */
package com.braranor.advertisement;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.rest.model.AdScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AdRuler
{
    /**
     * Rule types for canShowAd and recordAdShown: once per calendar day, once until the flag is
     * reset, or no limit.
     */
    public static final int SHOW_RULE_DATE = 1;
    public static final int SHOW_RULE_FLAG = 2;
    public static final int SHOW_RULE_ALWAYS = 3;

    /**
     * Source types returned by getAdSourceType and dispatched in AdDisplay; -1 means no match.
     */
    public static final int SOURCE_TYPE_SDK = 1;
    public static final int SOURCE_TYPE_FEED = 2;
    public static final int SOURCE_TYPE_INTERSTITIAL = 3;

    public static final int AD_LEVEL_2 = 2;
    public static final int AD_LEVEL_3 = 3;

    private static final String PREF_NAME = "ume_adRuler";

    private static final String PREF_KEY_SPLASH_SHOW = "splash_ad_show";
    private static final String PREF_KEY_SPLASH_SHOW_DATE = "splash_ad_show_date";

    private static final String PREF_KEY_INTERSTITIAL_SHOW_TIME = "interstitial_ad_show_time";

    /**
     * Unknown rule types return false, so a bad type never shows an ad.
     */
    public static boolean canShowAd(Context context, int type)
    {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        switch (type)
        {
            case SHOW_RULE_DATE:
                String show_date = sp.getString(PREF_KEY_SPLASH_SHOW_DATE, null);
                Date now = new Date();
                // Compares the stored day with today's local date, such as 2024-05-01, so a show
                // just before midnight does not block one just after.
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                String nowDate = dfs.format(now);
                if (TextUtils.isEmpty(show_date) || !show_date.equals(nowDate))
                {
                    return true;
                }
                return false;
            case SHOW_RULE_FLAG:
                if (sp.getBoolean(PREF_KEY_SPLASH_SHOW, false))
                {
                    return false;
                }
                return true;
            case SHOW_RULE_ALWAYS:
                return true;
            default:
                return false;
        }
    }

    /**
     * The date rule writes only when shown is true; all other types, including unknown ones, store
     * shown as the flag, so passing false clears it.
     */
    public static void recordAdShown(Context context, boolean shown, int type)
    {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        switch (type)
        {
            case SHOW_RULE_DATE:
                if (shown)
                {
                    Date now = new Date();
                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                    String nowDate = dfs.format(now);
                    editor.putString(PREF_KEY_SPLASH_SHOW_DATE, nowDate).apply();
                }
                break;
            case SHOW_RULE_FLAG:
            case SHOW_RULE_ALWAYS:
            default:
                editor.putBoolean(PREF_KEY_SPLASH_SHOW, shown).apply();
                break;
        }
    }

    /**
     * Set by matchScheduleSource and read by AdDisplay right after getAdSourceType; it is shared
     * static state with no locking.
     */
    public static String lastSourceUrl;
    /**
     * Time of the last throttle check, kept in memory only, so it resets to 0 when the process
     * starts.
     */
    private static long lastCheckTime;
    /**
     * Returns true only when 10 seconds have passed since the previous check and the stored show
     * time is older than interval minutes. Then either a source matched, or, for -1, the title
     * contains a keyword and the URL does not.
     */
    public static boolean canShowInterstitial(Context context,
                                              int interval, String url, String title, int adShowType, List<String> pkgList)
    {
        long nowTime = System.currentTimeMillis();
        // lastCheckTime moves forward even when the call returns false, so any call within 10
        // seconds of the previous check returns false.
        if (nowTime - lastCheckTime >= 10*1000)
        {
            lastCheckTime = nowTime;
            long lastShowTime = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getLong(PREF_KEY_INTERSTITIAL_SHOW_TIME, 0);
            // interval is in minutes: 60 becomes 3,600,000 ms. With no stored show time the
            // default 0 makes this pass.
            if (nowTime - lastShowTime > interval * 60 * 1000)
            {
                if (adShowType != -1)
                {
                    // a matching ad source was found
                    return true;
                }
                else if (!containsAnyKeyword(title, pkgList))
                {
                    //标题没有关键字
                    return false;
                }
                else if (containsAnyKeyword(url, pkgList))
                {
                    //url有关键字
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the current time read by canShowInterstitial; AdDisplay calls it only after a dialog
     * is actually shown.
     */
    public static void recordInterstitialShown(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREF_KEY_INTERSTITIAL_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Checks in a fixed priority order, SDK URLs first, then schedule entries, then feed URLs, so
     * a URL matching several lists gets the earliest type.
     */
    public static int getAdSourceType(String extraInfo, AdScheduleFacedWrapper adScheduleFacedWrapper, String url)
    {
        List<AdScheduleInfo.ExtraData.Info> adScheduleInfos = adScheduleFacedWrapper.getUmeInfos(extraInfo);
        List<String> umeLevel2Urls = adScheduleFacedWrapper.getAdUrls(extraInfo, SOURCE_TYPE_SDK);
        List<String> umeLevel3Urls = adScheduleFacedWrapper.getAdUrls(extraInfo, SOURCE_TYPE_FEED);
        if (containsAnyKeyword(url, umeLevel2Urls))
        {
            return SOURCE_TYPE_SDK;
        }
        else if (matchScheduleSource(url, adScheduleInfos))
        {
            return SOURCE_TYPE_INTERSTITIAL;
        }
        else if (containsAnyKeyword(url, umeLevel3Urls))
        {
            return SOURCE_TYPE_FEED;
        }
        return -1;
    }

    /**
     * Uses the first entry whose URLs match, in list order.
     */
    private static boolean matchScheduleSource(String url, List<AdScheduleInfo.ExtraData.Info> infoList)
    {
        if (infoList != null && infoList.size() > 0)
        {
            for (AdScheduleInfo.ExtraData.Info adScheduleInfo : infoList)
            {
                if (containsAnyKeyword(url, adScheduleInfo.getUrls()))
                {
                    // The entry's source URL is kept for AdDisplay's type-3 branch.
                    lastSourceUrl = adScheduleInfo.getSrcUrl();
                    return true;
                }
            }
        }
        // Cleared on no match so a later caller cannot reuse an earlier page's source URL.
        lastSourceUrl = null;
        return false;
    }

    /**
     * Null or empty text or keyword lists count as no match.
     */
    private static boolean containsAnyKeyword(String text, List<String> keywords)
    {
        if (keywords == null || keywords.isEmpty() || TextUtils.isEmpty(text))
        {
            return false;
        }

        for (String keyword : keywords)
        {
            // Plain case-sensitive substring test: "news.example/page" matches the keyword
            // "example".
            if (text.contains(keyword))
            {
                return true;
            }
        }
        return false;
    }
}
