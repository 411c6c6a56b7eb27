package com.lordara.base.nhttp;

import java.util.concurrent.ExecutorService;

/**
 * Executors of the http layer.
 */
public final class HttpExecutors {

    /**
     * Runs requests off the main thread one after another (DataEngine2's executor).
     */
    public static final ExecutorService EXECUTOR = DataEngine2.executor;

    private HttpExecutors() {
    }
}
