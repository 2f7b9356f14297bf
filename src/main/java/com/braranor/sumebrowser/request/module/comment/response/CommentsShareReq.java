/*
 * Share request body that adds a news URL and a nested author, which holds only a uid, to the
 * token fields it inherits from RequestToken. All members are plain accessors, and author stays
 * null until setAuthor is called, so getAuthor can return null.
 */
package com.braranor.sumebrowser.request.module.comment.response;

import com.braranor.sumebrowser.request.module.comment.RequestToken;

public class CommentsShareReq extends RequestToken {

    private String news_url;
    private AuthorBean author;

    public AuthorBean getAuthor() {
        return author;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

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
