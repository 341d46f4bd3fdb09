package com.xy.gl.http;

/**
 * The back end's addresses. The server is read from the Java system property "xy.server" (for
 * example "http://127.0.0.1:4083") at each call, so a run or a test points the app at its own
 * server; without it the app uses the address the code names.
 */
public class URLConstants {

    public static final String SERVER_PROPERTY = "xy.server";
    public static final String DEFAULT_SERVER = "http://203.0.113.10:4083";

    /** The server, without a trailing "/". */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /** The endpoint that every Action is posted to. */
    public static String getHttpUrl() {
        return getServer() + "/public/Default";
    }

    /** The base of the web pages that the WebViews open, without a trailing "/". */
    public static String getWebUrl() {
        return getServer() + "/MobileWeb";
    }
}
