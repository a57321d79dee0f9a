package com.jalrivio.mvvmframex.base.rxhttp;

/**
 * The server the app talks to; relative API paths are appended to it. Set by the system property
 * "traveler.baseUrl" or by assigning baseUrl.
 */
public class Url {
    public static String baseUrl = System.getProperty("traveler.baseUrl", "http://127.0.0.1:8600/");
}
