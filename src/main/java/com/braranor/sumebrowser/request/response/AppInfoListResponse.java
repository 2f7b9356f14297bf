/*
 * Response holder with a success flag, a message and a nested data object holding an apps list.
 * getAppList returns null when data is missing, and otherwise the stored list, which may itself be
 * null.
 */
package com.braranor.sumebrowser.request.response;

import com.braranor.sumebrowser.apprecommed.AppInfo;

import java.util.List;

public class AppInfoListResponse{
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<AppInfo> getAppList() {
        return data==null?null:data.getApps();
    }
    public class DataBean {
        private List<AppInfo> apps;

        public List<AppInfo> getApps() {
            return apps;
        }
    }
}
