package com.fenvezo.sdk.util;

/** The SDK's ad server and the banner loader's queue and retry settings. */
public class RemoteCoreFiles {
    /** System property naming the ad server's base URL (a stand-in's in tests); the default is the SDK's host. */
    public static final String BASE_URL_PROPERTY = "fenvezo.baseUrl";
    public static final String BASE_URL = "http://feed.example";

    /** How many banner ads wait in the queue at most. */
    public static int maxCount = 10;
    /** Delay of the next retry while no ad is at hand; grows by a second each retry. */
    public static int delayMs = 1000;

    /** The ad search address. */
    public static String searchUrl() {
        // The property is read on every call, so setting it later changes the next address. The
        // base is used as given, so a trailing "/" gives "//search.shtml".
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/search.shtml";
    }
}
