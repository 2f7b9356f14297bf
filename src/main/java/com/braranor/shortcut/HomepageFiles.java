/*
 * Writes byte buffers into a homepage directory beside the app's files directory, and builds
 * site-icon request URLs from page addresses. The icon path runs extractDomain, which pulls the
 * main domain out of a URL with a regex, then URL-encodes it and appends it to iconServiceUrl,
 * whose base can be replaced through the icons.baseUrl system property. Both file helpers derive
 * their directory the same way, by swapping "/files" for "/homepage" in the files-dir path, and
 * they print I/O errors instead of throwing them.
 */
package com.braranor.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File and icon URL helpers for the home page.
 */
public class HomepageFiles {

    protected static final String TAG = "NavUtil";

    public static final String KEY_URL = "url";

    public static final String KEY_TITLE = "title";

    public static final String KEY_PIC = "pic";

    public static final String KEY_TIME = "time";

    public static final String KEY_CLOSE = "close";

    /** System property naming the site-icon service's base URL (a stand-in in tests). */
    public static final String ICON_BASE_URL_PROPERTY = "icons.baseUrl";

    public static final String ICON_BASE_URL = "http://icons.example";
    private static boolean initialized = false;

    public  static void  saveHomepageFile(Context context,String filepath,byte[] buffer){
        // String.replace swaps every "/files", e.g. "/data/data/pkg/files" becomes
        // "/data/data/pkg/homepage"; filepath is appended after a slash and may hold subfolders.
        String str =  context.getFilesDir().getAbsolutePath().replace("/files","/homepage") ;
        File buffFile = new File(str+"/"+filepath);
        // mkdirs creates every missing level, so a filepath such as "icons/a.png" also works the
        // first time.
        if(!buffFile.getParentFile().exists()){
            buffFile.getParentFile().mkdirs();
        }
        // Any earlier file at that path is removed before writing, so the result holds only the
        // new buffer.
        if(buffFile.exists()){
            buffFile.delete();
        }
        OutputStream tmpFile= null;
        // Failures are printed and swallowed, so the caller cannot tell whether the write
        // succeeded.
        try {
            tmpFile = new FileOutputStream(buffFile);
            tmpFile.write(buffer);
            tmpFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the stream even when write or flush threw.
            if (tmpFile != null) {
                try {
                    tmpFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private  static void deleteHomepageFile(Context context,String filepath){
        String str =  context.getFilesDir().getAbsolutePath().replace("/files","/homepage") ;
        File buffFile = new File(str+"/"+filepath);
        if(buffFile.exists()){
            buffFile.delete();
        }
    }


    public static String extractDomain(String tempUrl) {
        String domain = null;
        if (tempUrl != null) {
            try {
                // main domain name such as name.com or name.com.cn
                Pattern r_domain = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com\\.cn|com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = r_domain.matcher(tempUrl);
                // When find returns false, group throws IllegalStateException, which the catch
                // turns into a null result.
                matcher.find();
                domain = matcher.group();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return domain;
    }
  

    /** The site-icon service's request URL, to which the encoded domain is appended. */
    public static String iconServiceUrl() {
        // Falls back to ICON_BASE_URL when the property is unset, then adds the fixed script path
        // and the open url query parameter.
        return System.getProperty(ICON_BASE_URL_PROPERTY, ICON_BASE_URL) + "/p20n/url2icon.php?url=";
    }

    public static String buildIconUrl(String url) {
        String realUrl = null;
        String domain = extractDomain(url);
        // A URL with no matching domain gives null here instead of a request URL.
        if (domain != null) {
            try {
                // URLEncoder leaves letters, digits and dots as they are, so "example.com" is
                // appended unchanged.
                realUrl = URLEncoder.encode(domain, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            realUrl = iconServiceUrl() + realUrl;
        }
        return realUrl;
    }


    public static void prepareIconUrl(Activity activity, Bitmap oldBitmap, String title, String link) {
        String domain = extractDomain(link);
        String realUrl = null;
        if (domain != null) {
            try {
                realUrl = URLEncoder.encode(domain, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String iconUrl = iconServiceUrl() + realUrl;
    }


}
