/*
 * Sends one source configuration request per start() call and saves the reply into three local
 * tables: policies, apps and P2P parameters. Only the reply whose tag matches the one from execute
 * is handled. An error code of 204 wipes the cached policies and apps. Every error is passed on to
 * the listener if one is set. start() must run before any callback, because the tables are created
 * there.
 */
package com.zalnotix.source.request;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.data.MultiSourceReq;
import com.zalnotix.source.data.MultiSourceResp;
import com.zalnotix.source.db.P2PTable;
import com.zalnotix.source.db.PolicyTable;
import com.zalnotix.source.db.SourceAppTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 源管理类
 */
public class SourceController implements HttpObserver {

    private SourceListener listener;

    private PolicyTable policyStore;
    private SourceAppTable appStore;
    private P2PTable p2pStore;

    private String requestTag;

    public void start() {
        policyStore = new PolicyTable();
        appStore = new SourceAppTable();
        p2pStore = new P2PTable();

        // The tag returned by execute is kept so onHttpSuccess can pick out this request's reply
        // among others reported to the same observer.
        requestTag = new MultiSourceReq().execute(this, MultiSourceResp.class);
    }

    @Override
    public void onHttpSuccess(String tag, Object result) {
        if (tag.equals(requestTag)) {
            MultiSourceResp resp = (MultiSourceResp) result;
            DebugLogger.log("SourceSortUtil", "MultiSourceResp = " + resp.toString());
            handleResponse(resp);
        }
    }

    @Override
    public void onHttpError(String requestCode, int errorCode, HttpError httpError) {
        DebugLogger.log("SourceSortUtil", "MultiSourceResp onHttpError code = " + errorCode);
        // A 204 clears policies and apps but leaves the P2P table as it is.
        if (errorCode == 204) {
            //清除缓存数据
            policyStore.clearPolicies();
            appStore.clearApps();
        }
        if (listener != null) {
            listener.onRequestError(requestCode, errorCode, httpError);
        }
    }

    private void handleResponse(MultiSourceResp resp) {
        policyStore.savePolicies(resp.getPriority());

        // The P2P table takes a list, so the single optional object is wrapped in one; a missing
        // object saves an empty list.
        List<P2PParams> p2PParamsList = new ArrayList<>();
        if (resp.getP2PParams() != null) {
            p2PParamsList.add(resp.getP2PParams());
        }
        p2pStore.saveParams(p2PParamsList);

        // A null app list leaves the stored apps unchanged and skips onAppsLoaded.
        if (resp.getApps() != null) {
            appStore.saveApps(resp.getApps());
            if (listener != null) {
                listener.onAppsLoaded(resp.getApps());
            }
        }
    }

    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    public interface SourceListener {

        /**
         * 源请求异常回调
         */
        void onRequestError(String tag, int errorCode, HttpError httpError);

        /**
         * 应用包名列表加载回调
         */
        void onAppsLoaded(List<AppBean> list);
    }
}
