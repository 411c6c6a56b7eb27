package com.lordara.video.search.business.hot;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.HotListReq;
import com.lordara.video.search.data.HotListResp;
import com.lordara.video.search.data.bean.HotScreen;
import com.lordara.video.search.database.HotListHelper;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.List;

/**
 * Shows cached screens at once, then asks the server for a newer list.
 */
class HotPresenter implements HttpObserver, HotContract.Presenter {

    private HotContract.View view;
    private String requestTaskId;

    HotPresenter(HotContract.View view) {
        this.view = view;
        view.onResult(this);
    }

    @Override
    public void onStart() {
        List<HotScreen> screens = HotListHelper.loadHotScreens();
        // An empty cache shows nothing and leaves the loading view up until the request ends.
        if (screens != null && !screens.isEmpty()) {
            updateList(screens);
        }
        requestHotList();
    }

    private void requestHotList() {
        // Sends the stored list version so the server can tell whether the list changed. An empty
        // cache sends 0, so the server sends the list again.
        List<HotScreen> cached = HotListHelper.loadHotScreens();
        int version = cached == null || cached.isEmpty() ? 0 : SpHelper.getInstance().getInt("HotListVersion");
        requestTaskId = new HotListReq(version).execute(this, HotListResp.class);
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void onHttpSuccess(String taskId, Object response) {
        // Ignores responses from any other request.
        if (taskId.equals(requestTaskId)) {
            HotListResp resp = (HotListResp) response;
            // A response with the same version as the stored one is dropped if the cache holds
            // screens, because the cache already shows it. The new version is stored before the list is cached.
            List<HotScreen> cached = HotListHelper.loadHotScreens();
            if (SpHelper.getInstance().getInt("HotListVersion") != resp.getVersion()
                    || cached == null || cached.isEmpty()) {
                SpHelper.getInstance().putInt("HotListVersion", resp.getVersion());
                List<HotScreen> screens = resp.getList();
                updateList(screens);
                // cache
                HotListHelper.saveHotScreens(screens);
            }
        }
    }

    /**
     * 更新内容区域
     */
    private synchronized void updateList(List<HotScreen> screens) {
        view.showHotScreens(screens);
    }

    @Override
    public void onHttpError(String taskId, int errorCode, HttpError error) {
        LogUtils.log("HotList", "taskId " + taskId + " onHttpError: " + errorCode);
        // Error code 204 leaves the view unchanged. Any other error shows the error state, but
        // only if no screens are shown yet.
        if (taskId.equals(requestTaskId) && errorCode != 204) {
            view.showHotScreens(null);
        }
    }

}
