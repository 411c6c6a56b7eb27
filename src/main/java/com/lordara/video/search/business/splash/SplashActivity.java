/*
 * Runs the startup screen: it asks the presenter for a boot ad, an app list and navigation data,
 * shows the ad with a per-second countdown or plays a bundled loading video when there is none,
 * and opens MainActivity once all is ready. The presenter callbacks showAd, showApps and showNavi
 * share the flags isAdShowing, isVideoPlaying and isSkipped and the loaded data with the handler
 * messages; canGoHome checks them all, so whichever event completes last starts the move home.
 * Remote keys can jump to the ad's target or skip straight home. minAdDuration and adFinishTime
 * hold the screen for a minimum time after the ad ends.
 */
package com.lordara.video.search.business.splash;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Bind;

import com.lordara.base.device.PackageUtils;
import com.lordara.video.search.R;
import com.lordara.video.search.account.ChannelUtils;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.main.ActionUtils;
import com.lordara.video.search.business.main.MainActivity;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.BootResp;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.ResourceUtil;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.tvlayout.TvRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements SplashContract.View2 {

    /**
     * Message codes sent through handler and switched on in onHandleMessage.
     */
    private static final int WHAT_COUNT_DOWN = 1001;
    private static final int WHAT_NEXT = 1002;
    private static final int WHAT_TO_HOME = 1003;
    private static final int WHAT_ON_SKIP = 1004;
    /**
     * Minimum wait in ms between the ad finishing and opening home, dropped to 0 on a quick
     * relaunch.
     */
    private final static int MINIMUM_SPLASH_DELAY = 2000;
    private static final String TAG = "WaSplashActivity";

    @Bind(R.id.fl_splash_ad)
    FrameLayout flAD;
    @Bind(R.id.iv_splash_delay_time)
    ImageView ivDelay;
    @Bind(R.id.iv_splash_ad)
    ImageView ivAD;
    @Bind(R.id.iv_splash_play_bg)
    ImageView animPlayBt;
    @Bind(R.id.rl_play_view)
    TvRelativeLayout rlPlayView;
    @Bind(R.id.bt_splash_play)
    Button mPlayButton;
    @Bind(R.id.logo_dangbei)
    View logoDangbei;
    @Bind(R.id.loading_mov)
    VideoView loadingView;
    @Bind(R.id.loadingview_cover)
    View loadingViewCover;

    private SplashContract.Presenter presenter;

    /**
     * Starts true and turns false when the countdown ends, when there is no ad, or at once on a
     * quick relaunch; canGoHome waits for false.
     */
    private boolean isAdShowing = true;
    private BootResp bootResp = null;
    /**
     * Replaced by the boot response's delay when an ad is shown.
     */
    private int countdownSeconds = 2;//广告倒数的秒数
    private String adTitle = "";
    private List<AppBean> appBeanList = null;
    private NaviResp naviResp = null;
    private AnimatorSet animatorSet;
    /**
     * Set when the user leaves for the ad's target; it blocks canGoHome, and onResume sends home
     * on return.
     */
    private boolean isSkipped = false;
    /**
     * SystemClock uptime in ms when the ad ended; stays 0 until onAdFinish records it.
     */
    private long adFinishTime = 0;
    private long minAdDuration = MINIMUM_SPLASH_DELAY;
    /**
     * True while the loading video plays; canGoHome waits for it to end or fail.
     */
    private boolean isVideoPlaying;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SpHelper.getInstance().remove("PopWhich");
        SpHelper.getInstance().remove("CallBack");
        SpHelper.getInstance().remove("YouKuActiveCount");
        SpHelper.getInstance().remove("PrevVersion");

        Session.setSkipFrom("");
        // presenter is assigned only in onResult, so this construction must have called it
        // before the presenter is used below.
        new SplashPresenterImpl(this);

        showDangbeiLogo();

        // A launch 4 s after the stored exit time gives 4000, not over 10000, so no boot ad is
        // requested, the minimum wait becomes 0 and home may open as soon as apps and navigation
        // arrive.
        long exitTime = SpHelper.getInstance().getLong("ExitTime");
        long now = System.currentTimeMillis();
        if (now - exitTime > 10 * 1000) {
            presenter.requestBoot();
        } else {
            minAdDuration = 0;
            isAdShowing = false;
        }
        // Starts login-status checks for partner video services and a state sync; their results
        // are not used in this class.
        QiYiUtil.checkLoginStatus(this);
        TencentUtil.sendTencentLoginRequest(this);

        SpHelper.getInstance().putBoolean("NeedReportTX", true);
        NanGuaUtil.syncState(true);

        // Called last, after requestBoot and the flags above are settled.
        presenter.onStart();
    }

    private void showDangbeiLogo() {
        // The logo is shown only for this one channel; otherwise it keeps its layout visibility.
        if ("dangbei".equals(ChannelUtils.getChannel())) {
            logoDangbei.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends home directly instead of through canGoHome, which isSkipped would block; goToMain
        // still needs apps and navigation loaded.
        if (isSkipped) {
            handler.sendEmptyMessage(WHAT_TO_HOME);
        }
    }

    @Override
    protected Map<String, Object> getPageParams() {
        Map<String, Object> pageParams = new HashMap<>();
        pageParams.put("标题", adTitle);
        return pageParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up is acted on, so each press fires once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            //OK键
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                LogUtils.log(TAG, "onClick:" + bootResp);

                //开机广告要求去跳转
                if (bootResp != null && "skipInfo".equals(bootResp.type) && bootResp.skipInfo != null) {
                    DplusReportHelper.reportStartConfirm(adTitle);
                    handler.sendEmptyMessage(WHAT_ON_SKIP);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right skips the ad to home, but only while the ad is showing and apps,
                // navigation and boot data are all loaded.
                if (appBeanList != null && naviResp != null && isAdShowing && bootResp != null) {
                    DplusReportHelper.reportStartSkip(adTitle);
                    handler.sendEmptyMessage(WHAT_TO_HOME);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    private boolean canGoHome() {
        LogUtils.log(TAG, "checkIsCanIntentToHome: " + isAdShowing);
        LogUtils.log(TAG, "mAppBeanList: " + appBeanList);
        LogUtils.log(TAG, "mNaviResp: " + naviResp);
        LogUtils.log(TAG, "isSkip: " + isSkipped);
        return !isAdShowing && appBeanList != null && naviResp != null && !isSkipped && !isVideoPlaying;
    }

    private void goToMain() {
        // A WHAT_TO_HOME arriving before both are loaded does nothing here.
        if (appBeanList == null || naviResp == null) {
            return;
        }

        Bundle bundle = new Bundle();

        // Only the navigation data is passed on; the app list is just required to exist.
        bundle.putParcelable("NaviResp", naviResp);

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != animatorSet) {
            animatorSet.end();
        }
    }


    /**
     * A null response, a missing bitmap or an expired ad all fall back to onNoBootAd.
     */
    @Override
    public void showAd(Bitmap bitmap, BootResp bootAd) {
        if (null == bootAd) {
            onNoBootAd();
            return;
        }

        if (null != bitmap) {
            int now = (int) (System.currentTimeMillis() / 1000);
            // expire is in epoch seconds and 0 or less means no expiry; with expire 1000 and now
            // 1000 the ad already counts as expired.
            boolean isBootValid = !(bootAd.expire > 0 && now >= bootAd.expire);

            if (isBootValid) {
                bootResp = bootAd;
                showBootAd(bitmap, bootAd);
            } else {
                onNoBootAd();
            }
        } else {
            onNoBootAd();
        }
    }

    @Override
    public void showNavi(NaviResp naviResp) {
        this.naviResp = naviResp;
        if (canGoHome()) {
            // If the ad ended 500 ms ago under the 2000 ms minimum, home opens after 1500 ms; once
            // the minimum has passed, or adFinishTime is still 0 so pastTime is the whole uptime,
            // the delay is negative and Handler treats it as no delay.
            long pastTime = SystemClock.uptimeMillis() - adFinishTime;
            long intent2HomeDelay = minAdDuration - pastTime;
            handler.sendEmptyMessageDelayed(WHAT_TO_HOME, intent2HomeDelay);
        }
    }

    /**
     * 处理显示开机广告
     */
    private void showBootAd(Bitmap image, final BootResp resp) {
        LogUtils.log(TAG, "handleShowBoot: " + resp);

        flAD.setVisibility(View.VISIBLE);
        ivAD.setImageBitmap(image);

        //boot广告标题，用于打点
        if (resp.info != null && !TextUtils.isEmpty(resp.info.getVideoName())) {
            adTitle = resp.info.getVideoName();
        } else {
            adTitle = resp.pic;
        }

        // The play button appears only for a vod ad whose app is known and installed.
        if (isBootAppInstalled(resp)) {
            rlPlayView.setVisibility(View.VISIBLE);

            //开始播放按钮动画
            startPlayAnimation();
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before launching, so canGoHome stays false meanwhile and onResume sends
                    // home on return.
                    isSkipped = true;

                    SearchItem searchItem = new SearchItem(resp.info.getVideoid(), resp.info.getVideoName());
                    ActionLauncher.openDetail(SplashActivity.this, searchItem, 14);

                    DplusReportHelper.reportStartConfirm(adTitle);
                }
            });

        } else {
            rlPlayView.setVisibility(View.GONE);
        }
        // resp.delay seeds the countdown and picks drawable ic_delay_time plus the number; delay 3
        // shows 3, then 2 after 1 s, 1 after 2 s, and the ad ends after 3 s.
        countdownSeconds = resp.delay;
        ivDelay.setImageResource(ResourceUtil.getDrawableId("ic_delay_time" + resp.delay));

        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    /**
     * 开机广告携带的应用是否已安装
     */
    private boolean isBootAppInstalled(BootResp bootAd) {
        boolean installed = false;
        if (("vod").equals(bootAd.type) && bootAd.info != null) {
            AppBean appBean = AppUtils.getAppBean(bootAd.info.getAppid());
            if (appBean != null && PackageUtils.isPackageInstalled(this, appBean.pkgName)) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * 开始播放按钮动画
     */
    private void startPlayAnimation() {
        // Grows from 1x to 1.5x around the center over 900 ms and back, repeating without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setDuration(900);
        animPlayBt.startAnimation(scaleAnimation);
    }


    private void onNoBootAd() {
        LogUtils.log(TAG, "不用显示广告");
        // Placeholder title for reporting when no ad is shown.
        isAdShowing = false;
        adTitle = "没有广告";
        flAD.setVisibility(View.GONE);

        // The video starts before onAdFinish, so isVideoPlaying is already true there and
        // canGoHome fails; this path always records adFinishTime instead of going home.
        playLoadingVideo();
        BootAdHelper.onNoBoot();
        onAdFinish("handleNoBoot");
    }


    /**
     * 广告展示完毕：没有广告或倒计时结束
     */
    private void onAdFinish(String from) {
        LogUtils.log(TAG, "adFinish: " + from + " isSkip: " + isSkipped);
        // If all is ready, go home now; otherwise record the finish time so later showApps or
        // showNavi calls wait out the rest of minAdDuration.
        if (canGoHome()) {
            handler.sendEmptyMessage(WHAT_TO_HOME);
        } else {
            flAD.setVisibility(View.GONE);
            adFinishTime = SystemClock.uptimeMillis();
            goNext();
        }
    }

    private void playLoadingVideo() {
        isVideoPlaying = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingViewCover.setVisibility(View.VISIBLE);
        loadingView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loading));
        loadingView.setMediaController(null);
        loadingView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover stays over the video until the player's first info event, of any kind,
                // hides it through handler.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingViewCover.setVisibility(View.GONE);
                            }
                        });
                        return true;
                    }
                });

            }
        });

        // Completion and error both end the video state, so a video that fails cannot keep the
        // screen from going home.
        loadingView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onLoadingVideoEnd();
            }
        });
        loadingView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onLoadingVideoEnd();
                // Returning true marks the error handled, so the completion listener is not also
                // called for it.
                return true;
            }
        });
        loadingView.start();
    }

    private void onLoadingVideoEnd() {
        isVideoPlaying = false;
        if (canGoHome()) {
            handler.sendEmptyMessage(WHAT_TO_HOME);
        }
    }

    @Override
    public void showApps(List<AppBean> list) {
        // A null or empty list is not stored and sends WHAT_NEXT instead.
        if (list != null && !list.isEmpty()) {
            appBeanList = list;
            if (canGoHome()) {
                long pastTime = SystemClock.uptimeMillis() - adFinishTime;
                // Same delay rule as showNavi: the remaining part of minAdDuration, or none if it
                // has passed.
                long intent2HomeDelay = minAdDuration - pastTime;
                handler.sendEmptyMessageDelayed(WHAT_TO_HOME, intent2HomeDelay);
            }
        } else {
            handler.sendEmptyMessage(WHAT_NEXT);
        }
    }

    private void goNext() {

    }

    @Override
    public void onResult(SplashContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNT_DOWN:
                // Each tick decrements first, then either shows the new digit and reschedules in 1
                // s or, at zero, ends the ad.
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    ivDelay.setImageResource(ResourceUtil.getDrawableId("ic_delay_time" + countdownSeconds));
                    handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                } else {    //时间完毕
                    isAdShowing = false;
                    DplusReportHelper.reportStartCountdownFinished(adTitle);
                    onAdFinish("时间完毕");
                }
                break;
            case WHAT_NEXT:
                goNext();
                break;
            case WHAT_TO_HOME:
                // Drops any pending countdown tick so it cannot run onAdFinish after leaving.
                handler.removeMessages(WHAT_COUNT_DOWN);
                goToMain();
                break;
            case WHAT_ON_SKIP:
                if (bootResp != null && bootResp.skipInfo != null) {
                    // launchCommon's result decides whether the skip happened; the countdown stops
                    // only on success, otherwise the ad keeps running.
                    isSkipped = ActionLauncher.launchCommon(this, bootResp.skipInfo, ActionUtils.getDefaultApp(bootResp.appInfo));
                    if (isSkipped) {
                        handler.removeMessages(WHAT_COUNT_DOWN);
                    }
                    LogUtils.log(TAG, "onSkip=" + isSkipped);
                } else {
                    LogUtils.log(TAG, "BootResp is null");
                }
                break;
        }
    }
}
