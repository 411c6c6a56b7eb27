/*
 * Asks the server at intervals for a video pushed to this device and plays the first one through a
 * PlayVideoEvent. start registers on the bus, builds the loop without running it, and requests VIP
 * info. A successful VIP reply, or a LoginEvent carrying info, starts the loop; a LoginEvent
 * without info stops it. The pulling flag keeps a single chain of posts alive.
 */
package com.lordara.video.search.service.task;

import android.os.Handler;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.AppFlags;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.data.PushVideoReq;
import com.lordara.video.search.data.PushVideoResp;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.data.event.PushIntervalEvent;
import com.lordara.video.search.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * Package: com.lordara.video.search.service.task
 */

public class PushVideoTask extends HttpTaskBase {
    private String vipRequestId;
    private String pushRequestId;

    private boolean pulling = false;

    private Handler handler;
    private int intervalSeconds;

    private Runnable pushRunnable;

    @Override
    public void start() {
        EventBus.getDefault().register(this);

        // 初始化推送任务
        initPushLoop();
        // 请求会员信息
        requestVipInfo();
    }

    private void requestVipInfo() {
        VipInfoReq reqVip = new VipInfoReq();
        // Up to five retries for this request; the override below drops any final error, so the
        // loop then waits for a LoginEvent.
        reqVip.setMaxRetry(5);
        vipRequestId = reqVip.execute(this, VipInfoResp.class);
    }

    private void initPushLoop() {
        intervalSeconds = AppConfig.getPushToTvWaitingTime();
        handler = new Handler();
        pushRunnable = new Runnable() {
            @Override
            public void run() {
                requestPush();
                // The delay is read on every run, so a new interval from PushIntervalEvent applies
                // from the next post; for example, 30 seconds gives 30000 ms.
                handler.postDelayed(this, intervalSeconds * 1000);
            }
        };
    }

    private void requestPush() {
        pushRequestId = new PushVideoReq().execute(this, PushVideoResp.class);
    }

    @Override
    public void stop() {
        LogUtils.log("PushVideoTask", "onStop stopPullVideo");
        EventBus.getDefault().unregister(this);
        stopPulling();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPushIntervalEvent(PushIntervalEvent event) {
        intervalSeconds = AppConfig.getPushToTvWaitingTime();
        LogUtils.log("PushVideoTask", "push_to_TV_waiting_time=" + intervalSeconds);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        if (event.info != null && !pulling) {
            LogUtils.log("PushVideoTask", "onLoginEvent startPullVideo");
            startPulling();
        } else if (event.info == null && pulling) {
            LogUtils.log("PushVideoTask", "onLoginEvent stopPullVideo");
            stopPulling();
        }
    }

    @Override
    public void onHttpSuccess(String requestId, Object data) {
        if (requestId.equals(pushRequestId)) {
            PushVideoResp resp = (PushVideoResp) data;
            List<MultiSrcVideo> list = resp.getList();
            // Only the first item is played, and never while AppFlags.DEBUG is set; 16 is passed
            // as the event's first argument.
            if (list != null && !list.isEmpty() && !AppFlags.DEBUG) {
                EventBus.getDefault().post(new PlayVideoEvent(16, "", list.get(0)));
            }
        } else if (requestId.equals(vipRequestId)) {
            startPulling();
        }
    }

    @Override
    public void onHttpError(String requestId, int errorCode, HttpError error) {
    }

    private void startPulling() {
        if (!pulling) {
            pulling = true;
            // Removing any pending post first keeps a single chain even if a post is still queued.
            handler.removeCallbacks(pushRunnable);
            handler.post(pushRunnable);
        }
    }

    private void stopPulling() {
        pulling = false;
        // stop can run before start has created the handler.
        if (handler != null) {
            handler.removeCallbacks(pushRunnable);
        }
    }
}
