package com.tencent.padqq.utils.httputils;

/**
 * Kinds of redirect locations and their resolution against the request's URL.
 */
public class URI {
    public static final short TYPE_ABSOLUTE = 1;
    public static final short TYPE_ROOT_RELATIVE = 2;
    public static final short TYPE_RELATIVE = 3;
    public static final short TYPE_HTTPS = 5;

    public static short getRequestType(String location) {
        String lower = location.toLowerCase();
        if (lower.startsWith("https://")) {
            return TYPE_HTTPS;
        }
        if (lower.startsWith("http://")) {
            return TYPE_ABSOLUTE;
        }
        return location.startsWith("/") ? TYPE_ROOT_RELATIVE : TYPE_RELATIVE;
    }

    public static String getFullUrl(String location, short type, String baseUrl) {
        if (type == TYPE_ABSOLUTE || baseUrl == null) {
            return location;
        }
        return java.net.URI.create(baseUrl).resolve(location).toString();
    }
}
