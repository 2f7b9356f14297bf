package com.braranor.sumebrowser.request.module.comment;

/**
 * Body of the deletion of one's own comment: the news it belongs to and the acting user, plus the token fields of
 * RequestToken.
 */
public class CommentsDeleteReq extends RequestToken {
    /**
     * The comment itself is named in the request path; this field names its news item.
     */
    private String news_id;
    private AuthorBean author;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    /**
     * Separate from the other requests' AuthorBean classes; here only the uid is sent.
     */
    public static class AuthorBean {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
