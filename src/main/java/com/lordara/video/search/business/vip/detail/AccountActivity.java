/*
 * Shows the member's profile header and order history, and lets the user activate a purchased
 * order. initData builds the list and starts OrdersPresenter, which later calls showOrders or
 * showNotLogin. A row click records clickedPosition and routes the order through handleOrder by
 * its type. onResume, EventBus events and onActivityResult then resume or refresh that flow
 * through the shared clickedPosition, waitingNanGua and codeChecked state.
 */
package com.lordara.video.search.business.vip.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.vip.YoukuActiveDialog;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.event.ChangeNanGuaAccount;
import com.lordara.video.search.data.event.NanGuaEvent;
import com.lordara.video.search.data.event.NanGuaInstallEvent;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.OrderCallback;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AccountActivity extends BaseActivity implements VipDetailContract.View2 {

    @Bind(R.id.history_layout)
    View mHistoryLayout;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitleView;
    @Bind(R.id.vip_icon)
    CircleImageView mVipIcon;
    @Bind(R.id.name)
    TextView mVipName;
    @Bind(R.id.account)
    TextView mVipAccount;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * OrdersPresenter's constructor sets this through onResult before onStart sends the first
     * request.
     */
    private VipDetailContract.Presenter presenter;
    private OrderHistoryAdapter orderAdapter;
    /**
     * Adapter index of the last clicked order. -1 means none, and getOrder returns null for it, so
     * onResume and the install event then do nothing.
     */
    private int clickedPosition = -1;
    /**
     * Set by a NanGuaEvent so that the next onResume retries the clicked order once the user is
     * logged in.
     */
    private boolean waitingNanGua = false;
    /**
     * Makes checkQiyiOrder activate a code at most once per handleOrder call, even if the state
     * callback fires more than once.
     */
    private boolean codeChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initData(Bundle savedInstanceData) {
        // Registered here and unregistered in onDestroy, so NanGua events arrive only while the
        // page exists.
        EventBus.getDefault().register(this);
        mVipIcon.setBorderColor(Color.argb(128, 255, 255, 255));
        mVipIcon.setBorderWidth(LayoutUtils.INSTANCE.getRealSize(12));
        mEmptyView.setVisibility(View.GONE);

        orderAdapter = new OrderHistoryAdapter(this);
        orderAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new OrderHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                // The adapter stores the bound OrderInfo on the row under this key, so the click
                // acts on the order currently shown there.
                OrderInfo info = (OrderInfo) view.getTag(R.id.key_item_vip_order_info);
                DplusReportHelper.reportPurchaseHistoryActivate(info.time,
                        String.format("(原价%s)%s元", info.total, info.real), info.name, info.status);
                if (info.canClick()) {
                    handleOrder(info);
                }
            }
        });
        int pageId = getIntent().getIntExtra("AccountPageId", 1);
        // the presenter hands itself back through onResult
        new OrdersPresenter(pageId, this).onStart();

        VipInfoResp userInfo = Session.getVipInfo();
        if (userInfo != null) {
            GlideUtils.getRequestManager(this).
                    load(userInfo.getPic())
                    .into(mVipIcon);
            mVipName.setText(userInfo.getName());
            float balance = userInfo.getBalance();
            // Example: a balance of 1.5 shows 150 with no decimals, then 1.50. That is the amount
            // times 100, followed by the amount itself.
            mVipAccount.setText(String.format("%.0f币 (可抵扣%.2f元)", balance * 100, balance));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getOrder returns null when nothing was clicked or the index is past the list, which
        // skips both blocks below.
        final OrderInfo info = orderAdapter.getOrder(clickedPosition);
        // Type 2 orders are re-checked each time the page resumes, and the row status is refreshed
        // from the result.
        if (info != null && info.type == 2) {
            QiYiUtil.checkOrderState(this, info, new OrderCallback() {
                @Override
                public void onResult(int status) {
                    orderAdapter.updateStatus(clickedPosition, status);
                }
            });
        }

        NanGuaUtil.syncState(false);
        EventBus.getDefault().post(new ChangeNanGuaAccount());
        // This needs both a prior NanGuaEvent and a login. The flag is cleared before handleOrder,
        // so one event triggers one retry.
        if (waitingNanGua && NanGuaUtil.isLoggedIn() && info != null) {
            waitingNanGua = false;
            handleOrder(info);
        }
    }

    /**
     * Checks run in this order: a missing code shows a short toast, and an unusable order shows
     * ChannelDialog with its channel. Otherwise types 1 to 4 each start their own activation path,
     * and any other type does nothing. An empty code therefore wins over every other case.
     */
    public void handleOrder(final OrderInfo info) {
        final String code = info.code;
        int type = info.type;
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("激活码不存在");
        } else if (!info.usable) {
            new ChannelDialog(AccountActivity.this, info.channel).show();
        } else if (type == 1) {
            // Cleared because the type 1 path reloads the whole list on success rather than
            // updating one row.
            clickedPosition = -1;
            payOrder(info);
        } else if (type == 2) {
            codeChecked = false;
            checkQiyiOrder(info);
        } else if (type == 3) {
            NanGuaUtil.showActiveDialog(AccountActivity.this, info.orderID, code, info.payAccount);
        } else if (type == 4) {
            new YoukuActiveDialog(AccountActivity.this, "", info.orderID, info.payAccount).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNanGuaEvent(NanGuaEvent event) {
        waitingNanGua = true;
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNanGuaInstallEvent(NanGuaInstallEvent event) {
        // Retries the last clicked order, if there is one, when this event arrives.
        OrderInfo info = orderAdapter.getOrder(clickedPosition);
        if (info != null) {
            handleOrder(info);
        }
    }

    private void checkQiyiOrder(final OrderInfo info) {
        final String code = info.code;
        // When the condition is false, the code is activated at once without a state query.
        if (AppUtils.isInstalledAtVersion(6, 0)) {
            QiYiUtil.checkOrderState(this, info, new OrderCallback() {
                @Override
                public void onResult(int status) {
                    // The callback may arrive after the activity is destroyed, and it then returns
                    // without touching the list.
                    if (isDestroyed()) {
                        return;
                    }

                    // A status below 1 leads to one activation per check. The row status is
                    // updated either way.
                    if (!codeChecked && status < 1) {
                        LogUtils.log("QiYiUtil", "checkCodeState");
                        activateCode(code);
                        codeChecked = true;
                    }
                    orderAdapter.updateStatus(clickedPosition, status);
                }
            });
        } else {
            activateCode(code);
        }
    }

    private void activateCode(String code) {
        QiYiUtil.skipWithCardSn(this, code);
    }

    private void payOrder(OrderInfo info) {
        Intent intent = TencentUtil.buildActivateIntent(this, info.name, info.orderID, info.payAccount);
        // Request code 100 is matched in onActivityResult so the orders reload after a successful
        // result.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the list unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            presenter.loadOrders();
        }
    }

    @Override
    public void onResult(VipDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels pending order requests so their callbacks do not reach the destroyed page.
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void showOrders(List<OrderInfo> orders, int emptyRes) {
        mLoadingView.setVisibility(View.GONE);

        // A null list means an error, and emptyRes is the message the presenter chose, such as not
        // logged in or a network error. An empty list gets the fixed no-history message.
        if (orders == null) {
            showEmptyState(emptyRes);
        } else if (orders.isEmpty()) {
            showEmptyState(R.string.account_history_empty);
        } else {
            orderAdapter.setOrders(orders);
            // After 500 ms, if no row holds focus, the row at position 0 requests it. The null
            // checks cover the view being gone or not yet laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        View focus = mRecyclerView.getFocusedChild();
                        if (focus == null && mRecyclerView.getLayoutManager() != null) {
                            View child = mRecyclerView.getLayoutManager().findViewByPosition(0);
                            if (child != null) {
                                child.requestFocus();
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    private void showEmptyState(int emptyRes) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(36));
        mEmptyTitleView.setText(getResources().getString(emptyRes));
        mEmptyTitleView.setTextColor(Color.parseColor("#61769d"));
    }

    @Override
    public void showNotLogin() {
        // Clears the session's member info before the header is hidden.
        Session.setVipInfo((VipInfoResp) null);
        hideVipInfo();
        showOrders(null, R.string.account_history_not_login);
    }

    private void hideVipInfo() {
        mVipIcon.setVisibility(View.GONE);
        mVipName.setVisibility(View.GONE);
        mVipAccount.setVisibility(View.GONE);
    }
}
