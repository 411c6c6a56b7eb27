package com.lordara.base.nhttp;

/**
 * Callback types of the http layer under their older name.
 */
public final class HttpCallbacks {

    private HttpCallbacks() {
    }

    /**
     * The request observer (see com.lordara.base.nhttp.observer.HttpObserver), so an
     * implementation is passed straight to ApiRequest.execute.
     */
    public interface HttpObserver extends com.lordara.base.nhttp.observer.HttpObserver {
    }
}
