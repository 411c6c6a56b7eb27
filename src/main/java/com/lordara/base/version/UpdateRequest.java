/*
 * Sends the version-check request to the endpoint described by a DomainConfig and turns the answer
 * into listener callbacks, a report and a broadcast. The constructor fetches the config, builds
 * the HttpObserver and sets the AppInfo as the request parameters. startCheck notifies
 * onCheckStart and then executes the request with AppVInfo as the result type. On success the
 * observer records the app code, fills a missing p2p, reports current and new version codes,
 * stores the new code, broadcasts it and calls onUrgentUpdate. On error it records the HTTP code,
 * broadcasts "NO UPDATE" and calls onNoUpdate.
 */
package com.lordara.base.version;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.request.BaseApiRequest;
import com.lordara.base.SessionState;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.util.VersionPrefs;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.ReceiveUpdate;
import com.zalnotix.p2p.P2PParams;

/**
 * 应用版本更新请求
 */
public final class UpdateRequest extends BaseApiRequest {
    private Context context;
    private CheckResultListener listener;
    /**
     * Supplies the API path, both domain names and the https flag to the overrides below; it is
     * fetched once, in the constructor.
     */
    private DomainConfig config;
    private HttpObserver callback;

    UpdateRequest(Context context, AppInfo info, final CheckResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.config = BaseApplication.getApplicationHelper().buildUpdateRequest();
        this.callback = new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object object) {
                SessionState.saveAppCode(200);
                // With a null result nothing is reported or broadcast, and the listener gets no
                // result callback.
                if (object != null) {
                    AppVInfo info = (AppVInfo) object;
                    DebugLogger.log("VManager", info.toJson());

                    // A missing p2p is replaced with an empty P2PParams before serialising. The
                    // listener's info, which VService passes to
                    // FileDownloadManager.getOrCreateTask, therefore carries a non-null value.
                    if (null == info.p2p) {
                        info.p2p = new P2PParams();
                    }

                    int curVerCode = (PackageUtils.getVersionCode(UpdateRequest.this.context));
                    int newVerCode = (info.versionCode);

                    String json = new Gson().toJson(info);
                    ReceiveUpdate event = new ReceiveUpdate(json);
                    VersionReporter.INSTANCE.report(UpdateRequest.this.context, event, curVerCode, newVerCode);

                    VersionPrefs.setLatestVersion(UpdateRequest.this.context, newVerCode);

                    // The broadcast carries the new version code as text; for example, versionCode
                    // 120 gives "120".
                    sendVersionBroadcast("" + info.versionCode);
                    try {
                        // Every non-null result is delivered as onUrgentUpdate, never as
                        // onUpdateFound. A RemoteException from the caller is printed and dropped
                        // so the HTTP callback still completes.
                        UpdateRequest.this.listener.onUrgentUpdate(info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpError(String url, int code, HttpError httpError) {
                // The failing HTTP code is both stored and passed on to onNoUpdate.
                SessionState.saveAppCode(code);
                DebugLogger.log("VManager", "update fail \n code = " + code + ", error = " + httpError);
                sendVersionBroadcast("NO UPDATE");
                try {
                    UpdateRequest.this.listener.onNoUpdate(code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        setParamObject(info);
    }

    /**
     * onCheckStart runs before the request is executed; if it throws RemoteException the check
     * still goes ahead.
     */
    public void startCheck() {
        try {
            listener.onCheckStart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        execute(callback, AppVInfo.class);
    }

    /**
     * setPackage limits delivery to receivers in this app's own package.
     */
    private void sendVersionBroadcast(String msg) {
        Intent intent = new Intent(DebugInfoDialog.versionAction);
        intent.putExtra("version", msg);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public int getCacheStrategy() {
        return 2;
    }

    @Override
    public long getCacheTime() {
        return 5000;
    }

    @Override
    public boolean isCheckRepeatRequest() {
        return false;
    }

    @Override
    protected String getApi() {
        return config.getApi();
    }

    @Override
    protected String getSecondDomainName() {
        return config.getSecondDomainName();
    }

    @Override
    protected String getDomainName() {
        return config.getDomainName();
    }

    @Override
    public boolean isHttps() {
        return config.isHttps();
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        // As HttpsRequest: the certificate is checked while the target's host status is 0.
        return RequestManager.getTarget().getHostStatus() == 0;
    }

    /**
     * Fluent holder: each setter returns this, so a config can be built in one chained expression.
     */
    public static class DomainConfig {
        private String api;
        private String domainName;
        private String secondDomainName;
        private boolean https;

        public String getApi() {
            return api;
        }

        public String getDomainName() {
            return domainName;
        }

        public String getSecondDomainName() {
            return secondDomainName;
        }

        public boolean isHttps() {
            return https;
        }

        public DomainConfig setApi(String api) {
            this.api = api;
            return this;
        }

        public DomainConfig setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public DomainConfig setSecondDomainName(String secondDomainName) {
            this.secondDomainName = secondDomainName;
            return this;
        }

        public DomainConfig setHttps(boolean https) {
            this.https = https;
            return this;
        }
    }
}
