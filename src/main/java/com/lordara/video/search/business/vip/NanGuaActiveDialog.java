/*
 * Dialog that activates a card for the logged-in account. It shows a masked card number and the
 * current phone, sends an activation request on click, and switches to a success or error view
 * when the matching response arrives. The activate button's tag drives a two-step cycle:
 * "activate" sends the request, and after code 0 the tag becomes "finish", whose click posts
 * ActiveSuccessEvent and closes the dialog. The dialog is registered on EventBus from onCreate
 * until dismiss, so it follows account changes while open.
 */
package com.lordara.video.search.business.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.R;
import com.lordara.video.search.data.ActivateCardReq;
import com.lordara.video.search.data.ActivateCardResp;
import com.lordara.video.search.data.event.ActiveSuccessEvent;
import com.lordara.video.search.data.event.ChangeNanGuaAccount;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.ui.base.app.BlurDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NanGuaActiveDialog extends BlurDialog implements HttpObserver {

    /**
     * requestId holds the tag returned for the latest activation request; the HTTP callbacks
     * ignore any other tag.
     */
    private String accountId, cardSn, activateCode, requestId;

    @Bind(R.id.tv_activate_card_sn)
    TextView tvCardSn;
    @Bind(R.id.tv_activate_phone)
    TextView tvPhone;
    @Bind(R.id.bt_activate)
    View btnActive;
    @Bind(R.id.tv_activate_text)
    TextView tvBtnText;
    @Bind(R.id.loading_view)
    View loadingView;
    @Bind(R.id.iv_activate_success)
    View ivSuccess;
    @Bind(R.id.view_cardSn)
    View vCardSn;
    @Bind(R.id.view_account)
    View vAccount;
    @Bind(R.id.view_tips)
    View vTips;
    @Bind(R.id.view_error)
    TextView tvError;

    /**
     * The three strings are kept for later use: cardSn is masked in refreshCardInfo, and accountId
     * with activateCode go into the request.
     */
    public NanGuaActiveDialog(Context context, String accountId, String cardSn, String activateCode) {
        super(context, R.style.manageStyle);
        setBlurRadius(15);
        setContentView(R.layout.layout_nangua_activate_dialog);
        this.accountId = accountId;
        this.cardSn = cardSn;
        this.activateCode = activateCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        refreshCardInfo();
    }

    private void refreshCardInfo() {
        // Keeps the first and last four characters, e.g. "1234567890123456" becomes
        // "1234****3456". cardSn must have at least four characters, and with fewer than eight the
        // two ends overlap ("12345" gives "1234****2345").
        String cardStr = cardSn.substring(0, 4) + "****" + cardSn.substring(cardSn.length() - 4, cardSn.length());
        tvCardSn.setText(cardStr);
        tvPhone.setText("\"" + NanGuaUtil.getPhone() + "\"");
        btnActive.setTag("activate");
        btnActive.requestFocus();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onChangeAccountEvent(ChangeNanGuaAccount event) {
        // Runs on the posting thread. A non-empty phone means another account is now active, so
        // only the label changes; an empty one means the user is logged out, so the dialog closes.
        if (!TextUtils.isEmpty(NanGuaUtil.getPhone())) {
            tvPhone.setText("\"" + NanGuaUtil.getPhone() + "\"");
        } else {
            ToastUtils.showShort("你已退出南瓜电影登录");
            dismiss();
        }
    }

    @OnClick(R.id.btn_change_account)
    public void onChangeAccountClick(View view) {
        NanGuaUtil.skipToNanGua();
    }

    @OnClick(R.id.bt_activate)
    public void onActivateClick(View view) {
        // The tag stays "activate" until a success response sets "finish", so after an error the
        // same click sends a fresh request.
        if ("activate".equals(view.getTag())) {
            tvBtnText.setText("正在激活");
            loadingView.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
            activate();
        } else if ("finish".equals(view.getTag())) {
            EventBus.getDefault().post(new ActiveSuccessEvent());
            dismiss();
        }
    }

    private void activate() {
        ActivateCardReq req = new ActivateCardReq();
        requestId = req.nanGuaParams(accountId, activateCode).execute(this, ActivateCardResp.class);
    }

    @Override
    public void onHttpSuccess(String requestTag, Object response) {
        // Only the response for the current requestId counts; resp.code 0 means success, and any
        // other code goes to showError.
        if (requestTag.equals(requestId)) {
            ActivateCardResp resp = (ActivateCardResp) response;
            if (resp.code == 0) {
                btnActive.setTag("finish");
                showActivateSuccess();
            } else {
                showError(resp.code);
            }
        }
    }

    private void showActivateSuccess(){
        tvBtnText.setText("返回");
        loadingView.setVisibility(View.GONE);
        vCardSn.setVisibility(View.GONE);
        vAccount.setVisibility(View.GONE);
        vTips.setVisibility(View.GONE);
        ivSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpError(String requestTag, int code, HttpError error) {
        // Transport failures use the same error view, passing the HTTP-layer code.
        if (requestTag.equals(requestId)) {
            showError(code);
        }
    }

    private void showError(int code) {
        DplusReportHelper.reportNanguaActivateFailed("错误码："+code);
        tvBtnText.setTag("activate");
        tvBtnText.setText("重新激活");
        loadingView.setVisibility(View.GONE);
        tvError.setText("提示：激活失败，请重试 (错误码：" + code + ")");
        tvError.setVisibility(View.VISIBLE);
    }
}
