/*
 * Loads a page's head data and its paged column layout for a numeric nid and hands results to the
 * LayoutView. Head requests either go straight to the server or, when no positive PrevVersion is
 * stored, first read a cached head from the database on a background executor. That cached head is
 * posted back through the handler, which shows it and then refreshes from the server. Layout
 * responses are filtered on the executor against column ids already seen for that nid, then posted
 * to the handler for delivery. Request ids are tracked so onStop can cancel them, and the stopped
 * flag makes the handler drop messages until onStart.
 */
package com.lordara.video.search.business.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.business.main.MainContract.LayoutPresenter;
import com.lordara.video.search.business.main.MainContract.LayoutView;
import com.lordara.video.search.data.LayoutHeadReq;
import com.lordara.video.search.data.LayoutHeadResp;
import com.lordara.video.search.data.LayoutReq;
import com.lordara.video.search.data.LayoutResp;
import com.lordara.video.search.data.bean.LayoutColumn;
import com.lordara.video.search.database.LayoutHeadDbHelper;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

class LayoutPresenterImpl implements LayoutPresenter {

    private Context context;
    private LayoutView view;
    /**
     * Ids of HTTP requests still in flight. Each is added after execute returns and removed in its
     * callback, and onStop cancels whatever remains.
     */
    private List<String> pendingRequests = new ArrayList<>();
    /**
     * Per nid, every column id delivered by earlier layout responses, used to drop repeats across
     * pages. Nothing in this class clears it.
     */
    private SparseArray<List<Integer>> columnIdsByNid = new SparseArray();

    LayoutPresenterImpl(Context context, LayoutView view) {
        this.context = context;
        this.view = view;
        // Hands this presenter to the view before any request is made.
        view.onResult(this);

        // A positive stored PrevVersion switches head loading to server-only: requestHead never
        // reads the database cache, and a successful fetch never writes it.
        prevVersion = SpHelper.getInstance().getInt("PrevVersion");
        LogUtils.log("LayoutHeadReq", "MainPresenter.preVer=" + prevVersion);
    }

    private int prevVersion;

    /**
     * Checked by the handler so results arriving after onStop are not pushed to the view.
     */
    private boolean stopped;

    @Override
    public void onStart() {
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;
        // Drops queued head and layout messages. A background task still running can post a new
        // one, which the stopped flag then discards.
        handler.removeCallbacksAndMessages(null);
        if (!pendingRequests.isEmpty()) {
            for (String requestId : pendingRequests) {
                RequestManager.getTarget().stopRequest(requestId);
            }
        }
    }

