/*
 * Process-wide singleton that configures, builds and tracks HTTP requests. It builds URLs from the
 * configured host and the host status, and runs DataEngine requests either inline or on an
 * executor. Each request is indexed by a generated id and by its observer, so it can be cancelled
 * alone or with its group. init must run first: it derives four package-scoped broadcast actions,
 * registers a receiver for them and for connectivity changes, applies the RequestConfig, and sets
 * up the HTTP cache in the main and ":v" processes. Host status and KL responses move between
 * processes by these broadcasts; a received KL response is merged into a shared list before
 * waiting requests are reprocessed and lock waiters are woken.
 */
package com.lordara.base.nhttp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.ProcessUtils;
import com.lordara.base.device.StringUtil;
import com.lordara.base.device.SystemPropUtils;
import com.lordara.base.nhttp.cache.HttpCacheManager;
import com.lordara.base.nhttp.http.OkHttpManager;
import com.lordara.base.nhttp.http.SimpleHttpResponse;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.request.ApiRequest;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.ReportControlReq;
import com.zalnotix.base.reporter.ReportControlRsp;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestManager {

    /**
     * Read once, when the class loads. When non-empty, replaceHost may use it in place of the
     * request host.
     */
    public static final String hostProperty = SystemPropUtils.get("ro.mos.host", null);

    private Intent hostStatusIntent;//host状态改变时用来跨进程通讯
    private Intent rspIntent;//用来通知其他进程KL请求结果
    private Intent klVcIntent;//通过广播发送版本信息
    private Intent reportControlIntent;//上报开关

    /**
     * Set by init: hostName when the resolved config status is 2, otherwise path.
     */
    private String host;
    /**
     * Placed verbatim in status-1, non-adapter URLs, replacing both host and hostTag.
     */
    private String testHost;
    /**
     * Volatile because the broadcast receiver writes it on the main thread while requests read it
     * on worker threads. getHostStatus can still be overridden by a system property.
     */
    private volatile int hostStatus;
    /**
     * Copied from RequestConfig.cacheEnabled; it only gates the hostProperty override in
     * replaceHost.
     */
    private boolean replaceHostEnabled;
    private int timeout;
    private long startTime;
    private int retryCount;
    private RequestReceiver receiver;
    /**
     * Live requests by id. cancelSingle removes entries; isRequestRunning and the KL processing
     * look engines up here.
     */
    private final ConcurrentHashMap<String, DataEngine> requestMap = new ConcurrentHashMap<>();
    /**
     * Requests per observer, so cancelGroup can stop them together. An observer's entry is dropped
     * once its list empties.
     */
    private final ConcurrentHashMap<HttpObserver, CopyOnWriteArrayList<DataEngine>> requestGroups = new ConcurrentHashMap<>();
    /**
     * Requests waiting on a KL response. DataEngine2 uses the primary list and the engine-package
     * DataEngine uses the backup list.
     */
    private final CopyOnWriteArrayList<RequestState> pendingRequests = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RequestState> backupPendingRequests = new CopyOnWriteArrayList<>();
    /**
     * KL responses merged from broadcasts, one Vector per channel, each starting with capacity 1.
     */
    private Vector<XKLRsp> klRspList = new Vector<>(1);
    private Vector<XKLRsp> klRspBackupList = new Vector<>(1);
    private volatile boolean debugEnabled = false;
    /**
     * Passed to the failure handlers: syncFlag to DataEngine2, asyncFlag to the engine-package
     * DataEngine.
     */
    private volatile boolean syncFlag = false;
    private volatile boolean asyncFlag = false;
    private ConnectivityChangeTask pendingTask;//合并连续的CONNECTIVITY_CHANGE广播，避免事件抖动

    private int lastStatus = -1;

    /**
     * Reused by every buildUrl call; buildUrl is synchronized so concurrent calls cannot
     * interleave their appends.
     */
    private final StringBuffer urlBuilder = new StringBuffer();

    private RequestManager() {

    }

    public synchronized void onRequestFailed(RequestState requestState) {
        // Delegates only once DataEngine2.serverHost is non-empty. init calls this with a null
        // state in the main process right after loadConfig.
        if (!TextUtils.isEmpty(DataEngine2.serverHost)) {
            DataEngine2.onRequestFailed(pendingRequests, requestState, syncFlag);
        }
    }

    public synchronized void onBackupRequestFailed(RequestState requestState) {
        // Unlike onRequestFailed there is no host check: the backup list is always handed to the
        // engine-package DataEngine.
        com.lordara.base.nhttp.engine.DataEngine.handleError(backupPendingRequests, requestState, asyncFlag);
    }

    //发送KL请求结果
    public void sendKlRsp(XKLRsp klRsp) {
        // The intent is null until init runs, so calls made before init send nothing. The same
        // holds for the other send methods.
        if (rspIntent != null) {
            rspIntent.putExtra("KL", klRsp);
            BaseApplicationLike.getContext().sendBroadcast(rspIntent);
        }
    }

    //发送版本信息
    public void sendKlVcRsp(XKLRsp xklRsp) {
        if (klVcIntent != null) {
            klVcIntent.putExtra("KL", xklRsp);
            BaseApplicationLike.getContext().sendBroadcast(klVcIntent);
        }
    }

    public static final RequestManager getTarget() {
        // The holder class is initialized by the JVM once, on first use, so the instance is
        // created lazily without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public synchronized void init(Context context, RequestConfig config) {
        String packageName = context.getPackageName();

        // Each action is a decoded resource string, then "_", then the package name, so apps
        // sharing this library use distinct actions. setPackage further limits delivery to this
        // package.
        CryptoKey key = CryptoKey.forMode(1);
        String hostStatusAction = Cipher.decode(false, context.getString(R.string.broffline), key) + "_" + packageName;
        String rspAction = Cipher.decode(false, context.getString(R.string.brkl), key) + "_" + packageName;
        String klAction = Cipher.decode(false, context.getString(R.string.brkl_vc), key) + "_" + packageName;
        String reportControlAction = Cipher.decode(false, context.getString(R.string.brreport_control_data), key) + "_" + packageName;

        hostStatusIntent = new Intent(hostStatusAction);
        rspIntent = new Intent(rspAction);
        klVcIntent = new Intent(klAction);
        reportControlIntent = new Intent(reportControlAction);
        hostStatusIntent.setPackage(packageName);
        rspIntent.setPackage(packageName);
        klVcIntent.setPackage(packageName);
        reportControlIntent.setPackage(packageName);

        // The constructor takes reportControlAction before klAction, which differs from the filter
        // order below; the arguments here follow the constructor.
        receiver = new RequestReceiver(hostStatusAction, rspAction, reportControlAction, klAction);
        IntentFilter filter = new IntentFilter();
        filter.addAction(hostStatusAction);
        filter.addAction(rspAction);
        filter.addAction(klAction);
        filter.addAction(reportControlAction);
        //必须设置action，否则接收不到网络状态改变的广播
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 onward the receiver is registered as not exported; older versions take the
        // permission path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplicationLike.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding the app's signature permission (the app itself, and the
            // system for CONNECTIVITY_ACTION) reach it.
            BaseApplicationLike.getContext().registerReceiver(receiver, filter, packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // This runs after the intents exist, so the initial status is also broadcast and saved,
        // not just stored in the field.
        setHostStatus(config.getHostStatus());
        startTime = config.startTime;
        retryCount = config.retryCount;
        // Reads the raw field, but the getHostStatus call above has already replaced a -1 with the
        // property or stored value. For example, a stored 2 selects hostName here.
        host = config.hostStatus == 2 ? config.hostName : config.path;
        replaceHostEnabled = config.cacheEnabled;
        // The dev host (hostStatus 1): the HostStatusToken system property, else the SP_BASE
        // string HostStatusToken, else the configured token.
        testHost = System.getProperty("HostStatusToken", BaseApplication.getSpBase().getString("HostStatusToken"));
        if (TextUtils.isEmpty(testHost)) {
            testHost = config.token;
        }
        timeout = config.timeout;
        //主进程和":v"子进程初始化http请求
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        // The main process is the one whose name equals the package name. ":v" processes also get
        // the cache and the report-control request, but only the main process loads the
        // DataEngine2 config and retries pending failures.
        boolean isMainProcess = TextUtils.equals(packageName, currentProcessName);
        if (isMainProcess || currentProcessName.contains(":v")) {
            HttpCacheManager.getInstance()
                    .setMemoryCacheSize(config.memoryCacheSize)
                    .enableMemoryCache(config.memoryCacheEnabled)
                    .setDiskCacheSize(config.diskCacheSize)
                    .enableDiskCache(config.diskCacheEnabled)
                    .initCache();
            //请求上报开关
            requestReportControl();
            //主进程才进行KL通知管理
            if (isMainProcess) {
                DataEngine2.loadConfig(context);
                getTarget().onRequestFailed(null);
            }
        }
    }

    /**
     * 请求上报开关
     */
    public void requestReportControl()
    {
        ReportControlReq reportControlReq = new ReportControlReq();
        reportControlReq.request();
    }

    public void sendReportControl(ReportControlRsp reportControlRsp)
    {
        if(reportControlIntent != null)
        {
            reportControlIntent.putExtra("ReportControlData",reportControlRsp);
            BaseApplicationLike.getContext().sendBroadcast(reportControlIntent);
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getHost() {
        return host;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void runOnUiThread(Runnable action) {
        BaseApplication.runOnUiThread(action);
    }

    void setHostStatus(int aStatus) {
        // The field is set first, so this process uses the new status immediately. The broadcast
        // then updates the other processes. This process's own receiver also receives it, stores
        // the same value again and reinitializes the HTTP cache. The value is saved under
        // HostStatusKeyPattern, where RequestConfig.getHostStatus reads it on the next init.
        hostStatus = aStatus;
        if (hostStatusIntent != null) {
            hostStatusIntent.putExtra("HOST_STATUS", aStatus);
            BaseApplicationLike.getContext().sendBroadcast(hostStatusIntent);
        }
        BaseApplication.getSpBase().putInt("HostStatusKeyPattern", aStatus);
    }

    public int getHostStatus() {
        // A run may pin the host status with the HostStatusKeyPattern system property.
        return Integer.getInteger("HostStatusKeyPattern", hostStatus);
    }

    public boolean isReportDisabled() {
        // Reports false when no application helper is set.
        return BaseApplication.getApplicationHelper() != null && BaseApplication.getApplicationHelper().isReportDisabled();
    }

    public boolean isDebug() {
        // The result is written back to the field. Once the application reports non-debug, the
        // flag stays false until setDebug is called again.
        debugEnabled = BaseApplication.getInstance().isDebug() &&
                debugEnabled;
        return debugEnabled;
    }

    public void setDebug(boolean aDebug) {
        this.debugEnabled = aDebug;
    }

    public synchronized String buildUrl(boolean secureProtocol, boolean domainTagExists, final String hostTag, int urlPort, final String urlPath, String replaceHost, boolean isAdapter) {
        urlBuilder.setLength(0);
        urlBuilder.append(secureProtocol ? "https" : "http");
        urlBuilder.append(":").append(File.separator).append(File.separator);
        // A non-empty replaceHost argument wins over the configured host, and replaceHost() may
        // then swap either for hostProperty.
        String realHost = replaceHost(TextUtils.isEmpty(replaceHost) ? host : replaceHost, domainTagExists, isAdapter);
        // In status 1 a non-adapter request uses testHost alone, so hostTag and any replaced host
        // are ignored. Adapter requests always take the tagged path.
        if(getHostStatus() == 1 && !isAdapter)
        {
            urlBuilder.append(testHost);
        }
        else
        {
            realHost = (TextUtils.isEmpty(hostTag) ? "" : hostTag + ".") + realHost;
            urlBuilder.append(realHost);
        }
        if (urlPort > 0) {
            urlBuilder.append(":").append(String.valueOf(urlPort));
        }
        if (!urlPath.startsWith("/")) {
            urlBuilder.append("/");
        }
        urlBuilder.append(urlPath);
        return urlBuilder.toString();
    }

    void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setAsyncFlag(boolean asyncFlag) {
        this.asyncFlag = asyncFlag;
    }

    private String replaceHost(String replaceHost, boolean domainTagExists, boolean isAdapter) {
        // hostProperty is used only when replacement is enabled in the config, the request has no
        // domain tag, it is not an adapter request and the property is non-empty. Otherwise the
        // given host is returned.
        return (replaceHostEnabled && !domainTagExists && !isAdapter && !TextUtils.isEmpty(hostProperty)) ?
                hostProperty : replaceHost;
    }

    public SimpleHttpResponse executeSync(ApiRequest apiRequest, Class<?> paramClazz) {
        // The engine is registered under a fresh id before it runs on the caller's thread. It has
        // no observer, so it joins no group.
        apiRequest.setId(generateId());
        DataEngine dataEngine = new DataEngine(apiRequest, null, paramClazz);
        putRequest(apiRequest.getId(), dataEngine);
        return dataEngine.executeSync();
    }

    /**
     * The id is returned immediately, so callers can later pass it to cancelRequest or
     * isRequestRunning.
     */
    public String executeAsync(final HttpObserver listener, ApiRequest apiRequest, Class<?> paramClazz, boolean serial) {
        apiRequest.setId(generateId());
        final DataEngine dataEngine = new DataEngine(apiRequest, listener, paramClazz);
        putRequest(apiRequest.getId(), dataEngine);
        addToGroup(listener, dataEngine);
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                dataEngine.executeAsync();
            }
        };
        // Calls from the main thread, and serial requests, go to the OkHttp cache executor. A call
        // from another thread with serial false runs inline, so this method blocks that thread
        // until executeAsync returns.
        if (HttpUtils.isMainThread() || serial) {
            OkHttpManager.getInstance().getCacheExecutor().execute(worker);
        } else {
            worker.run();
        }
        return apiRequest.getId();
    }

    private void putRequest(String id, DataEngine dataEngine) {
        requestMap.put(id, dataEngine);
    }

    private void addToGroup(HttpObserver listener, DataEngine dataEngine) {
        if (listener == null) {
            return;
        }
        // A null observer has no group.
        CopyOnWriteArrayList<DataEngine> group = requestGroups.get(listener);
        if (group == null) {
            CopyOnWriteArrayList<DataEngine> newGroup = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race in which two threads create a list for the same observer.
            // The loser adopts the winner's list, so no engine is lost.
            group = requestGroups.putIfAbsent(listener, newGroup);
            if (group == null) {
                group = newGroup;
            }
        }
        group.add(dataEngine);
    }

    private void cancelAllInGroup(HttpObserver listener) {
        if (listener == null) {
            return;
        }
        CopyOnWriteArrayList<DataEngine> group = requestGroups.get(listener);
        if (group != null) {
            // A CopyOnWriteArrayList iterates over a snapshot, so removeFromGroup can change the
            // list during this loop without error.
            for (DataEngine task : group) {
                if (task != null) {
                    cancelSingle(task);
                    removeFromGroup(task);
                }
            }
        }
        // Runs even when removeFromGroup already dropped the entry after the list emptied;
        // removing an absent key does nothing.
        requestGroups.remove(listener);
    }

    public void cancelRequest(String requestId) {
        DataEngine dataEngine;
        // A null or empty id, or an id that is not in requestMap, leaves everything unchanged.
        if (StringUtil.isEmpty(requestId)) {
            return;
        }
        dataEngine = requestMap.get(requestId);
        if (dataEngine != null) {
            cancelSingle(dataEngine);
            removeFromGroup(dataEngine);
        }
    }

    private void removeFromGroup(DataEngine dataEngine) {
        // After unlinking the engine from its group, the observer is detached from the engine
        // through clearListener.
        HttpObserver listener = dataEngine.getListener();
        if (listener == null) {
            return;
        }
        List<DataEngine> group = requestGroups.get(listener);
        if (group != null) {
            group.remove(dataEngine);
            if (group.isEmpty()) {
                requestGroups.remove(listener);
            }
        }
        dataEngine.clearListener();
    }

    private void cancelSingle(DataEngine dataEngine) {
        String requestId = dataEngine.getRequestId();
        // The OkHttp call is cancelled under the same id, the engine is marked idle and then
        // forgotten, so isRequestRunning reports false afterwards.
        OkHttpManager.getInstance().cancelCall(requestId);
        dataEngine.setRequesting(false);
        requestMap.remove(requestId);
    }

    public boolean isRequestRunning(String requestId) {
        if (StringUtil.isEmpty(requestId)) {
            return false;
        }
        DataEngine dataEngine = requestMap.get(requestId);
        // Unknown or already-cancelled ids report false.
        return dataEngine != null && dataEngine.isRequesting();
    }

    public void stopRequest(String requestId) {
        cancelRequest(requestId);
    }

    public void cancelGroup(HttpObserver listener) {
        cancelAllInGroup(listener);
    }

    /**
     * Both getters return the live Vectors, not copies; receiver tasks on DataEngine2's executor
     * write to them.
     */
    synchronized Vector<XKLRsp> getKlRspList() {
        return klRspList;
    }

    public synchronized Vector<XKLRsp> getKlRspBackupList() {
        return klRspBackupList;
    }

    private String generateId() {
        // A random UUID with its four dashes removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Builder-style settings read by init. Defaults: 30-second timeout, no retries, start time -1,
     * disk cache on, and status -1, meaning not yet resolved.
     */
    public static class RequestConfig {

        private String path;
        private String hostName;
        private boolean cacheEnabled;
        private int hostStatus = -1;
        private int timeout = 30 * 1000;
        private int retryCount = 0;
        private long startTime = -1;
        private String token;
        private boolean diskCacheEnabled = true;
        private long diskCacheSize;
        private int memoryCacheSize;
        private boolean memoryCacheEnabled;

        public int getHostStatus() {
            // -1 means unset. The status is then taken from the HostStatusKeyPattern system
            // property, or else from the value stored in SP_BASE, and it is cached in the field so
            // later reads see the resolved value.
            hostStatus = -1 == hostStatus ? Integer.getInteger("HostStatusKeyPattern", BaseApplication.getSpBase().getInt("HostStatusKeyPattern")) : hostStatus;
            return hostStatus;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public String getPath() {
            return path;
        }

        public String getHostName() {
            return hostName;
        }

        public RequestConfig setPath(String path) {
            this.path = path; return this;
        }

        public RequestConfig setHostName(String hostName) {
            this.hostName = hostName; return this;
        }

        public RequestConfig setToken(String token) {
            this.token = token; return this;
        }

        public RequestConfig setCacheEnabled(boolean cache) {
            cacheEnabled = cache; return this;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. KL work is therefore
     * moved to DataEngine2's executor, and connectivity work is posted to the application handler.
     */
    class RequestReceiver extends BroadcastReceiver {
        private String hostStatusAction;
        private String rspAction;
        private String klAction;
        private String reportControlAction;
        public RequestReceiver(String hostStatusAction,String rspAction,String reportControlAction,String klAction) {
            this.hostStatusAction = hostStatusAction;
            this.rspAction = rspAction;
            this.reportControlAction = reportControlAction;
            this.klAction = klAction;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLogger.debug("RequestBR", "action : " + action+" pkg : "+context.getPackageName());
            if (TextUtils.equals(action, hostStatusAction)) {
                // A missing extra gives 0. Only the field and the preference are updated, with no
                // rebroadcast, so processes do not echo the change back and forth. The HTTP cache
                // is then reinitialized.
                hostStatus = intent.getIntExtra("HOST_STATUS", 0);
                BaseApplication.getSpBase().putInt("HostStatusKeyPattern", hostStatus);
                HttpCacheManager.getInstance().initCache();
            } else if (TextUtils.equals(action, rspAction)) {
                final XKLRsp klRsp = (XKLRsp) intent.getParcelableExtra("KL");

                DataEngine2.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Merge first, then reprocess the pending requests, then notify
                        // monitorLock, so woken threads already see the merged response.
                        DataEngine2.mergeRsp(klRspList, klRsp);
                        DataEngine2.processRequests(pendingRequests, requestMap);
                        synchronized (OkHttpManager.monitorLock) {
                            OkHttpManager.monitorLock.notifyAll();
                        }
                    }
                });
            }
            else if(TextUtils.equals(action,klAction))
            {
                final XKLRsp xklRsp = (XKLRsp)intent.getParcelableExtra("KL");
                DataEngine2.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The backup channel follows the same order: record the response,
                        // reprocess backupPendingRequests, then wake the threads waiting on
                        // globalLock.
                        com.lordara.base.nhttp.engine.DataEngine.pushRecent(klRspBackupList, xklRsp);
                        com.lordara.base.nhttp.engine.DataEngine.processRequests(backupPendingRequests, requestMap);
                        synchronized (OkHttpManager.globalLock) {
                            OkHttpManager.globalLock.notifyAll();
                        }
                    }
                });
            }
            else if(TextUtils.equals(action,reportControlAction))
            {
                ReportControlRsp reportControlRsp = (ReportControlRsp)intent.getParcelableExtra("ReportControlData");
                // The report-control data from the broadcast is passed straight to EventReporter.
                EventReporter.getInstance().updateReportControl(reportControlRsp);
            }
            else if(TextUtils.equals(action,ConnectivityManager.CONNECTIVITY_ACTION))
            {
                try{
                    Handler handler = BaseApplication.getHandler();
                    // Debounce: each connectivity broadcast cancels the queued task and posts a
                    // new one for one second later. Three broadcasts 300 ms apart therefore
                    // produce a single run, one second after the last.
                    if(pendingTask != null)
                    {
                        handler.removeCallbacks(pendingTask);
                        pendingTask = null;
                    }
                    pendingTask = new ConnectivityChangeTask();
                    handler.postDelayed(pendingTask,1000L);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted by the receiver to the application handler; when it fires, it moves the report work
     * onto DataEngine2's executor.
     */
    private class ConnectivityChangeTask implements Runnable {

        @Override
        public void run() {
            DataEngine2.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        //只有主进程且网络已连接时才上报
                        Context context = BaseApplication.getContext();
                        String packageName = context.getPackageName();
                        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
                        if(TextUtils.equals(packageName, currentProcessName) && NetworkUtils.isNetworkConnected(context))
                        {
                            // Sends the app-start event only when the current process is the main
                            // process and the network is connected.
                            EventReporter.getInstance().reportAppStartEvent();
                        }
                    }
                    catch (Exception e)
                    {
                        String errorInfo = e.getMessage();
                        // Exceptions are swallowed, except ones whose message mentions
                        // APP_START_EVENT_ID, which are rethrown on the executor thread.
                        if(!TextUtils.isEmpty(errorInfo) && errorInfo.contains("APP_START_EVENT_ID"))
                        {
                            throw e;
                        }
                    }
                    finally {
                        // pendingTask is cleared only if no newer task has replaced it; a newer
                        // task must stay referenced so the next broadcast can still cancel it.
                        if (pendingTask == ConnectivityChangeTask.this) {
                            pendingTask = null;
                        }
                    }
                }
            });
        }
    }
}
