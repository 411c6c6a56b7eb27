/*
 * Serves as the single entry point for the multi-source data: `reqPolicy` refreshes the VIP state
 * and starts a `SourceController` request, and the other methods read or clear what is cached in
 * the SQLite tables. Each call builds a new table object, but all table objects share one static
 * database connection held in `BaseTable`. `getP2PParams(int)` joins two caches, taking the
 * tracker settings from the first stored p2p row and the `fileId` and `size` from the matching
 * source app.
 */
package com.zalnotix.source;

import android.text.TextUtils;

import com.facebook.stetho.common.LogUtil;
import com.lordara.base.nhttp.RequestManager;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.db.P2PTable;
import com.zalnotix.source.db.PolicyTable;
import com.zalnotix.source.db.SourceAppTable;
import com.zalnotix.source.db.VipTable;
import com.zalnotix.source.request.SourceController;
import com.zalnotix.source.request.VipHelper;

import java.util.List;

public enum MultiSource {
    INSTANCE;

    // 请求策略
    public void reqPolicy() {
        // The VIP sync is issued before the controller starts, and neither call's outcome is
        // checked here.
        VipHelper.syncVipState();

        SourceController controller = new SourceController();
        controller.start();
    }

    public void reqPolicy(SourceController.SourceListener listener) {
        VipHelper.syncVipState();

        SourceController controller = new SourceController();
        controller.start();
        // The listener is attached only after `start()` returns, so anything the controller
        // reports during `start()` itself cannot reach it.
        controller.setListener(listener);
    }

    // 设置测试Mode
    public void setDemo(boolean isDemo) {
        // This changes only the request layer's debug flag; `Config`'s `debugMode` is left as it
        // is.
        RequestManager.getTarget().setDebug(isDemo);
    }

    // 获取数据库缓存的数据源
    public List<AppBean> getSourceApps() {
        SourceAppTable sourceTable = new SourceAppTable();
        // `loadApps` gives an empty list, not null, when the table has no rows or the query fails.
        return sourceTable.loadApps();
    }

    // 获取p2p参数
    public P2PParams getP2PParams() {
        P2PTable p2PTable = new P2PTable();
        List<P2PParams> params = p2PTable.loadParams();
        // Only the first stored row is used, and null means no row was cached.
        return params == null || params.isEmpty() ? null : params.get(0);
    }

    // 通过apkId获取p2p参数
    public P2PParams getP2PParams(int id) {
        // The scan stops at the first app whose id matches. The source table does not make `id`
        // unique, so a later duplicate is never chosen.
        List<AppBean> appBeans = getSourceApps();
        AppBean appBean = null;
        if (appBeans != null && !appBeans.isEmpty()) {
            for (AppBean bean : appBeans) {
                if (bean.id == id) {
                    appBean = bean;
                    break;
                }
            }
        }

        P2PParams p2PParams = null;
        // An app without a `fileId` cannot be fetched over p2p, so it yields null just like an app
        // that was not found.
        if (appBean != null && !TextUtils.isEmpty(appBean.fileId)) {
            P2PTable p2PTable = new P2PTable();
            List<P2PParams> params = p2PTable.loadParams();
            p2PParams = new P2PParams();
            if (params != null && !params.isEmpty()) {
                // The row object is built fresh by `loadParams`, so overwriting its fields does
                // not change the database. For example, row `fileId` "a" with app `fileId` "b" and
                // size 500 returns "b" and 500, together with the row's tracker settings.
                p2PParams = params.get(0);
                p2PParams.fileId = appBean.fileId;
                p2PParams.size = appBean.size;
                LogUtil.d("MultiSource", "app.fileId = " + appBean.fileId + ", app.size = " + appBean.size);
            } else {
                LogUtil.d("MultiSource", "get P2PParams == null");
                // A matched app still gives null when no p2p row is cached.
                p2PParams = null;
            }
        } else {
            LogUtil.d("MultiSource", "get appBean == null or TextUtils.isEmpty(appBean.fileId)");
        }
        // The result is null in three cases: no matching app, an empty `fileId`, or no p2p row.
        return p2PParams;
    }

    // 获取缓存的VIP状态
    public List<Integer> getVipList() {
        VipTable vipTable = new VipTable();
        return vipTable.loadVips();
    }

    // 清理缓存
    public void clearP2PParams() {
        P2PTable p2PTable = new P2PTable();
        // Deletes every p2p row; the next `getP2PParams` call returns null until new rows are
        // saved.
        p2PTable.clearParams();
    }

    public void clearSourceApps() {
        SourceAppTable sourceTable = new SourceAppTable();
        sourceTable.clearApps();
    }

    public void clearPolicy() {
        PolicyTable policyTable = new PolicyTable();
        // Policies have no read method on this facade; only clearing is exposed here.
        policyTable.clearPolicies();
    }

    public void clearVipInfo() {
        VipTable vipTable = new VipTable();
        vipTable.clearVips();
    }
}
