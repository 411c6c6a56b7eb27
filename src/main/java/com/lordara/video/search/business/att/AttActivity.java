/*
 * Runs a lottery wheel page with a rotating pointer, a start button, a scrolling winner list and
 * several dialogs. Activity data comes from the Session cache or from the presenter, through
 * message 1002, and renderActivity builds the page from it. Pressing start when not logged in
 * shows a QR login and polls VIP info until login succeeds; once logged in it spins the pointer
 * and asks the presenter to raffle. showRaffle either shows a result dialog and resets the
 * pointer, or runs a slowing spin that stops on the won slot. awardTotal, the dialogs, the poller
 * and the presenter are shared across these steps.
 */
package com.lordara.video.search.business.att;

import de.greenrobot.event.EventBus;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.data.RaffleResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.Winner;
import com.lordara.video.search.data.event.AttTimesEvent;
import com.lordara.video.search.utils.DrawableUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.VipInfoPoller;
import com.lordara.video.search.utils.request.VipInfoRequester;
import com.lordara.video.search.view.BreathImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener,
        AttContract.AttView, VipInfoPoller.VipInfoPollListener {

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.pointer)
    ImageView mPointerView;
    @Bind(R.id.start)
    BreathImageView mStartView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.winner_msg)
    TextView mWinnerMsgView;
    @Bind(R.id.loading)
    View mLoadingView;

    // 转盘旋转动画
    private ObjectAnimator rotateAnimator;
    /**
     * Number of wheel slots, taken from the activity response; startSpinAnimation divides 360
     * degrees by it.
     */
    private int awardTotal; // 奖品数目

    private WinnerAdapter winnerAdapter;

    private VipInfoPoller vipInfoPoller;

    private Dialog loginDialog;
    private Dialog awardDialog;
    private Dialog resultDialog;
    private Dialog exitDialog;

    private AttContract.AttPresenter presenter;

    /**
     * Set once renderActivity runs; onBackPressed only shows the exit dialog after this.
     */
    private boolean activityLoaded = false;

    private AttFileLoader imageCache;

    /**
     * Creates the image loader the first time it is needed and reuses it afterwards.
     */
    private AttFileLoader getImageCache() {
        if (imageCache == null) {
            imageCache = new AttFileLoader();
        }
        return imageCache;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_att;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // presenter is filled through onResult, and the branch below may call it straight away.
        new AttPresenterImpl(this);
        // AttPopTime is written only when the stored time is not today, so it keeps the first time
        // the page opened each day.
        if (!AttUtil.isToday(SpHelper.getInstance().getLong("AttPopTime"))) {
            // 记录本次弹出时间
            SpHelper.getInstance().putLong("AttPopTime", System.currentTimeMillis());
        }

        ActivityResp activityInfo = Session.getActivityInfo();
        LogUtils.log("AttActivity", "onInit activityResp: " + activityInfo);
        // Cached data is used only if it lists at least one award; otherwise it is fetched and
        // arrives through showActivity.
        if (activityInfo != null && activityInfo.awardTotal > 0) {
            renderActivity(activityInfo);
        } else {
            presenter.loadActivity();
        }
    }

    /**
     * Reports the login state as 已登录 when a VIP session exists and 未登录 when it does not.
     */
    @Override
    protected Map<String, Object> getPageParams() {
        HashMap<String, Object> params = new HashMap<>();
        String loginStatus = Session.getVipInfo() == null ? "未登录" : "已登录";
        params.put("哇视频登录状态", loginStatus);
        return params;
    }

    /**
     * Builds the whole page from the activity data and then starts the presenter; calls with a
     * null response change nothing.
     */
    private void renderActivity(ActivityResp activityResp) {
        if (activityResp == null) {
            return;
        }

        activityLoaded = true;

        mLoadingView.setVisibility(View.GONE);
        awardTotal = activityResp.awardTotal;
        setupRotation();
        setupRecycler();

        // 设置背景图片
        Bitmap bgImage = getImageCache().loadImage("activity_bg");
        // Each image is looked up by key in AttFileLoader, and a missing image leaves the view's
        // layout default.
        if (bgImage != null) {
            mParentView.setBackground(new BitmapDrawable(getResources(), bgImage));
        }

        // 设置指针图片
        Bitmap pointerImage = getImageCache().loadImage("activity_pointer");
        if (pointerImage != null) {
            mPointerView.setBackground(new BitmapDrawable(getResources(), pointerImage));
        }

        // 设置抽奖按钮呼吸图片
        Bitmap breathImage = getImageCache().loadImage("activity_button_breath");
        if (breathImage != null) {
            mStartView.getBreathView().setImageBitmap(breathImage);
            mStartView.startBreath(1.1f, 1.1f);
        }

        Bitmap startImage = getImageCache().loadImage("activity_button_start");
        if (startImage != null) {
            mStartView.getImageView().setImageBitmap(startImage);
        }

        // The click path depends on login state: a guest gets the login dialog, a VIP starts the
        // spin.
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 抽奖按钮点击上报
                DplusReportHelper.reportActivityHomeLottery();

                if (Session.getVipInfo() == null) { // 未登录
                    // 显示登录提示窗
                    loginDialog = AttDialogFactory.createLoginDialog(AttActivity.this, getImageCache().loadImage("activity_login_bg"));
                    // The login dialog gets its QR code later, when the presenter calls showLogin.
                    presenter.login();
                } else {
                    // 已登录，直接抽奖
                    mStartView.setEnabled(false);
                    // The button is disabled before spinning so that repeated presses cannot start
                    // a second raffle; resetPointer turns it back on.
                    startSpin();
                }
            }
        });
        // presenter.onStart is called only after the views above are set up.
        presenter.onStart();
    }

    private void setupRotation() {
        // A 600 ms linear turn from 0 to 360 degrees that repeats until cancelled, used as the
        // waiting spin while the raffle is pending.
        rotateAnimator = ObjectAnimator.ofFloat(mPointerView, "rotation", 0F, 360F).setDuration(600L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // The pivot is the screen-scaled point (140, 215) of the pointer view, so the pointer
        // turns about that point.
        mPointerView.setPivotX(LayoutUtils.INSTANCE.getFloatRealSize(140));
        mPointerView.setPivotY(LayoutUtils.INSTANCE.getFloatRealSize(215));
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(winnerAdapter = new WinnerAdapter());
        // The winner list cannot be enabled or focused, so remote-key focus stays on the start
        // button.
        mRecyclerView.setEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
    }

    @Override
    public void onResult(AttContract.AttPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The event is posted only for a logged-in user, each time the page stops.
        if (Session.getVipInfo() != null) { // 用户已经登录了
            EventBus.getDefault().post(new AttTimesEvent());
        }
    }

    /**
     * Each dialog that is still showing is dismissed before finish.
     */
    private void dismissAllAndFinish() {
        dismissDialog(loginDialog);
        dismissDialog(awardDialog);
        dismissDialog(resultDialog);
        dismissDialog(exitDialog);

        finish();
    }

    /**
     * Stops presenter work and any VIP polling when the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
        }
        if (vipInfoPoller != null) {
            vipInfoPoller.stopPolling();
        }
    }

    /**
     * Null or hidden dialogs are skipped.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showActivity(ActivityResp activity) {
        // The response is passed through the handler as a Parcelable, so renderActivity runs in
        // onHandleMessage rather than in this call.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ActivityResp", activity);
        Message msg = Message.obtain();
        msg.what = 1002;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Without winners a placeholder message is shown and no scrolling starts.
     */
    @Override
    public void showWinners(List<Winner> winners) {
        if (winners == null  || winners.isEmpty()) {
            // 没有获奖者数据，则显示文案
            mWinnerMsgView.setText("快来抢沙发吧...");
            return;
        }

        // 展示获奖者信息
        mWinnerMsgView.setVisibility(View.GONE);
        // The new list replaces the previous one in full.
        winnerAdapter.replaceAll(winners);
        // Pending 1001 messages are removed first, so repeated calls keep a single scroll loop.
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 1000);
    }

    /**
     * Takes the raffle result; a null response or a winId of 0 or less means no grand prize.
     */
    @Override
    public void showRaffle(final RaffleResp resp) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        DplusReportHelper.reportExposureWinDialog();

        // AttAwardTime is stored for every answer the server gives, won or not.
        if (resp != null) {
            // 记录抽奖时间
            SpHelper.getInstance().putLong("AttAwardTime", System.currentTimeMillis());
        }

        // A null response shows the failed background and a non-null one the repeat background;
        // both reset the pointer.
        if (resp == null || resp.winId <= 0) {
            // 未中大奖
            showResultDialog(resp);
            return;
        }

        // 抽奖动画
        startSpinAnimation(resp);

        // 更新用户信息，VIP时间
        new VipInfoRequester().requestVipInfo(new VipInfoRequester.VipInfoListener() {
            // The VIP record in Session is replaced only when the refresh succeeds with data.
            @Override
            public void onVipInfo(boolean isSuccess, VipInfoResp vipInfo) {
                if (isSuccess && vipInfo != null) {
                    Session.setVipInfo(vipInfo);
                }
            }
        });
    }

    /**
     * Stops the waiting spin and turns the pointer from its current angle to the centre of the
     * winning slot plus eight full turns, slowing down over 8 seconds.
     */
    private void startSpinAnimation(final RaffleResp resp) {
        rotateAnimator.cancel();

        float fromDegree = mPointerView.getRotation();
        float awardTotal = this.awardTotal;
        // Width of one slot: with awardTotal 8, degree is 45.
        float degree = 360f / awardTotal;

        // The centre of slot winId: with winId 3 and degree 45, 3*45 - 22.5 = 112.5.
        float targetDegree = resp.winId * degree - 0.5f * degree;

        // The turn must go forward: if the pointer is at 200, 112.5 becomes 472.5.
        if (targetDegree < fromDegree) {
            targetDegree += 360f;
        }
        // Adding 2880 (8 × 360) gives 3352.5 in that example, so the landing angle matches the
        // slot plus eight whole turns.
        targetDegree += 2880; // 再加上8圈

        // this activity is the update listener and writes each value to the pointer's rotation.
        ValueAnimator animator = ValueAnimator.ofFloat(fromDegree, targetDegree).setDuration(8000L);
        animator.setTarget(mPointerView);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Nothing is shown if the page has closed while the spin was running.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                Bitmap bgImage = getImageCache().loadImage("activity_award_success_bg");

                // 显示中大奖了弹框
                awardDialog = AttDialogFactory.createAwardSuccessDialog(AttActivity.this, bgImage, resp.award);
                // Cancelling the award dialog closes every dialog and ends the activity.
                awardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissAllAndFinish();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Turns the pointer back to 360 degrees and shows the no-prize dialog, whose background
     * depends on whether a response came.
     */
    private void showResultDialog(RaffleResp resp) {
        resetPointer();

        String bgKey = resp == null ? "activity_award_failed_bg" : "activity_award_repeat_bg";

        Bitmap bgImage = getImageCache().loadImage(bgKey);

        // 显示无缘大奖弹框
        resultDialog = AttDialogFactory.createAwardFailedDialog(this, bgImage);
        // Back, centre, Enter and Escape close only this dialog, on key down, and count as
        // handled; other keys go on as usual.
        resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_ESCAPE:
                        resultDialog.dismiss();
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Stops the waiting spin and turns the pointer from its current angle to 360 over 500 ms.
     */
    private void resetPointer() {
        rotateAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofFloat(mPointerView.getRotation(), 360f).setDuration(500L);
        animator.setTarget(mPointerView);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPointerView.setRotation(value);

                // The animator's last update delivers exactly 360, and that update turns the start
                // button back on and restarts its breathing.
                if (value == 360f) {
                    mStartView.setEnabled(true);
                    mStartView.setVisibility(View.VISIBLE);
                    mStartView.startBreath(1.1f, 1.1f);
                }
            }
        });
        animator.start();
    }

    /**
     * Runs only while a login dialog exists: it loads the QR code, hides the progress view and
     * starts polling for VIP info.
     */
    @Override
    public void showLogin(int expiresInSeconds, String qrCodeUrl) {
        if (loginDialog != null) {
            ImageView qrView = (ImageView) loginDialog.findViewById(R.id.qr_code);
            GlideUtils.getRequestManager(this)
                    .load(qrCodeUrl)
                    .into(qrView);
            loginDialog.findViewById(R.id.progress).setVisibility(View.GONE);

            // An older poller is stopped before the new one starts, so only one polls.
            if (vipInfoPoller != null) {
                vipInfoPoller.stopPolling();
            }
            // Polling lasts for the QR code's expiry time in seconds, and results arrive in
            // onVipInfo.
            vipInfoPoller = new VipInfoPoller();
            vipInfoPoller.startPolling(expiresInSeconds, this);

            // 用户弹出登录扫码上报
            DplusReportHelper.reportExposureActivityScanLogin();
        }
    }

    /**
     * Hides the start button and runs the waiting spin, then asks the presenter for the raffle
     * result, which returns through showRaffle.
     */
    private void startSpin() {
        mStartView.stopBreath();
        mStartView.setVisibility(View.GONE);
        rotateAnimator.start();

        presenter.raffle();
    }

    /**
     * Shared by the spin animators that register this activity; each new value becomes the
     * pointer's rotation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mPointerView.setRotation(value);
    }

    /**
     * Reached by the login poller; a failed or empty result leaves the login dialog open.
     */
    @Override
    public void onVipInfo(boolean isSuccess, VipInfoResp vipInfo) {
        if (isSuccess && vipInfo != null) {
            // 登录成功上报
            DplusReportHelper.reportActivityScanLoginSuccess();
            Session.setVipInfo(vipInfo);
            // runOnUiThread makes the dialog and spin code run on the UI thread, whatever thread
            // delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    // 开始抽奖
                    startSpin();
                }
            });
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1002: // 活动信息获取成功
                Bundle bundle = msg.getData();
                ActivityResp activityResp = bundle.getParcelable("ActivityResp");
                renderActivity(activityResp);
                break;
            case 1001: // 中奖信息滚屏
                // Each step moves the winner list up by a screen-scaled 40 pixels.
                mRecyclerView.smoothScrollBy(0, LayoutUtils.INSTANCE.getRealHeight(40));
                // After the first scroll one second after showWinners, the list moves again every
                // 2 seconds until the 1001 messages are removed.
                handler.sendEmptyMessageDelayed(1001, 2000);
                break;
        }
    }

    /**
     * Ignored while closing; before the activity data is loaded it finishes at once, and otherwise
     * it shows the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        DplusReportHelper.reportActivityHomeBack();

        if (!activityLoaded) { // 活动信息未加载
            dismissAllAndFinish();
            return;
        }

        // 显示退出弹框
        Bitmap bgImage         = getImageCache().loadImage("activity_exit_bg");
        Bitmap okNormalImage   = getImageCache().loadImage("activity_exit_btn_ok_normal");
        Bitmap okFocusImage    = getImageCache().loadImage("activity_exit_btn_ok_focused");
        Bitmap cancelNormalImage = getImageCache().loadImage("activity_exit_btn_cancel_normal");
        Bitmap cancelFocusImage  = getImageCache().loadImage("activity_exit_btn_cancel_focused");

        // Confirming exit reports it, then closes every dialog and finishes.
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 退出上报
                DplusReportHelper.reportExitHeartlessExit();

                dismissAllAndFinish();
            }
        };
        // Both buttons get selectors that switch between their normal and focused images.
        exitDialog = AttDialogFactory.createExitDialog(this, bgImage,
                DrawableUtils.createFocusSelector(this, okNormalImage, okFocusImage),
                DrawableUtils.createFocusSelector(this, cancelNormalImage, cancelFocusImage), exitListener);
    }
}
