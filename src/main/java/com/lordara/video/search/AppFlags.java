package com.lordara.video.search;

/**
 * 构建配置文件
 */
public final class AppFlags {

    /**
     * Boxed Boolean, unboxed where a boolean is needed, as in the debug switch in runOnce.
     */
    public static final Boolean DEBUG = false;

    /**
     * The local development host (host status 1), e.g. "127.0.0.1:8080". A setting: the
     * "lordara.local.host" system property, else this machine.
     */
    public static final String LOCAL_HOST = System.getProperty("lordara.local.host", "127.0.0.1");

}
