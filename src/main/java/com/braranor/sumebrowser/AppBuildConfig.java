/*
 * Holds compile-time constants that describe this build: its type, flavor, package identity,
 * version name and code, and a debug switch set to false.
 */
package com.braranor.sumebrowser;

public final class AppBuildConfig {

    public static final String buildType = "release";
    public static final String packageName = "com.liaoduo.news";

    public static final String flavor = "prod";
    public static final String buildDate = "03.20.2018";
    public static final String versionName = "V1.3.2.8C13";
    public static final boolean debug = false;

    public static final int versionCode = 20181213;
}
