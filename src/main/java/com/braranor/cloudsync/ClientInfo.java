/*
 * Collects the device model and SDK level from Build, the bookmark table version stored in
 * preferences, and optional major and minor numbers; the setters let callers replace any of these
 * afterwards.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.os.Build;

/**
 * Client information
 */
public class ClientInfo {
    /**
     * Both constructors overwrite this with CloudSyncUtil.getBookmarkVersion, whose result is a
     * decimal number string such as "1".
     */
    private static final String DEFAULT_VERSION = "1.0.0";

    /**
     * Both stay 0 when the one-argument constructor is used.
     */
    private int majorVersion = 0;
    private int minorVersion = 0;
    /** device model */
    private String model = null;
    /** sdk version of current client */
    private String sdkVersion = null;
    /** bookmark table version */
    private String version = DEFAULT_VERSION;

    public ClientInfo(Context context) {
        super();

        model = Build.MODEL;
        // Build.VERSION.SDK gives the API level as a string.
        sdkVersion = Build.VERSION.SDK;
        version = CloudSyncUtil.getBookmarkVersion(context);
    }

    public ClientInfo(Context context, int major, int minor) {
        this.majorVersion = major;
        this.minorVersion = minor;

        model = Build.MODEL;
        sdkVersion = Build.VERSION.SDK;
        version = CloudSyncUtil.getBookmarkVersion(context);
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMajorVersion(int majorVersion){
        this.majorVersion = majorVersion;
    }
    
    public int getMajorVersion(){
        return this.majorVersion;
    }
    
    public void setMinorVersion(int minorVersion){
        this.minorVersion = minorVersion;
    }
    
    public int getMinorVersion(){
        return this.minorVersion;
    }

}
