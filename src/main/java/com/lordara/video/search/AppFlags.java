package com.lordara.video.search;

/**
 * 构建配置文件
 */
public final class AppFlags {

    /**
     * Boxed Boolean, unboxed where a boolean is needed, as in the debug switch in runOnce.
     */
    public static final Boolean DEBUG = false;

}
