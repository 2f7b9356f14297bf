/*
 * Response holder for an app-reward call: a success flag, a message and a data object wrapping one
 * ResultBean record. Only the app id and package name of that record are exposed, through
 * accessors that return null when a level is missing.
 */
package com.braranor.sumebrowser.request.response;

public class AppRewardResponse {

    public class ResultBean {
        private String ut;
        private String ct;
        private String app_id;
        private String did;
        private String package_name;
        private String _id;
        private String __v;
    }

    public class DataBean {
        private ResultBean result;
    }


    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null if either data or its result is absent, which looks the same to callers as a
     * record whose app_id is null.
     */
    public String getAppId(){
        return data != null && data.result != null?data.result.app_id:null;
    }

    public String getPackageName(){
        return data != null && data.result != null?data.result.package_name:null;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The package name is read through getPackageName, so a missing data or result prints as
        // null instead of throwing.
        sb.append("success = ").append(success).append(" , message = ").append(message).append(" , packageName = ").append(getPackageName());
        return sb.toString();
    }
}
