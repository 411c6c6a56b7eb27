/*
 * Loads star screens first from local storage and then from the network, and saves the network
 * result for later starts. onStart shows any cached screens with the stored background URL, then
 * always sends a request carrying the stored version. A success for the latest request id updates
 * the view, writes the list on a background executor and stores the new version and background
 * URL. Statuses 597 and 599 schedule a retry through a main-thread handler, and onStop cancels
 * both requests and retries.
 */
package com.lordara.video.search.business.star;

import android.os.Handler;
import android.os.Looper;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.ShaoErStarReq;
import com.lordara.video.search.data.ShaoErStarResp;
import com.lordara.video.search.data.bean.StarScreen;
import com.lordara.video.search.database.StarScreenDao;
import com.lordara.video.search.utils.SpHelper;

import java.util.List;

class StarPresenter implements HttpObserver, StarContract.Presenter {
    private StarContract.View2 view;
    /**
     * Holds the id of the most recent request; responses and errors carrying any other id are
     * ignored.
     */
    private String requestId;
    /**
     * The retry runnable is posted to the main looper, so the repeated request is also sent from
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            requestStarData();
        }
    };

    StarPresenter(StarContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onStart() {
        List<StarScreen> localScreens = StarScreenDao.loadStarScreens();
        if (!localScreens.isEmpty()) {
            String bgUrl = SpHelper.getInstance().getString("ShaoErStarBgUrl");
            view.showScreens(bgUrl, localScreens);
        }
        requestStarData();
    }

    private void requestStarData() {
        int version = SpHelper.getInstance().getInt("ShaoErStarVersion");
        requestId = new ShaoErStarReq(version).execute(this, ShaoErStarResp.class);
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
        handler.removeCallbacks(retry);
    }

    @Override
    public void onHttpSuccess(String id, Object response) {
        if (id.equals(requestId)) {
            final ShaoErStarResp resp = (ShaoErStarResp) response;
            // StarActivity drops this list if it has already bound cached screens, so fresh data
            // is seen only on a later start, once it has been read back from storage.
            view.showScreens(resp.bg, resp.list);
            // The screens are saved off the calling thread, while the version and background URL
            // are written straight away, so they may be stored before the list itself.
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    StarScreenDao.saveStarScreens(resp.list);
                }
            });
            SpHelper.getInstance().putInt("ShaoErStarVersion", resp.version);
            SpHelper.getInstance().putString("ShaoErStarBgUrl", resp.bg);
        }
    }

    @Override
    public void onHttpError(String requestId, int status, HttpError error) {
        // Only statuses 597 and 599 resend the request, 1 s later. Other errors leave whatever was
        // shown from cache.
        if (requestId.equals(this.requestId) && (status == 597 || status == 599)) {
            handler.postDelayed(retry, 1000);
        }
    }
}
