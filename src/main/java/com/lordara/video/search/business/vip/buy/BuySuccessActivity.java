/*
 * Shows the screen that follows a card purchase: it reads the card and order details from the
 * launching intent, masks the activation code for display, and activates the card through the
 * provider that the card's type selects. A type 2 activation stores an order so onResume can check
 * it when the user returns, and type 3 relies on onResume and EventBus events to reopen its
 * activation dialog. An ActiveSuccessEvent closes the screen.
 */
package com.lordara.video.search.business.vip.buy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.vip.YoukuActiveDialog;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.data.event.ActiveSuccessEvent;
import com.lordara.video.search.data.event.ChangeNanGuaAccount;
import com.lordara.video.search.data.event.NanGuaEvent;
import com.lordara.video.search.data.event.NanGuaInstallEvent;
import com.lordara.video.search.data.event.PayEvent;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.VideoSourceUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BuySuccessActivity extends BaseActivity {

    private String videoName;

    @Bind(R.id.tv_vip_card_type)
    TextView tvVipCardType;
    @Bind(R.id.tv_vip_card_sn)
    TextView tvCardSn;
    @Bind(R.id.btn_vip_activate)
    Button btnActivate;
    private VipCard vipCard;
    private int videoId;
    private String cardSn, orderId, payAccount;
    /**
     * Stays 0 when no card arrives in the intent, so onResume does nothing type-specific and the
     * click handler matches no branch.
     */
    private int vipType = 0;
    private OrderInfo orderInfo;
    /**
     * Set by onNanGuaEvent and used up once by onResume, so the activation dialog reappears only
     * after such an event and only while logged in.
     */
    private boolean nanGuaEventReceived = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buycard;
    }

    @Override
    protected void initData(Bundle bundle) {
        Intent intent = getIntent();
        vipCard = intent.getParcelableExtra("VipCard");
        videoId = intent.getIntExtra("videoId", -1);
        videoName = intent.getStringExtra("videoName");
        cardSn = intent.getStringExtra("CardSn");
        orderId = intent.getStringExtra("OrderId");
        payAccount = intent.getStringExtra("PayAccount");

        // Without a card the screen is neither filled in nor registered for events, and no
        // PayEvent is posted.
        if (vipCard != null) {
            vipType = vipCard.type;
            updateViews();
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new PayEvent());//付款已完成发送事件
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // orderInfo is set only by a type 2 activation click, and clearing it after the check
        // makes the check run once per return to the screen.
        if (orderInfo != null) {
            QiYiUtil.checkOrderState(this, orderInfo, null);
            orderInfo = null;
        }

        if (vipType == 3) {
            NanGuaUtil.syncState(false);
            EventBus.getDefault().post(new ChangeNanGuaAccount());
            // The flag is reset before the dialog is shown, so a later resume does not show it
            // again for the same event.
            if (nanGuaEventReceived && NanGuaUtil.isLoggedIn()) {
                nanGuaEventReceived = false;
                NanGuaUtil.showActiveDialog(this, orderId, cardSn, payAccount);
            }
        }
    }

    private void updateViews() {
        DplusReportHelper.reportPaySuccess(vipCard.name, videoId, videoName);

        String platformName = VideoSourceUtils.getPlatformName(vipType);
        tvVipCardType.setText("恭喜你成为" + platformName + "会员");

        // cardSn must be non-null and at least three characters long, or substring throws. For
        // example, "ABCD1234XYZ" becomes the label prefix plus "ABC******XYZ", and there are
        // always six asterisks whatever the hidden length.
        String cardSnLabel = "激活码：" + cardSn.substring(0, 3)
                + "******"
                + cardSn.substring(cardSn.length() - 3, cardSn.length());
        tvCardSn.setText(cardSnLabel);
        btnActivate.requestFocus();
    }

    @OnClick(R.id.btn_vip_activate)
    public void onActivateClick() {
        DplusReportHelper.reportMemberCardActivate(vipCard.name, videoId, videoName);

        // Types 1 to 4 each go to their own provider; any other type only reports the click.
        if (vipType == 1) {
            TencentUtil.startActivateActivity(this, vipCard.name, orderId, payAccount);
        } else if (vipType == 2) {
            // Kept in a field so onResume can check this order once the user comes back to this
            // screen.
            orderInfo = new OrderInfo(cardSn, orderId);
            QiYiUtil.skipWithCardSn(this, orderInfo.code);
        } else if (vipType == 3) {
            NanGuaUtil.showActiveDialog(this, orderId, cardSn, payAccount);
        } else if (vipType == 4) {
            new YoukuActiveDialog(this, "", orderId, payAccount).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNanGuaEvent(NanGuaEvent event) {
        nanGuaEventReceived = true;
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNanGuaInstallEvent(NanGuaInstallEvent event) {
        NanGuaUtil.showActiveDialog(this, orderId, cardSn, payAccount);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onActiveSuccessEvent(ActiveSuccessEvent event) {
        // Skips finishing when the activity is already destroyed by the time the event arrives.
        if (!isDestroyed()) {
            finish();//UI不进行刷新，只用了finish界面
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
