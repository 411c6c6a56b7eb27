/*
 * Polls VIP info on a background thread, issuing a new request every intervalSeconds and keeping
 * each request id in pendingIds. A matching success clears the pending ids and reports the
 * response, and every success sets stopped so the loop ends. A matching error reports only whether
 * the status was 403, and polling goes on. stopPolling ends the loop and stops each request still
 * pending. The callbacks, stopPolling and the loop body synchronize on this instance, so listener
 * calls run under that lock.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipInfoPoller implements HttpObserver, Runnable {
    private int intervalSeconds = 5;
    private VipInfoPollListener listener;
    private volatile boolean stopped = false;
    private List<String> pendingIds = new ArrayList<>();

    public void startPolling(int interval, VipInfoPollListener l){
        if(l == null){
            throw new IllegalArgumentException("infoListener can not null");
        }

        // Values of 5 or less keep the current interval, so interval 3 polls every 5 seconds and
        // interval 12 polls every 12.
        if(interval > 5){
            intervalSeconds = interval;
        }

        listener = l;
        new Thread(this).start();
    }

    @Override
    public synchronized void onHttpSuccess(String s, Object o) {
        stopped = true;
        if(pendingIds.contains(s)){
            pendingIds.clear();
            VipInfoResp resp = (VipInfoResp) o;
            if(listener != null){
                listener.onVipInfo(true, resp);
            }
        }
    }

    @Override
    public synchronized void onHttpError(String s, int i, HttpError httpError) {
        if(pendingIds.contains(s)){
            pendingIds.remove(s);
            boolean kur302 = i == 403;
            if(listener != null){
                listener.onVipInfo(kur302, null);
            }
        }
    }

    @Override
    public void run() {
        while(!stopped){
            synchronized (this) {
                // Rechecking under the lock keeps a new request from being added after stopPolling
                // or a success has already run.
                if(stopped){
                    break;
                }
                pendingIds.add(new VipInfoReq().execute(this, VipInfoResp.class));
            }
            try {
                TimeUnit.SECONDS.sleep(intervalSeconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stopPolling(){
        stopped = true;
        for(String id : pendingIds){
            RequestManager.getTarget().stopRequest(id);
        }

        pendingIds.clear();
    }

    public interface VipInfoPollListener{
        void onVipInfo(boolean kur302, VipInfoResp resp);
    }
}
