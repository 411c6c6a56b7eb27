/*
 * Rebuilds cookies from each Set-Cookie header of a response so that a Domain attribute not
 * matching the request host still yields a cookie. Such a header has its domain text replaced by
 * the host so OkHttp's Cookie.parse accepts it. withDomain then rebuilds the cookie carrying the
 * original domain, while matching or domain-less headers are parsed unchanged.
 */
package com.lordara.video.search.utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

/**
 * Cookie辅助类
 */
public class CookieUtils {

    /**
     * 处理cookie的domain问题,避免由于返回了其他域造成请求系统无法匹配生成的cookie
     *
     * @param url     通道地址
     * @param headers 返回的header
     * @return 修正后的cookie
     */
    public static List<Cookie> rewriteCookies(HttpUrl url, Headers headers) {
        List<Cookie> cookies = new ArrayList<>();
        for (String s : headers.values("Set-Cookie")) {
            String domain = extractDomain(s);

            if (!domain.isEmpty() && !matchesDomain(url, domain)) {
                Cookie cookie = Cookie.parse(url, s.replace(domain, url.host()));
                cookies.add(withDomain(domain, cookie));
            } else {
                cookies.add(Cookie.parse(url, s));
            }
        }
        return cookies;
    }

    /**
     * Returns the value of the first attribute named domain, compared case-insensitively, or ""
     * when none is present.
     */
    private static String extractDomain(String cookieString) {
        String[] params = cookieString.split(";"); //分号切割
        for (String param : params) {
            param = param.trim();
            String[] keyVal = param.split("=");
            if (keyVal[0].equalsIgnoreCase("domain")) {
                return keyVal[1];
            }
        }
        return "";
    }

    /**
     * Example: host m.example.com with domain .example.com; the dot is dropped, the host ends with
     * example.com and the character before that suffix is a dot, so it matches. IP-address hosts
     * match only exactly.
     */
    private static boolean matchesDomain(HttpUrl url, String domain) {
        String host = url.host();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain)
                || (host.endsWith(domain) && host.charAt(host.length() - domain.length() - 1) == '.'
                && !Util.verifyAsIpAddress(host));
    }

    /**
     * Copies every attribute but swaps in the given domain, keeping host-only cookies host-only.
     */
    private static Cookie withDomain(String domain, Cookie cookie) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(cookie.name());
        builder.value(cookie.value());
        builder.expiresAt(cookie.expiresAt());

        if (cookie.hostOnly()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }

        builder.path(cookie.path());

        if (cookie.secure()) {
            builder.secure();
        }
        if (cookie.httpOnly()) {
            builder.httpOnly();
        }

        return builder.build();
    }

}
