package com.braranor.sumebrowser.request;

/**
 * Body of the interest sync (UserInterestClassification.getRequestSyncData): the liked and
 * disliked categories and tags as comma lists, the profile version they build on, and who sends
 * them.
 */
public class InterestPostBean {
    /**
     * Field names are the JSON keys of the request through Gson, so they keep the server's
     * snake_case; renaming one changes the body.
     */
    private int profile_version;
    private String like_cates;
    private String dislike_cates;
    private String like_tags;
    private String dislike_tags;
    private String imei;
    private String channel;
    private String user_id;

    public void setProfileVersion(int profileVersion) {
        this.profile_version = profileVersion;
    }

    public void setLikeCates(String likeCates) {
        this.like_cates = likeCates;
    }

    public void setDislikeCates(String dislikeCates) {
        this.dislike_cates = dislikeCates;
    }

    public void setLikeTags(String likeTags) {
        this.like_tags = likeTags;
    }

    public void setDislikeTags(String dislikeTags) {
        this.dislike_tags = dislikeTags;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    @Override
    public String toString() {
        // Leaves out imei and user_id, so logging the bean does not print who sent it.
        return "InterestPostBean{profile_version=" + profile_version + ", like_cates=" + like_cates
                + ", dislike_cates=" + dislike_cates + ", like_tags=" + like_tags + ", dislike_tags="
                + dislike_tags + ", channel=" + channel + "}";
    }
}
