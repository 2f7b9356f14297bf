package com.braranor.sumebrowser.request.module.comment;

/**
 * Body of a new comment on a news page: the page, the text and its author, plus the token fields
 * of RequestToken.
 */
public class CommentsRequest extends RequestToken {
    /**
     * The page goes by its address here, while commentNews names the news by id in the path.
     */
    private String news_url;
    private String content;
    private AuthorBean author;

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    /**
     * Unlike the like and delete bodies, the author here also carries a display name and a picture
     * address besides the uid.
     */
    public static class AuthorBean {
        private String uid;
        private String name;
        private String portrait;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** Address of the author's picture. */
        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