    /**
     * Three paths: isUpdate fetches from the server as an update; a positive prevVersion fetches
     * as a first load without touching the cache; otherwise the database is read off the main
     * thread.
     */
    @Override
    public void requestHead(int nid, boolean isUpdate) {
        LogUtils.log("MainPresenter", "requestHeadData nid: " + nid + "  isUpdate: " + isUpdate);
        if (isUpdate) {
            requestHeadFromServer(nid, true);   // 从服务器获取数据
        } else if (prevVersion > 0) {
            requestHeadFromServer(nid, false);
        } else {
            MainApplication.exec(new Runnable() {
                @Override
                public void run() {
                    LayoutHeadResp headResp = LayoutHeadDbHelper.loadLayoutHead(nid);
                    // The database result travels back to the handler's thread with nid in arg1
                    // and the possibly null head in obj.
                    Message msg = new Message();
                    msg.what = MSG_HEAD;
                    msg.arg1 = nid;
                    msg.obj = headResp;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Runs on the handler's thread. With no cached head, it makes a non-update server fetch. With
     * a cached head, it shows that head immediately as a non-update, then refreshes from the
     * server with isUpdate true, so the view receives updateHead twice.
     */
    private void dispatchHead(int nid, LayoutHeadResp headResp) {
        if (headResp == null) {
            // 没有离线数据，获取网络数据
            if (DebugLogger.isDebug()) {
                LogUtils.log("MainPresenter", "no cache, doHeadReq: " + nid);
            }
            requestHeadFromServer(nid, false);
        } else {
            // 有离线数据，直接展示
            if (DebugLogger.isDebug()) {
                LogUtils.log("MainPresenter", "load HeadResp from database: " + nid);
            }
            view.updateHead(nid, headResp, false);
            requestHeadFromServer(nid, true);   // 从服务器获取数据
        }
    }

    private void requestHeadFromServer(final int nid, final boolean isUpdate) {
        // The locally stored layout version goes into the request together with prevVersion.
        int layoutVersion = LayoutHeadDbHelper.getLayoutVersion(nid);
        // setIsResultDeContent(true) is paired with String.class so the body arrives as raw text,
        // which is parsed here and can be saved unchanged.
        String requestId = new LayoutHeadReq(nid, layoutVersion, this.prevVersion).setIsResultDeContent(true)
                .execute(new HttpObserver() {
                             @Override
                             public void onHttpSuccess(String requestId, Object response) {
                                 pendingRequests.remove(requestId);
                                 String headContent = (String) response;
                                 LogUtils.log("MainPresenter", "isUpdate = " + isUpdate + ",nid=" + nid + ", HeadResp str = " + headContent);
                                 LayoutHeadResp headResp = LayoutHeadDbHelper.parseLayoutHead(headContent);
                                 if (headResp != null) {
                                     // 获取成功后，显示在界面上，并保存到数据库中
                                     view.updateHead(nid, headResp, isUpdate);
                                     LogUtils.log("MainPresenter", "HeadResp updateHeadView: " + nid);
                                     // Caching happens only in the no-PrevVersion mode, the only
                                     // mode that reads the cache.
                                     if (prevVersion <= 0) {
                                         LogUtils.log("MainPresenter", "保存Head数据" + nid);
                                         LayoutHeadDbHelper.saveLayoutHead(nid, headResp.version, headContent);
                                     }
                                 } else {
                                     // A parse failure is only logged, and the view gets no
                                     // updateHead for this nid.
                                     LogUtils.log("MainPresenter", "HeadResp 解析出错" + nid);
                                 }
                             }

                             @Override
                             public void onHttpError(String requestId, int errorCode, HttpError httpError) {
                                 pendingRequests.remove(requestId);
                                 // Errors are only logged, so the view keeps whatever head it
                                 // already shows.
                                 LogUtils.log("MainPresenter", "HeadResp onHttpError" + nid);
                             }
                         }
                        , String.class);

        pendingRequests.add(requestId);
    }

    /**
     * Layout pages are always fetched from the server; no database cache is involved.
     */
    @Override
    public void requestLayout(final int nid, final int page) {
        String requestId = new LayoutReq(nid, page).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String requestId, Object response) {
                pendingRequests.remove(requestId);
                LayoutResp resp = (LayoutResp) response;
                if (DebugLogger.isDebug()) {
                    LogUtils.log("MainPresenter", nid + ": Success LayoutColumnSize = " + resp.list.size());
                }
                // Duplicate filtering runs on the background executor, and its result returns
                // through the handler.
                MainApplication.exec(new Runnable() {
                    @Override
                    public void run() {          // 异步去除重复数据
                        dispatchLayout(nid, page, resp);
                    }
                });
            }

            @Override
            public void onHttpError(String requestId, int errorCode, HttpError httpError) {
                pendingRequests.remove(requestId);
                if (DebugLogger.isDebug()) {
                    LogUtils.log("MainPresenter", "Layout = onHttpError");
                }
                // A failure reaches the view as respSize 0 with a null response for this nid and
                // page.
                view.updateLayout(nid, page, 0, null);
            }
        }, LayoutResp.class);
        pendingRequests.add(requestId);
    }

    /**
     * Runs on the executor. respSize is the count before filtering, while the delivered list holds
     * only columns not seen before. Example: with seen ids {1,2}, a page [2,3,3] gives respSize 3
     * and columns [3,3], and the seen ids become {1,2,2,3,3}.
     */
    private void dispatchLayout(int nid, int page, LayoutResp layoutResp) {
        int respSize = layoutResp.list.size();
        List<Integer> oldIds = columnIdsByNid.get(nid);
        // On first use the lookup list is empty and a fresh list is stored for nid. The later
        // get(nid) fetches that stored list.
        if (oldIds == null) {
            oldIds = new ArrayList();
            columnIdsByNid.put(nid, new ArrayList());
        }
        List<LayoutColumn> columns = new ArrayList<>();
        List<Integer> newIds = new ArrayList<>();
        for (LayoutColumn column : layoutResp.list) {
            newIds.add(column.id);
            boolean isInOld = false;
            for (int oldId : oldIds) {
                if (column.id == oldId) {
                    if (DebugLogger.isDebug()) {
                        LogUtils.log("MainPresenter", "oldId = " + oldId);
                    }
                    isInOld = true;
                    break;
                }
            }
            if (!isInOld) {
                columns.add(column);
            }
        }
        // All ids of this response are recorded, including ones just filtered out.
        columnIdsByNid.get(nid).addAll(newIds);
        // The response object is modified in place and then placed in a Bundle as a Parcelable.
        layoutResp.list = columns;
        Bundle bundle = new Bundle();
        bundle.putInt("nid", nid);
        bundle.putInt("page", page);
        bundle.putInt("respSize", respSize);
        bundle.putParcelable(KEY_LAYOUT_RESP, layoutResp);
        Message msg = Message.obtain();
        msg.what = MSG_LAYOUT;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static final String KEY_LAYOUT_RESP = "LayoutResp";
    private static final int MSG_HEAD = 111;
    private static final int MSG_LAYOUT = 222;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the presenter, so
     * view callbacks from it run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once stopped, both head and layout results are discarded rather than kept for later.
            if (stopped) {
                return;
            }
            switch (msg.what) {
                case MSG_HEAD: {
                    int nid = msg.arg1;
                    LayoutHeadResp headResp = (LayoutHeadResp) msg.obj;
                    dispatchHead(nid, headResp);
                    break;
                }
                case MSG_LAYOUT: {
                    Bundle data = msg.getData();
                    int nid = data.getInt("nid");
                    int page = data.getInt("page");
                    int respSize = data.getInt("respSize");
                    LayoutResp layoutResp = data.getParcelable(KEY_LAYOUT_RESP);
                    // The null check guards only the log; updateLayout may still receive null.
                    if (layoutResp != null && DebugLogger.isDebug()) {
                        LogUtils.log("MainPresenter", nid + ": onLayoutResp size= " + layoutResp.list.size());
                    }
                    view.updateLayout(nid, page, respSize, layoutResp);
                    break;
                }
            }
        }
    };

}
