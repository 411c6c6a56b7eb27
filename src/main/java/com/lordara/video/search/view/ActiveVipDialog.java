/*
 * Shows a blurred dialog whose single button, labelled with the order name, starts activating a
 * membership for the given OrderInfo. The constructor stores the context and order and sets the
 * layout. onCreate binds the button through the generated view binder and sets its text. onClick
 * reports the tap, starts the activation chosen by orderInfo.type, and then dismisses the dialog.
 */
package com.lordara.video.search.view;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.event.SaveOrderInfoEvent;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.ui.base.app.BlurDialog;

/**
 * 快速激活会员弹窗
 */

public class ActiveVipDialog extends BlurDialog {


    @Bind(R.id.bt_skip_active)
    TextView btSkipActive;


    private Context context;
    private OrderInfo orderInfo;


    /**
     * The content view is set here, so the views exist before onCreate binds them. orderInfo must not
     * be null, because onCreate and onClick read its fields.
     */
    public ActiveVipDialog(Context context, OrderInfo orderInfo) {
        super(context);
        setBlurRadius(16);
        setContentView(R.layout.layout_active_vip_dialog);
        this.context = context;
        this.orderInfo = orderInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        btSkipActive.setText(orderInfo.name);
    }

    @OnClick(R.id.bt_skip_active)
    public void onClick() {
        //埋点
        DplusReportHelper.reportActivatePopupQuick();

        // Type 2 starts activation with the order code and posts a SaveOrderInfoEvent carrying the
        // order on the default EventBus. Type 1 passes the name, order ID and pay account to
        // TencentUtil's activation screen. Any other type only reports the tap and dismisses.
        if (orderInfo.type == 2) {
            //爱奇艺激活
            QiYiUtil.skipWithCardSn(context, orderInfo.code);
            EventBus.getDefault().post(new SaveOrderInfoEvent(orderInfo));
        } else if (orderInfo.type == 1) {
            //腾讯跳入Activity激活
            TencentUtil.startActivateActivity(context, orderInfo.name, orderInfo.orderID, orderInfo.payAccount);
        }
        dismiss();
    }
}
