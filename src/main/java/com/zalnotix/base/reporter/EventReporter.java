/*
 * Sends analytics events from an Android app to report hosts over UDP or TCP, optionally mirrors
 * them to Umeng Dplus, and records page exposures when an activity resumes. The process-wide
 * instance must get init first, which stores the context, page reporter and domain settings that
 * every later call reads. onResume queues a page task, and report(Event) queues a send task. Both
 * run on one of two single-thread executors, so tasks in the same pool go out in submission order.
 * Each send task resolves its address through host() and port(), and version-3 UDP events pass the
 * control-list filter in mReportControlRsp first.
 */
package com.zalnotix.base.reporter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.base.app.DeviceUuid;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.AppUtils;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.device.SystemPropUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
    private static final String TAG = EventReporter.class.getSimpleName();

    private static final int DEFAULT_PORT = 8080;

    private static final String PREFIX_HOST_UDP = "event";

    private static final String PREFIX_HOST_TCP = "evt";

    /**
     * Read once when the class loads and may be null; used as the domain only when host filtering
     * is enabled and the value is non-empty.
     */
    private static final String POSTFIX_LICENSE_HOST =
            SystemPropUtils.get("ro.mos.host", null);

    /**
     * A setting for runs on a development machine: the system property "ReportTarget" ("host:port",
     * e.g. a loopback receiver) sends every UDP and TCP event there instead of the report hosts.
     */
    private static final String REPORT_TARGET = "ReportTarget";

    private static final String TAG_EXPOSURE_PAGE = "ExposurePage";

    /**
     * Runs page reports, all TCP events and version-3 UDP events with an empty prefix, one at a
     * time in queue order.
     */
    private final ExecutorService mThreadPoolApp = Executors.newSingleThreadExecutor();

    /**
     * Runs every other UDP event, so these cannot delay page reports.
     */
    private final ExecutorService mThreadPoolBase = Executors.newSingleThreadExecutor();

    /**
     * A single task object is reused for every resume; setAty replaces its reference, so two
     * resumes queued before it runs both report the latest activity.
     */
    private final ReportPageTask mReportPageTask = new ReportPageTask();

    private String mAppPkg = "";

    /**
     * True only when the UMENG_APPKEY meta-data is non-empty; gates every MobclickAgent and
     * UMADplus call.
     */
    private boolean mCanDplus;

    private Context mContext;

    public static final Gson GSON = new Gson();

    private DefaultCommonData mCommonData;

    private String mDomainName;

    private ActionReportPage mReportPage;

    /**
     * Written on the resuming thread and read by reportPage on the app pool, hence volatile.
     */
    private volatile boolean mCanReportPage;

    private boolean mIsTvPlatform;

    private static String sHotPatchVersion;

    private boolean mIsEnableHostFilter;

    private static final String OTHER_APP = "其他App";

    private boolean mIsOtherApp;

    /**
     * Replaced as a whole by updateReportControl; null means no filtering.
     */
    private volatile ReportControlRsp mReportControlRsp;

    public static final String APP_START_EVENT_ID = "APP_START_EVENT_ID";

    public static final String APP_START_EVENT = "应用启动";

    /**
     * Cleared when the start event is queued and set back if its UDP send throws, so the next
     * reportAppStartEvent call retries.
     */
    private volatile boolean mIsReportAppStartEvent = true;

    private EventReporter() {

    }

    /**
     * The holder class creates the instance on first call; the JVM's class initialisation keeps
     * this to one instance across threads.
     */
    public final static EventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before onResume, clear or setReporterPageCommon, which depend on mReportPage and
     * mContext being set here; a null page reporter fails at once rather than on the first resume.
     */
    public void init(Context context, EventReporterConfig reporterConfig) {
        if (reporterConfig.actionReportPage == null) {
            throw new NullPointerException("The actionReportPage can't be null. You have to " +
                    "implement initReportPage in BaseApplication. ");
        }
        sHotPatchVersion = reporterConfig.hotPatchVersion;
        mReportPage = reporterConfig.actionReportPage;
        mIsTvPlatform = reporterConfig.isTvPlatform;

        mDomainName = reporterConfig.domainName;
        mIsEnableHostFilter = reporterConfig.isEnableHostFilter;

        init(context, reporterConfig.sessionMillis);
    }

    /**
     * The channel comes from LINKIN_CHANNEL and falls back to Build.MODEL when missing or empty. A
     * session gap of 0 or less becomes 30000 ms, for example sessionMillis 0 gives a 30-second
     * session.
     */
    private void init(Context context, long sessionMillis) {
        String appKey = MetaDataUtils.getMetaString(context, "UMENG_APPKEY", "");
        mCanDplus = !TextUtils.isEmpty(appKey);
        if (mCanDplus) {
            String channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", Build.MODEL);
            channel = TextUtils.isEmpty(channel) ? Build.MODEL : channel;
            init(context, appKey, channel, mIsTvPlatform ? MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM : MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setSessionContinueMillis(sessionMillis <= 0 ? 30000 : sessionMillis);
        } else {
            // Without an app key the context and package name are still stored, but Umeng is never
            // started.
            init(context, null, null, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
        }
    }

    public void onKillProcess() {
        try {
            MobclickAgent.onKillProcess(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context leaves mContext unset, so getContext, getCommonData and reportAppStartEvent
     * later work from null.
     */
    private void init(Context context, String appKey, String channel, MobclickAgent.EScenarioType scenarioType) {
        if (context != null) {
            mContext = context;
            mAppPkg = context.getPackageName();
            mCanDplus = !TextUtils.isEmpty(appKey);
            if (mCanDplus) {
                MobclickAgent.setDebugMode(AppUtils.isDebuggable(context));
                MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(context, appKey, channel, scenarioType);
                MobclickAgent.startWithConfigure(umAnalyticsConfig);
            }
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * page report itself happens later on the app pool.
     */
    public void onResume(Context context, boolean canReportPage) {
        if (mCanDplus) {
            MobclickAgent.onResume(context);
        }
        mCanReportPage = canReportPage;
        mThreadPoolApp.execute(mReportPageTask.setAty((Activity) context));
    }

    public void reporterError(String msg) {
    }

    public void reporterError(Throwable throwable) {
    }

    /**
     * Built once, on first use, from the stored context and hot patch version; callers get the
     * stored map itself, so their changes persist.
     */
    final synchronized HashMap<String, Object> getCommonData() {
        if (mCommonData == null) {
            mCommonData = new DefaultCommonData(getContext(), sHotPatchVersion);
        }
        return mCommonData.data;
    }

    /**
     * The title is split on "*": "Home*tab=2" gives page "Home" and extra "tab=2". An empty title
     * or one that starts with "*" yields an empty name and throws on the executor thread. A page
     * is reported only when it differs from the last one, so repeated resumes of the same page
     * report once. The last page is updated even when reporting is switched off.
     */
    private void reportPage(Activity activity) {
        if (mReportPage != null) {
            mIsOtherApp = false;
            String title = activity.getTitle().toString().trim();
            String[] arr = null;
            try {
                arr = title.split("\\*");
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = "ReporterPage Exception : " + e.getCause() + " aty data : " + title;
                reporterError(errMsg);
            }

            if (arr != null && arr.length != 0) {
                String atyName = arr[0];

                if (TextUtils.isEmpty(atyName)) {
                    throw new NullPointerException("The name of activity can't be null or no content." +
                            "You have to implement getActivityName in BaseActivity.");
                }

                String extra = "";
                if (arr.length >= 2) {
                    extra = arr[1];
                }

                String lastPage = mReportPage.getLastPage();
                // An empty last page, as after clear or at first launch, is treated as coming from
                // another app and flags mIsOtherApp for callers.
                if (TextUtils.isEmpty(lastPage)) {
                    lastPage = OTHER_APP;
                    mReportPage.setLastPage(lastPage);
                    mIsOtherApp = true;
                }

                if (!TextUtils.equals(atyName, lastPage)) {
                    mReportPage.setReportPage(atyName);
                    if (mCanReportPage) {
                        new UDPEvent(mReportPage.getEventId()).addActionName(mReportPage.getActionName())
                                .addCommonData(mReportPage.getCommon())
                                .addExtObj(mReportPage.getExtra(extra))
                                .setReporterVersion(3)
                                .setLogTag(TAG_EXPOSURE_PAGE)
                                .report();
                    }
                    mReportPage.setLastPage(atyName);
                }
            }
        }
    }

    /**
     * Makes the next resumed page count as entered from another app; throws if init was never
     * called.
     */
    public final void clear() {
        mReportPage.setLastPage("");
    }

    public void onPause(Context context) {
        if (mCanDplus) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * The event's prefix wins when non-null; otherwise UDP uses "event" and TCP "evt", so a null
     * prefix over UDP gives "event." followed by the domain.
     */
    private String prefixHost(String logTag, boolean isUdp) {
        return logTag == null ? isUdp ? PREFIX_HOST_UDP : PREFIX_HOST_TCP : logTag;
    }

    /**
     * Order of choice: the event's own postfix, then the license host when filtering is on and the
     * property is non-empty, then the configured domain.
     */
    private String postfixHost(String domainName) {
        if (TextUtils.isEmpty(domainName)) {
            domainName = mIsEnableHostFilter && !TextUtils.isEmpty(POSTFIX_LICENSE_HOST)
                    ? POSTFIX_LICENSE_HOST : mDomainName;
        }
        return domainName;
    }

    /**
     * The REPORT_TARGET property overrides everything, including an explicit host on the event.
     * Otherwise a non-empty event host is used as is, and only an empty one is built from prefix
     * and postfix.
     */
    private String host(String prefix, String postfix, String host, boolean isUdp) {
        if (!TextUtils.isEmpty(System.getProperty(REPORT_TARGET))) {
            return System.getProperty(REPORT_TARGET).split(":")[0];
        }
        return TextUtils.isEmpty(host) ? prefixHost(prefix, isUdp) + "." + postfixHost(postfix) : host;
    }

    /**
     * With the override set, the text after the first colon is parsed, so the value needs the
     * "host:port" form. Otherwise a port of 0 or less becomes 8080.
     */
    private int port(int port) {
        if (!TextUtils.isEmpty(System.getProperty(REPORT_TARGET))) {
            return Integer.parseInt(System.getProperty(REPORT_TARGET).split(":")[1]);
        }
        return port <= 0 ? DEFAULT_PORT : port;
    }

    /**
     * Any event that is not a UDPEvent is cast to TCPEvent, and the cast fails for other
     * subclasses.
     */
    void report(Event event) {
        if (event instanceof UDPEvent) {
            UDPReportEventTask task = new UDPReportEventTask((UDPEvent) event);
            final ExecutorService pool;
            boolean isOnlyEventId = event.getReporterVersion() == 3 && TextUtils.isEmpty(event.getPrefix());

            pool = isOnlyEventId ? mThreadPoolApp : mThreadPoolBase;
            if (DebugLogger.isEnabled()) {
                DebugLogger.print(TAG, (isOnlyEventId ? "ThreadPoolApp" : "ThreadPoolBase") + " execute the reporter task!");
            }
            pool.execute(task);
        } else {
            TCPReportEventTask task = new TCPReportEventTask((TCPEvent) event);
            mThreadPoolApp.execute(task);
        }
    }

    /**
     * Keys are added in order: uuid, then the default common data if requested, then the event's
     * own common map. Later entries overwrite earlier ones with the same key. Each pair is
     * registered as a super property before the event is tracked.
     */
    private synchronized void reporterDplus(ActionObject actionObject) {
        if (!mCanDplus) {
            return;
        }

        if (actionObject != null) {
            Context context = getContext();
            Map<String, Object> commonData = new HashMap<>(5);
            commonData.put("uuid", DeviceUuid.getUuid(context));
            if (actionObject.mIsUseDefaultCommon) {
                commonData.putAll(getCommonData());
            }
            if (actionObject.common != null && !actionObject.common.isEmpty()) {
                commonData.putAll(actionObject.common);
            }
            // 注册公共属性
            for (Map.Entry<String, Object> entry : commonData.entrySet()) {
                UMADplus.registerSuperProperty(context, entry.getKey(), entry.getValue());
            }
            // 事件上报
            UMADplus.track(context, actionObject.actionName, actionObject.extra);
        }
    }

    /**
     * Replaces the page reporter's common map contents, with null values stored as "null"; does
     * nothing before init and throws on a null map.
     */
    public synchronized void setReporterPageCommon(Map<String, Object> common) {
        if (mReportPage != null) {
            mReportPage.getCommon().clear();
            mReportPage.getCommon().putAll(getValidMap(common));
        }
    }

    /**
     * Changes the given map in place and returns the same instance. Replacing a value for an
     * existing key leaves the entry set's structure unchanged, so the loop can keep iterating.
     */
    public Map<String, Object> getValidMap(Map<String, Object> map) {
        Set<Map.Entry<String, Object>> set = map.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                map.put(key, "null");
            }
        }
        return map;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isOtherApp() {
        return mIsOtherApp;
    }

    public boolean isReportAppStartEvent() {
        return mIsReportAppStartEvent;
    }

    /**
     * The event id comes from manifest meta-data; a missing or non-positive id throws. The cast to
     * short wraps values above 32767, for example 40000 becomes -25536. The flag is cleared before
     * sending, so repeated calls queue only one start event.
     */
    public void reportAppStartEvent() {
        if (mIsReportAppStartEvent) {
            int id = MetaDataUtils.getMetaInt(getContext(), APP_START_EVENT_ID, 0);
            if (id > 0) {
                mIsReportAppStartEvent = false;
                new UDPEvent((short) id).addActionName(APP_START_EVENT)
                        .setReporterVersion(3)
                        .setAddDefaultCommon(true)
                        .addExtObj(new HashMap<>())
                        .addCommonData(new HashMap<>())
                        .setLogTag("*** app start ***")
                        .report();
            } else {
                throw new NullPointerException("The " + APP_START_EVENT_ID + " must not be null , you must set " +
                        APP_START_EVENT_ID + " in AndroidManifest! ");
            }
        }
    }

    public void updateReportControl(ReportControlRsp reportControlRsp) {
        mReportControlRsp = reportControlRsp;
    }

    /**
     * Builds the event, connects a fresh socket to the resolved TCP address, writes all bytes and
     * closes. Failures are only logged, and the event is not retried.
     */
    private final class TCPReportEventTask implements Runnable {
        private final TCPEvent event;

        TCPReportEventTask(TCPEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            Socket socket = null;
            DataOutputStream outputStream = null;

            try {
                event.createEventObject();  // 创建事件对象

                byte[] data = event.getBytes();
                String prefix = event.getPrefix();
                String postfix = event.getPostfix();
                String host = event.getHost();
                int port = event.getPort();

                host = host(prefix, postfix, host, false);
                port = port(port);

                socket = new Socket(host, port);
                outputStream = new DataOutputStream(socket.getOutputStream());
                outputStream.write(data);
                outputStream.flush();

            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                DebugLogger.error(TAG, "tcp error = " + e.getMessage());
            } finally {
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    private final class UDPReportEventTask implements Runnable {
        private final UDPEvent event;
        private String mUdpLogtag;

        /**
         * With package "a.b" and no event tag, the log tag is "udp ( a.b )". With tag "T" it is "T
         * ( a.b )", and without a package it is plain "udp".
         */
        UDPReportEventTask(UDPEvent event) {
            this.event = event;
            String suffix = " ( " + mAppPkg + " )";
            String eventTag = event.getLogTag();

            mUdpLogtag = TextUtils.isEmpty(mAppPkg) ? "udp" : "udp" + suffix;
            mUdpLogtag = TextUtils.isEmpty(eventTag) ? mUdpLogtag : eventTag + suffix;
        }

        /**
         * Type 0 blocks listed event names, and type 1 with a non-empty list allows only listed
         * names. An empty name, a null response, an empty list or any other type lets the event
         * through. The response is copied to a local so one check sees a single list.
         */
        private synchronized boolean canReportEvent(String event) {
            boolean reportData = true;
            final ReportControlRsp rsp = mReportControlRsp;
            if (!TextUtils.isEmpty(event) && rsp != null) {
                switch (rsp.type) {
                    case 0: //黑名单
                        if (rsp.list != null && !rsp.list.isEmpty()) {
                            for (ReportControlRsp.ReportControl rc : rsp.list) {
                                if (rc != null && TextUtils.equals(event, rc.event)) {
                                    reportData = false;
                                    logReportFail("The black list contains event when it is < " +
                                            event + " > , so it will not send data to server!");
                                    break;
                                }
                            }
                        }
                        break;

                    case 1: //白名单
                        if (rsp.list != null && !rsp.list.isEmpty()) {
                            reportData = false;
                            for (ReportControlRsp.ReportControl rc : rsp.list) {
                                if (rc != null && TextUtils.equals(event, rc.event)) {
                                    reportData = true;
                                    break;
                                }
                            }

                            if (!reportData) {
                                logReportFail("The white list have not event when it is < " +
                                        event + " > , so it will not send data to server!");
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            return reportData;
        }

        private void logReportFail(String errMsg) {
            if (DebugLogger.isEnabled()) {
                String udpLog = "UdpLogTag : " + mUdpLogtag;
                String errMsgLog = "ErrMsg : " + errMsg;
                DebugLogger.debug(TAG, "--------------------------- Reporter Fail ------------------------------------------------");
                DebugLogger.debug(TAG, udpLog);
                DebugLogger.debug(TAG, errMsgLog);
                DebugLogger.debug(TAG, "----------------------------******** End *********-----------------------------------------");
            }
        }

        @Override
        public void run() {
            DatagramSocket udpSocket = null;
            String debugEvent = "";
            try {
                byte[] data;
                String host;
                int port;
                String prefix;
                String postfix;
                switch (event.getReporterVersion()) {
                    // Version-3 events are filtered by action name before their object is built,
                    // and a blocked event returns without sending or resetting the start flag.
                    // Named events go to Dplus unless marked UDP-only.
                    case 3:
                        debugEvent = event.mActionObject.actionName;
                        if (DebugLogger.isEnabled()) {
                            DebugLogger.info(TAG, "The event is " + debugEvent);
                        }
                        if (!canReportEvent(debugEvent)) {
                            return;
                        }

                        event.createActionObject();  // 创建事件对象
                        if (!TextUtils.isEmpty(debugEvent) && !event.isOnlyUdpReport()) {
                            reporterDplus(event.mActionObject);
                        }
                        break;

                    default:
                        event.createEventObject();  // 创建事件对象
                        break;
                }

                data = event.getBytes();
                prefix = event.getPrefix();
                postfix = event.getPostfix();
                host = event.getHost();
                port = event.getPort();

                // Host and port are resolved only after the payload is built, so the event's
                // prefix, postfix, host and port can be set during creation.
                host = host(prefix, postfix, host, true);
                port = port(port);

                udpSocket = new DatagramSocket();
                InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                DatagramPacket datagramPacket = new DatagramPacket(data, data.length, socketAddress);
                udpSocket.send(datagramPacket);

                if (DebugLogger.isEnabled()) {
                    String udpLog = "UdpLogTag : " + mUdpLogtag;
                    String hostLog = "Host : " + host;
                    String portLog = "Port : " + port;

                    DebugLogger.info(TAG, "--------------------------- Reporter Success ----------------------------------------------");
                    DebugLogger.info(TAG, udpLog);
                    DebugLogger.info(TAG, hostLog);
                    DebugLogger.info(TAG, portLog);
                    DebugLogger.info(TAG, "----------------------------******** End *********-----------------------------------------");
                }


            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                logReportFail(e.toString());

                // Only a failed app-start event re-arms the start flag; other failures are just
                // logged.
                if (TextUtils.equals(debugEvent, APP_START_EVENT)) {
                    mIsReportAppStartEvent = true;
                }
            } finally {
                if (udpSocket != null)
                    udpSocket.close();
            }
        }
    }

    private static class SingletonHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    /**
     * Holds the activity weakly so a queued task does not keep a finished activity alive. If the
     * activity has been collected by the time the task runs, the page goes unreported.
     */
    private class ReportPageTask implements Runnable {
        private WeakReference<Activity> mAtyWrf;

        public ReportPageTask() {
        }

        public ReportPageTask setAty(Activity aty) {
            mAtyWrf = new WeakReference<Activity>(aty);
            return this;
        }

        @Override
        public void run() {
            Activity aty = mAtyWrf.get();
            if (aty != null) {
                reportPage(aty);
            }
        }
    }
}
