/*
 * An Android bound service that exposes the P2P downloader to clients through the IP2PService
 * binder interface. onBind initializes the P2PDownloader singleton with this service as context,
 * then hands out the service's one binder. Each binder method forwards straight to
 * P2PDownloader.INSTANCE, and most also log their name. The service keeps no state of its own
 * beyond that binder, so tasks, listeners and settings passed in go to the downloader.
 */
package com.zalnotix.p2p.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lordara.base.debug.logger.DebugLogger;
import com.zalnotix.p2p.IHasTasksListener;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.IP2PService;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.util.List;

public class P2PService extends Service {

    private static final String TAG = P2PService.class.getSimpleName();

    public P2PService() {
    }

    /**
     * Created once per service instance and returned by every onBind call; calls from other
     * processes arrive on binder threads, so the downloader may be called concurrently.
     */
    private Binder mBinder = new IP2PService.Stub() {
        @Override
        public boolean executeTask(P2PTask task, IP2PListener listener) {
            DebugLogger.log(TAG, "executeTask");
            boolean result = false;
            // Any exception from the downloader is caught and printed, and the client receives
            // false instead.
            try {
                result = P2PDownloader.INSTANCE.executeTask(task, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void executeShare(P2PTask task) {
            DebugLogger.log(TAG, "executeShare");
            try {
                P2PDownloader.INSTANCE.executeShare(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean cancel(P2PTask task)  {
            DebugLogger.log(TAG, "cancel");
            // Unlike executeTask and executeShare, cancel and the methods after it don't catch
            // exceptions, so a failure in the downloader reaches the caller.
            return P2PDownloader.INSTANCE.cancel(task);
        }

        @Override
        public void cancelAll()  {
            DebugLogger.log(TAG, "cancelAll");
            P2PDownloader.INSTANCE.cancelAll();
        }

        @Override
        public void recycle() {
            DebugLogger.log(TAG, "recycle");
            P2PDownloader.INSTANCE.recycle();
        }

        @Override
        public void setHasTasksListener(IHasTasksListener listener) {
            DebugLogger.log(TAG, "setHasTasksListener");
            P2PDownloader.INSTANCE.setHasTasksListener(listener);
        }

        @Override
        public List<String> getTasksFileId() {
            DebugLogger.log(TAG, "getTasksFileId");
            return P2PDownloader.INSTANCE.getTasksFileId();
        }

        @Override
        public int getVersion() {
            return P2PDownloader.INSTANCE.getP2PVersion();
        }

        @Override
        public boolean isInit() {
            return P2PDownloader.INSTANCE.isInit();
        }

        @Override
        public boolean checkParams(P2PParams params) {
            return P2PDownloader.INSTANCE.checkParams(params);
        }

        @Override
        public void setIsDeleteFailFile(boolean isDeleteFailFile) {
            P2PDownloader.INSTANCE.setIsDeleteFailFile(isDeleteFailFile);
        }

        @Override
        public void setDebug(boolean debug) {
            P2PDownloader.INSTANCE.setDebug(debug);
        }

        @Override
        public void setUDPPostfixHost(String udpPostfixHost) {
            P2PDownloader.INSTANCE.setUDPPostfixHost(udpPostfixHost);
        }

        @Override
        public void setUDPTracker(boolean isUDPTracker) {
            P2PDownloader.INSTANCE.setUDPTracker(isUDPTracker);
        }

        @Override
        public void isShare(boolean isShare) {
            P2PDownloader.INSTANCE.isShare(isShare);
        }

        @Override
        public void isCopyLib(boolean isCopyLib) {
            P2PDownloader.INSTANCE.isCopyLib(isCopyLib);
        }
    };


    @Override
    public void onCreate() {
        DebugLogger.log(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // init runs before the binder is returned, so the downloader is set up before any client
        // call can reach it. Because onBind may run more than once, init may be called repeatedly.
        P2PDownloader.INSTANCE.init(this);
        DebugLogger.log(TAG, "onBind");
        return mBinder;
    }


    @Override
    public void onDestroy() {
        DebugLogger.log(TAG, "onDestroy");
        super.onDestroy();
    }

}
