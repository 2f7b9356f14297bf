/*
 * Holds one article's comment, like and share counts plus its id, URL and record metadata, and is
 * built only through parseJson. Getters expose the counts, the news id and the URL. _id, ct, ut
 * and __v are stored but have no getter.
 */
package com.braranor.sumebrowser.request.module.comment.response;

import org.json.JSONObject;

public class ResCountStats {

    private int comment_count;
    private int like_count;
    private int share_count;
    private String _id;
    private String news_id;
    private String news_url;
    private String ct;
    private String ut;
    private int __v;

    public int getComment_count() {
        return comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNews_url() {
        return news_url;
    }

    public static ResCountStats parseJson(JSONObject jsonObject) {
        ResCountStats stats = null;
        // A record that lacks news_id or news_url, or holds JSON null there, gives null instead of
        // a partial object, so callers must check the result.
        if (jsonObject != null && !jsonObject.isNull("news_id") && !jsonObject.isNull("news_url")) {
            stats = new ResCountStats();
            // optInt falls back to 0 for missing or non-numeric counts and optString to an empty
            // string, so a record with only the two ids still parses.
            stats.comment_count = jsonObject.optInt("comment_count");
            stats.like_count = jsonObject.optInt("like_count");
            stats.share_count = jsonObject.optInt("share_count");
            stats._id = jsonObject.optString("_id");
            stats.news_id = jsonObject.optString("news_id");
            stats.news_url = jsonObject.optString("news_url");
            stats.ct = jsonObject.optString("ct");
            stats.ut = jsonObject.optString("ut");
            stats.__v = jsonObject.optInt("__v");
        }
        return stats;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("url = ").append(news_url).append(", comment_count = ")
                .append(comment_count).append(" , like_count = ").append(like_count)
                .append(" , share_count = ").append(share_count);
        return sb.toString();
    }

}
