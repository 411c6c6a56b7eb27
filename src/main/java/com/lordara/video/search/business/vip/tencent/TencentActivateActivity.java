/*
 * Runs the screen that activates a purchased VIP card and shows its QR code and outcome. initData
 * reads the card name, order id and pay account from the launching intent. Only when all three are
 * present does it title the screen and ask the presenter for the QR code. The presenter calls back
 * through the VipActivateView methods, which switch between the loading, QR, guide, result and
 * error views. A success posts a delayed message that opens the skip dialog, and EventBus skip and
 * check events then decide whether the activity finishes. activateSuccess and skipTencent survive
 * recreation through the saved state.
 */
package com.lordara.video.search.business.vip.tencent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.vip.SkipTencentDialog;
import com.lordara.video.search.data.event.ActiveSuccessEvent;
import com.lordara.video.search.data.event.CheckTencentEvent;
import com.lordara.video.search.data.event.SkipTencentEvent;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class TencentActivateActivity extends BaseActivity implements VipActivateContract.VipActivateView {
    private static final String TAG = "TencentActivateActivity";

    @Bind(R.id.tv_title)
    TextView mTitleView;
    @Bind(R.id.iv_qr_code)
    ImageView mQrCodeView;
    @Bind(R.id.loading_bar)
    View mLoadingView;
    @Bind(R.id.lv_active_result)
    View mActiveResultView;
    @Bind(R.id.tv_active_result)
    TextView mResultTextView;
    @Bind(R.id.tv_active_course)
    View mActivateCourseView;
    @Bind(R.id.tv_active_error_tip)
    TextView mActivateErrorTipView;
    @Bind(R.id.tv_month_receive_tip)
    View mMonthActiveTipView;

    /**
     * Filled by readIntentExtras and kept as empty strings when any extra is missing; getOrderId
     * and getPayAccount return them as they stand.
     */
    private String cardName = "";
    private String orderId = "";
    private String payAccount = "";
    /**
     * activateSuccess lets showQrBitmap redraw the success result after recreation. skipTencent
     * holds the last SkipTencentEvent value until a CheckTencentEvent consumes it.
     */
    private boolean activateSuccess = false;
    private boolean skipTencent = false;

    private VipActivateContract.VipActivatePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_activate;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Registration is paired with the unregister in onDestroy; between the two, the @Subscribe
        // methods receive skip and check events.
        EventBus.getDefault().register(this);
        // The created object is not kept here. presenter is assigned only through setPresenter,
        // which must have run before the loadQrCode call below and before onResume.
        new TencentLoginPresenter(this);
        // On a fresh start bundle is null and both flags are false; after recreation they come
        // from onSaveInstanceState.
        activateSuccess = bundle != null && bundle.getBoolean("IsActivateSuccess", false);
        skipTencent = bundle != null && bundle.getBoolean("IsSkipTencent", false);
        if (readIntentExtras()) {
            showTitle(cardName);
            // Card names containing the character 月 also show the monthly tip, which
            // showActivateSuccess and showActivateFailure hide again.
            if (cardName.contains("月")) {
                mMonthActiveTipView.setVisibility(View.VISIBLE);
            }
            presenter.loadQrCode();
        }
    }

    /**
     * Returns true only when the intent carries all three extras. On false the fields keep their
     * empty defaults, and initData skips the title and the QR load, leaving the layout as
     * inflated.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        boolean result = false;
        if (intent != null
                && intent.hasExtra("CardName")
                && intent.hasExtra("OrderId")
                && intent.hasExtra("PayAccount")) {
            cardName = getIntent().getStringExtra("CardName");
            orderId = getIntent().getStringExtra("OrderId");
            payAccount = getIntent().getStringExtra("PayAccount");
            result = true;
        }
        return result;
    }

    private void showTitle(String cardName) {
        int startColor = Color.parseColor("#fdff00");
        int endColor = Color.parseColor("#ffb100");
        // Both x values are 0, so the gradient runs vertically from the first color at the top
        // down to the scaled height for 65. With CLAMP, text below that height keeps the end
        // color.
        float colorShaderHeight = LayoutUtils.INSTANCE.getRealHeight(65);
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, colorShaderHeight, startColor, endColor, Shader.TileMode.CLAMP);
        mTitleView.getPaint().setShader(mLinearGradient);
        mTitleView.setText(String.format("%s激活", cardName));
    }

    /**
     * Puts the screen back into its loading state before a new QR load: only the loading view
     * stays visible, and the monthly tip is left unchanged.
     */
    private void resetViews() {
        mLoadingView.setVisibility(View.VISIBLE);
        mQrCodeView.setVisibility(View.GONE);
        mActivateCourseView.setVisibility(View.GONE);
        mActiveResultView.setVisibility(View.GONE);
        mActivateErrorTipView.setVisibility(View.GONE);
    }

    private void showActivateSuccess() {
        // Marks success for the caller, records it for the saved state and for showQrBitmap, and
        // announces it with ActiveSuccessEvent before updating the views.
        setResult(RESULT_OK);
        activateSuccess = true;
        EventBus.getDefault().post(new ActiveSuccessEvent());
        mLoadingView.setVisibility(View.GONE);
        mQrCodeView.setVisibility(View.VISIBLE);
        mActivateCourseView.setVisibility(View.GONE);
        mActiveResultView.setVisibility(View.VISIBLE);
        mActiveResultView.setBackgroundResource(R.drawable.bg_tencent_active_success);
        mResultTextView.setText("激活成功");
        mActivateErrorTipView.setVisibility(View.GONE);
        mMonthActiveTipView.setVisibility(View.GONE);
        // The skip dialog is scheduled one second later, unless the session has the order flag and
        // its extra info is exactly "qq".
        boolean flag = Session.isOrderFlag() && "qq".equals(Session.getExtraInfo());
        if (!flag) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_SKIP_TENCENT_PRE, 1000);
        }
    }

    private void showActivateFailure(String msg) {
        activateSuccess = false;
        String errorMsg = "失败原因: " + msg;
        mLoadingView.setVisibility(View.GONE);
        mQrCodeView.setVisibility(View.VISIBLE);
        mActivateCourseView.setVisibility(View.GONE);
        mActiveResultView.setVisibility(View.VISIBLE);
        mActiveResultView.setBackgroundResource(R.drawable.bg_tencent_active_failed);
        mResultTextView.setText("激活失败");
        mActivateErrorTipView.setVisibility(View.VISIBLE);
        // Only the reason line, errorMsg, is colored white; the resource tip after the newline
        // keeps the view's color. With msg "x", errorMsg has seven characters and the span covers
        // 0 to 7.
        SpannableString text = new SpannableString(errorMsg + "\n" + getResources().getString(R.string.activate_error_tip));
        SpanUtil.setColor(text, 0xffffffff, 0, errorMsg.length());
        mActivateErrorTipView.setText(text);
        mMonthActiveTipView.setVisibility(View.GONE);
    }

    @Override
    public void showQrBitmap(Bitmap bitmap) {
        mLoadingView.setVisibility(View.GONE);
        mQrCodeView.setVisibility(View.VISIBLE);
        mQrCodeView.setImageBitmap(bitmap);
        // activateSuccess decides what appears beside the QR code: the success badge, or the
        // activation guide when not yet activated. The error tip is hidden in both cases.
        if (activateSuccess) {
            mActivateCourseView.setVisibility(View.GONE);
            mActiveResultView.setVisibility(View.VISIBLE);
            mActiveResultView.setBackgroundResource(R.drawable.bg_tencent_active_success);
            mResultTextView.setText("激活成功");
        } else {
            mActivateCourseView.setVisibility(View.VISIBLE);
            mActiveResultView.setVisibility(View.GONE);
        }
        mActivateErrorTipView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        DplusReportHelper.reportTencentActivate(true, "", -1, 2);
        showActivateSuccess();
    }

    @Override
    public void showQrUrl(String qrUrl) {
        DplusReportHelper.reportTencentActivate(false, qrUrl, -1, 2);
        showActivateFailure(qrUrl);
    }

    @Override
    public void showSuccess() {
        // Clears the result views and shows the loading view before asking the presenter for a new
        // QR code.
        resetViews();
        presenter.loadQrCode();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getPayAccount() {
        return payAccount;
    }

    @Override
    public void setPresenter(VipActivateContract.VipActivatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // presenter is still null here if setPresenter never ran, so it is checked before destroy.
        if (presenter != null) {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSkipTencentEvent(SkipTencentEvent event) {
        // A false isSkip closes the screen at once; a true one only sets the flag for the next
        // CheckTencentEvent.
        skipTencent = event.isSkip;
        if (!skipTencent) {
            if (!isDestroyed()) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onCheckTencentEvent(CheckTencentEvent event) {
        LogUtils.log(TAG, "onCheckTencentEvent event.isQQLogin =" + event.isQQLogin);
        // Each skip request is handled once because the flag is cleared first. Without a QQ login
        // the dialog opens with true; with one, or once destroyed, the activity finishes.
        if (skipTencent) {
            skipTencent = false;
            if (!event.isQQLogin && !isDestroyed()) {
                new SkipTencentDialog(this, true).show();
                LogUtils.log(TAG, "onCheckTencentEvent show dialog");
            } else {
                LogUtils.log(TAG, "onCheckTencentEvent isQQLogin");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login status is rechecked on every resume. Unlike onDestroy there is no null check here,
        // so presenter must already be set.
        presenter.checkLoginStatus();
        LogUtils.log(TAG, "onResume checkLoginStatus");
    }

    /**
     * The message posted by showActivateSuccess; onHandleMessage turns it into the skip dialog.
     */
    private static final int MSG_SHOW_SKIP_TENCENT_PRE = 1001;

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_SKIP_TENCENT_PRE://跳过腾讯激活
                // The message arrives a second after it was posted, so the activity may already be
                // closing. The dialog is shown only while the activity is neither destroyed nor
                // finishing.
                if (!isDestroyed() && !this.isFinishing()) {
                    new SkipTencentDialog(this, false).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log(TAG, "onSaveInstanceState");
        // These keys must match the ones initData reads back from its bundle.
        outState.putBoolean("IsActivateSuccess", activateSuccess);
        outState.putBoolean("IsSkipTencent", skipTencent);
        super.onSaveInstanceState(outState);
    }
}
