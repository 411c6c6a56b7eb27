/*
 * Fetches banner data and saves the response's banner list into BannerCache. Each new call first
 * passes the previous request id to stopRequest, then starts the new request.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.BannerCache;
import com.lordara.video.search.data.BannerReq;
import com.lordara.video.search.data.BannerResp;

public class BannerRequester implements HttpObserver {
    private String requestId;

    public void requestBanners() {
        RequestManager.getTarget().stopRequest(requestId);
        requestId = new BannerReq().execute(this, BannerResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        // Replies are matched against the stored id, so a late reply from an earlier call is
        // ignored here and does not reach the cache.
        if (s.equals(requestId)) {
            BannerResp bannerResp = (BannerResp) o;
            BannerCache.saveBanners(bannerResp.banners);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
