package com.braranor.sumebrowser.request.module;

import com.braranor.sumebrowser.request.module.comment.RequestToken;

/**
 * Signed body of the app-trial reward request (AppRecommendManager): which app, on which device,
 * for which user, plus the token fields of RequestToken.
 */
public class RewardAppBody extends RequestToken {
    /**
     * Field names are sent as the JSON keys as written, mixed snake_case and camelCase, so
     * renaming one changes the request.
     */
    private String app_id;
    private String did;
    private String package_name;
    private String userId;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
