package com.braranor.homeview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.UrlUtils;

import java.util.Locale;

public class SearchUrlBuilder {

    /**
     * Input that UrlUtils treats as a URL is formatted and opened directly. Otherwise the stored
     * engine template has its placeholders filled in; the query is percent-encoded before
     * insertion. With no template stored, the raw input goes to formatUrl.
     */
    public static String buildSearchUrl(Context context, String input, boolean isIncognito) {
        String url;
        String query = input;
        if (UrlUtils.isUrl(input)) {
            url = UrlUtils.formatUrl(input);
        } else {
            String template = PreferenceHelper.getString(context, "engine_url", (String) null);

            if (!TextUtils.isEmpty(template)) {
                url = template.replace("{searchTerms}", Uri.encode(query))
                        .replace("{inputEncoding}", "UTF-8")
                        .replace("{mkt}", Locale.getDefault().getLanguage()
                                + "_" + Locale.getDefault().getCountry())
                        .replace("{device}", Build.MODEL + " "
                                + Build.VERSION.RELEASE);
            } else {
                url = UrlUtils.formatUrl(input);
            }
        }
        return url;
    }

}
