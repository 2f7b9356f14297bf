/*
 * Builds the identifiers and signatures used by comment requests. getNewsId turns an article URL
 * into a news id through HashUtils.hash. getToken hashes the current user's object id, a
 * timestamp, a key and a new 10-character random string into a lowercase token. getToken stores
 * the timestamp and random string in fields, so getTime and getRandomStr return the values behind
 * the latest token only after getToken has run with a signed-in user.
 */
package com.braranor.sumebrowser.request.module.comment;

import android.text.TextUtils;

import com.ixvirex.sdk.core.DroiUser;
import com.braranor.commontools.util.HashUtils;

import java.util.Random;

public class CommentsTools {

    protected String randomStr = "";
    protected long time = 0;
    protected long getTime() {
        return time;
    }

    protected void setTime(long time) {
        this.time = time;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public static String getNewsId(String url) {
        String id = "";
        if (TextUtils.isEmpty(url))
            return id;
        // For a URL on either listed host that has a query, the query is cut off before hashing,
        // so "…/a.html?x=1" and "…/a.html?y=2" get the same id.
        if ( (url.contains("eastday.com") || url.contains("baidu.com")) && url.contains("?")) {
            int index = url.indexOf("?");
            if (index != -1) {
                url = url.substring(0, index);
            }
        }
        id = HashUtils.hash(url);
        return id;
    }

    private String getCharAndNumr(int len) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        String type;
        for ( int i = 0; i < len; i++ ) {
            // Each position is a letter or a digit with even odds. A letter adds 0–25 to 65 ('A')
            // or 97 ('a'), so 97 + 2 gives 'c'.
            int r = random.nextInt(2);
            if (r % 2 == 0)
                type = "char";
            else
                type = "num";
            if ("char".equalsIgnoreCase(type)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                sb.append((char)(choice + random.nextInt(26)));

            }else if ("num".equalsIgnoreCase(type)) {
                sb.append(String.valueOf(random.nextInt(10)));
            }
        }
        return sb.toString();
    }

    private String privateKey = "YOUR_PRIVATE_KEY";
    protected String getToken() {
        StringBuilder sb = new StringBuilder();
        DroiUser userinfo = getUserinfo();
        // With no current user nothing is appended, so the hash of the empty builder is returned
        // and time and randomStr keep their earlier values.
        if (userinfo != null) {
            setTime(System.currentTimeMillis());
            setRandomStr(getCharAndNumr(10));
            sb.append(getUserinfo().getObjectId()).append(getTime())
                    .append(privateKey).append(getRandomStr());
        }
        String result = HashUtils.hash(sb.toString());
        return !TextUtils.isEmpty(result) ? result.toLowerCase() : "";
    }

    private DroiUser getUserinfo() {
        return DroiUser.getCurrentUser();
    }
}
