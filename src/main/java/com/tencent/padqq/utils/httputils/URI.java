/*
 * Classifies a redirect location by its scheme or leading slash and resolves it against a base
 * URL; getServerUrl sends requests for the listed transfer hosts to a configured host and port
 * instead.
 */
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

    /**
     * The code's own transfer servers (203.0.113.x, *.example) are reached at the address the system property
     * padqq.transfer.server (host:port) gives, read at each call; other addresses stay as they are.
     */
    public static String getServerUrl(String url) {
        if (url == null) {
            return null;
        }
        java.net.URI u;
        try {
            u = java.net.URI.create(url);
        } catch (IllegalArgumentException e) {
            return url;
        }
        String host = u.getHost();
        // Relative and opaque URLs have no host and are returned unchanged.
        if (host == null || !(host.startsWith("203.0.113.") || host.endsWith(".example"))) {
            return url;
        }
        String rest = u.getRawPath() + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
        return "http://" + System.getProperty("padqq.transfer.server", "127.0.0.1:8080") + rest;
    }

    public static String getFullUrl(String location, short type, String baseUrl) {
        if (type == TYPE_ABSOLUTE || baseUrl == null) {
            return location;
        }
        return java.net.URI.create(baseUrl).resolve(location).toString();
    }
}
