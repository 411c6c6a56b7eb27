/*
 * Shows the checkout page for a card, where the user picks one discount source, either a coin
 * balance row or one of the listed coupons, and sees the original, discount and payable amounts
 * before opening the pay dialog. Creating the presenter hands it back through onResult, after
 * which initData asks for account info and, once that info exists, the coupon list.
 * onVipInfoLoaded and onCouponListLoaded feed bindWaCoinItem and the selection methods, which rely
 * on the shared fields vipInfo and couponResp both being set. Each row carries its position and
 * its backing object as view tags, and onClick uses them to check one row and write the price into
 * couponResp.card.realPay. Locked rows schedule a list refresh a minute later, and EventBus scan
 * or pay events refresh or close the page.
 */
package com.lordara.video.search.business.coupon;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseConstraintLayout;
import com.lordara.video.search.business.vip.buy.PayDialog;
import com.lordara.video.search.data.UseCouponResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.Coupon;
import com.lordara.video.search.data.event.PayEvent;
import com.lordara.video.search.data.event.QrScanEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.PriceUtils;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.VScrollFrameLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Locale;

public class UseCouponActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, BaseConstraintLayout.ConstraintFocusCallback, UseCouponContract.View2 {

    @Bind(R.id.parent)
    BaseConstraintLayout mParentView;
    @Bind(R.id.image)
    ImageView mImageView;
    @Bind(R.id.merchandise_money)
    TextView mMerchandiseMoney;
    @Bind(R.id.coupon_money)
    TextView mCouponMoney;
    @Bind(R.id.pay_money)
    TextView mPayMoney;
    @Bind(R.id.container)
    VScrollFrameLayout mContainerView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.loading_view)
    View mLoadingView;

    @Bind(R.id.btn_pay)
    Button mPayButton;

    /**
     * Set by onResult, which the presenter's constructor calls during initData.
     */
    private UseCouponContract.Presenter presenter;

    private int cardId;
    /**
     * Coupon id passed to PayDialog. 0 means no coupon, which is also its value while the coin row
     * is selected.
     */
    private int couponId = 0;
    private int videoId;
    private String videoName;
    private VipInfoResp vipInfo;
    private UseCouponResp couponResp;
    /**
     * False while a list load clicks the preselected row in code, so that click is not reported as
     * a user choice. onClick sets it back to true after handling a tagged row.
     */
    private boolean userSelect = true;
    /**
     * Lets the first programmatic selection still be reported. Once any selection has been
     * reported, it stays false.
     */
    private boolean firstSelectPending = true;
    /**
     * Set when any coupon is locked or coins are frozen, which schedules a list refresh after 60
     * seconds.
     */
    private boolean hasLockedCoupon = false;
    /**
     * Child index in mContainerView of the checked row. Index 0 is the coin row when that row is
     * shown.
     */
    private int selectedIndex = 0;
    /**
     * Amount and name of the current selection, sent with both the select report and the
     * confirm-pay report.
     */
    private String selectedAmount;
    private String selectedName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The constructor passes itself to onResult, so presenter is set before readIntentArgs
        // calls requestVipInfo through it.
        new UseCouponPresenter(this);
        EventBus.getDefault().register(this);
        readIntentArgs();
        mParentView.setOnGlobalChangeCallBack(this);
        // With cached account info the list can load at once. Otherwise onVipInfoLoaded requests
        // it when the info arrives.
        if (vipInfo != null) {
            String tag = presenter.requestUseCouponList(cardId);
            requestTags.add(tag);
        }
        mPayButton.requestFocus();
    }


    private void readIntentArgs() {
        // CardId and CouponId default to 0 and videoId to -1 when they are absent.
        cardId = getIntent().getIntExtra("CardId", 0);
        videoId = getIntent().getIntExtra("videoId", -1);
        videoName = getIntent().getStringExtra("videoName");
        couponId = getIntent().getIntExtra("CouponId", 0);
        // The cached info is used first, and a fresh copy is still requested on every opening.
        vipInfo = Session.getVipInfo();
        requestVipInfo();
    }

    private void requestVipInfo() {
        String tag = presenter.requestVipInfo();
        requestTags.add(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onResult(UseCouponContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCouponListLoaded(String tag, UseCouponResp result) {
        // The loading view is hidden even for a null result, so a failed load ends the spinner and
        // leaves the rows as they were.
        requestTags.remove(tag);
        mLoadingView.setVisibility(View.GONE);
        mParentView.setVisibility(View.VISIBLE);
        if (result == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Every load, including the one-minute refresh, rebuilds the rows and resets the scroll
        // offset.
        mContainerView.removeAllViews();
        mContainerView.scrollTo(0, 0);
        // A preselected coupon from the intent wins over the server's default, which is applied
        // only on the first load.
        if (couponId <= 0 && couponResp == null) {
            couponId = result.couponId;
        }
        couponResp = result;
        // Prices start at the full card price with no discount. The selection click further down
        // lowers them.
        mCouponMoney.setText("-￥0.00");
        float pay = PriceUtils.parsePrice(couponResp.card.price);
        mPayMoney.setText(String.format(Locale.CHINA, "￥%.2f", pay));
        couponResp.card.realPay = couponResp.card.price;
        mMerchandiseMoney.setText(String.format(Locale.CHINA, "￥%s", result.card.price));
        GlideUtils.getRequestManager(this).load(result.cardPic)
                .placeholder(R.drawable.bg_default_coupon_item)
                .into(mImageView);
        selectedIndex = 0;
        // Reset before the coin row is built, because bindWaCoinItem sets it again when coins are
        // frozen.
        hasLockedCoupon = false;
        // The coin row is hidden only for a card of type 3 whose response reports useCoin() as
        // false. In every other case it sits at child 0 and shifts the coupon indices up by one.
        boolean enableFcBanner = result.card.type == 3 && !couponResp.useCoin();
        boolean showFcBanner = true;
        if (enableFcBanner) {
            showFcBanner = false;
        }
        if (showFcBanner) {
            View coinItem = createWaCoinItem();
            coinItem.setTag(R.id.key_item_position, 0);
            mContainerView.addView(coinItem, 0, new FrameLayout.LayoutParams(534, 122));
        }
        if (result.list != null && result.list.size() > 0) {
            for (int i = 0; i < result.list.size(); i++) {
                int index = showFcBanner ? i + 1 : i;
                Coupon coupon = result.list.get(i);
                // Status 1 marks a locked coupon. It counts toward the refresh and can never
                // become the preselected row.
                if (coupon.status == 1) {
                    hasLockedCoupon = true;
                } else {
                    if (coupon.couponId == couponId) {
                        selectedIndex = index;
                    }
                }
                View couponItem = createCouponItem(coupon);
                couponItem.setTag(R.id.key_item_position, index);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(534, 122);
                // Rows are stacked by top margin. With the coin row shown, coupons 0, 1 and 2 land
                // at indices 1, 2 and 3, with tops 122, 244 and 366.
                lp.topMargin = index * 122;
                mContainerView.addView(couponItem, index, lp);
            }
        }
        // The preselected row is clicked in code, which reuses onClick to set the check marks and
        // prices. selectedIndex stays 0 when no unlocked coupon matches couponId.
        if (mContainerView.getChildCount() > selectedIndex) {
            userSelect = false;
            mContainerView.getChildAt(selectedIndex).performClick();
            //选中项位于第四项之后时，滚动列表使其停在可视区域的第四个位置
            if (selectedIndex > 3) {
                // For selectedIndex 6 the list scrolls by (6 - 3) * 122 = 366 pixels.
                mContainerView.smoothScrollBy(0, (selectedIndex - 3) * 122);
            }
        }
        // Reached only when the coin row is hidden and there are no coupons. The placeholder image
        // has no tags and no listeners.
        if (mContainerView.getChildCount() == 0) {
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.non_coupon_icon);
            mContainerView.addView(imageView);

        }
        //存在使用中的项时，一分钟后重新请求优惠券列表
        if (hasLockedCoupon) {
            // onHandleMessage answers this message with a new list request, and that reload can
            // schedule the next one.
            handler.sendEmptyMessageDelayed(0x3E9, 60000L);
        }
    }

    @Override
    public void onVipInfoLoaded(String tag, VipInfoResp result) {
        requestTags.remove(tag);
        // listWaiting means initData skipped the list request for lack of cached info, so the list
        // is requested here instead.
        boolean listWaiting = vipInfo == null;
        vipInfo = result;
        // A null result (a 403, or a failure with no cached info) closes the page.
        if (vipInfo == null) {
            finish();
        } else {
            if (listWaiting) {
                String listTag = presenter.requestUseCouponList(cardId);
                requestTags.add(listTag);
            }
            // When the rows already exist, the coin row is rebound with the new balance. If it is
            // the current selection, the prices are recomputed.
            View coinItem = mContainerView.getChildAt(0);
            if (coinItem != null && coinItem.getTag(R.id.coupon_type) instanceof VipInfoResp) {
                bindWaCoinItem(coinItem);
                if (selectedIndex == 0) {
                    selectWaCoin();
                }
            }
        }
    }

    private View createWaCoinItem() {
        View item = LayoutInflater.from(this).inflate(R.layout.item_use_coupon, null);
        item.findViewById(R.id.coupon_layout).setBackgroundResource(R.drawable.bg_use_coupon_wamoney);
        bindWaCoinItem(item);
        // The tag marks the coin row for onClick and onVipInfoLoaded. Only its type is checked,
        // and the amounts are read from the vipInfo field.
        item.setTag(R.id.coupon_type, vipInfo);
        return item;
    }

    /**
     * Needs vipInfo and couponResp both set. freezeCoins is compared with the balance times 100:
     * for a balance of 5.00 and 200 frozen coins, 3.00 remains and goes to getWaCoin, while 500 or
     * more frozen coins lock the whole balance.
     */
    private void bindWaCoinItem(View item) {
        TextView name = (TextView) item.findViewById(R.id.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(26));
        float oCoin = vipInfo.balance;
        if (couponResp.freezeCoins > 0) {
            if (couponResp.freezeCoins < Math.round(oCoin * 100)) {
                oCoin = oCoin - couponResp.freezeCoins / 100f;
                float money = couponResp.getWaCoin(oCoin);
                float amount = 100f * money;
                // The second line shows the minutes left plus one. The spans color it and shrink
                // it from the newline to the end.
                String text = String.format(Locale.CHINA, "用%.0f哇币抵%.2f元", amount, money) + "\n(部分哇币使用中，" + (couponResp.freezeMin + 1) + "分钟后恢复)";
                int semiPosition = text.indexOf("\n");
                SpannableString rawString = new SpannableString(text);
                rawString = SpanUtil.setColor(rawString, Color.parseColor("#a1f756"), semiPosition, rawString.length());
                name.setText(SpanUtil.setAbsoluteSize(rawString, LayoutUtils.INSTANCE.getRealSize(20), semiPosition, rawString.length()));
                // A partial freeze stays selectable but still triggers the one-minute refresh.
                hasLockedCoupon = true;
                item.setOnClickListener(this);
            } else {
                // With every coin frozen, the row shows the raw balance and the locked mask and
                // gets no click listener, so it cannot be checked.
                String text = String.format(Locale.CHINA, "用%.0f哇币抵%.2f元", oCoin * 100, oCoin);
                name.setText(text);
                View usingLayout = item.findViewById(R.id.using_layout);
                usingLayout.setVisibility(View.VISIBLE);
                usingLayout.setBackgroundResource(R.drawable.bg_use_coupon_wa_mask);
                TextView usingLabel = (TextView) item.findViewById(R.id.tv_using);
                usingLabel.setText(getResources().getString(R.string.wa_icon_using));
                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(String.format(Locale.CHINA, "%d分钟后，可重新选择", couponResp.freezeMin + 1));
                hasLockedCoupon = true;
            }
        } else {
            float money = couponResp.getWaCoin(oCoin);
            float amount = 100f * money;
            String text = String.format(Locale.CHINA, "用%.0f哇币抵%.2f元", amount, money);
            name.setText(text);
            item.setOnClickListener(this);
        }
        // Every variant takes focus, so a locked row can still move the highlight.
        item.setOnFocusChangeListener(this);
    }

    private View createCouponItem(Coupon coupon) {
        View item = LayoutInflater.from(this).inflate(R.layout.item_use_coupon, null);
        View couponLayout = item.findViewById(R.id.coupon_layout);
        couponLayout.setBackgroundResource(R.drawable.bg_use_coupon_item);
        TextView money = (TextView) item.findViewById(R.id.money);
        money.setText(String.format("%s", coupon.price));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Aurora Bold Condensed BT.ttf");
        money.setTypeface(tf);
        // Type 2 is a discount rate: a price of 85 shows as 8.5 next to the 折 label. Other types
        // show the amount itself with one decimal.
        if (coupon.couponType == 2) {
            money.setText(String.format(Locale.CHINA, "%.1f", coupon.price / 10f));
        } else {
            money.setText(String.format(Locale.CHINA, "%.1f", coupon.price));
        }
        TextView name = (TextView) item.findViewById(R.id.name);
        name.setText(coupon.couponType == 2 ? "折优惠券" : "元优惠券");
        // A locked coupon gets the mask and the minutes left plus one, and no click listener.
        if (coupon.status == 1) {
            View usingLayout = item.findViewById(R.id.using_layout);
            usingLayout.setVisibility(View.VISIBLE);
            usingLayout.setBackgroundResource(R.drawable.bg_use_coupon_item_mask);
            TextView time = (TextView) item.findViewById(R.id.time);
            time.setText(String.format(Locale.CHINA, "%d分钟后，可重新选择", coupon.freezeMin + 1));
        } else {
            item.setOnClickListener(this);
        }
        // onClick reads this Coupon tag to price the selection.
        item.setTag(R.id.coupon_type, coupon);
        item.setOnFocusChangeListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Relies on each row's position tag matching its child index. The loop checks that row and
        // unchecks all the others.
        int position = (int) v.getTag(R.id.key_item_position);
        for (int i = 0; i < mContainerView.getChildCount(); i++) {
            View item = mContainerView.getChildAt(i);
            ImageView check = (ImageView) item.findViewById(R.id.check);
            if (position == i) {
                selectedIndex = position;
                check.setImageResource(R.drawable.ic_checked);
                Object coupon = item.getTag(R.id.coupon_type);
                if (coupon != null) {
                    if (coupon instanceof VipInfoResp) {
                        selectWaCoin();
                    } else if (coupon instanceof Coupon) {
                        selectCoupon((Coupon) coupon);
                    }
                    // Programmatic clicks from a list load are reported only the first time. User
                    // clicks are always reported.
                    if (userSelect || firstSelectPending) {
                        firstSelectPending = false;
                        DplusReportHelper.reportCouponSelect(selectedName, selectedAmount, videoId, videoName);
                    }
                    userSelect = true;
                }
            } else {
                check.setImageResource(R.drawable.ic_uncheck);
            }
        }
    }

    /**
     * Follows the same three cases as bindWaCoinItem, and a full freeze leaves the discount at 0.
     * For a price of 30.00 and getWaCoin returning 3.00, the page shows -￥3.00 and ￥27.00, and
     * realPay becomes 27.00.
     */
    private void selectWaCoin() {
        if (couponResp == null || vipInfo == null) {
            return;
        }
        float oCoin = vipInfo.balance;
        float myCoin = 0f;
        float pay = PriceUtils.parsePrice(couponResp.card.price);
        if (couponResp.freezeCoins > 0) {
            if (couponResp.freezeCoins < Math.round(oCoin * 100)) {
                oCoin = oCoin - couponResp.freezeCoins / 100f;
                myCoin = couponResp.getWaCoin(oCoin);
            }
        } else {
            myCoin = couponResp.getWaCoin(oCoin);
        }
        mCouponMoney.setText(String.format("-￥%s", String.format(Locale.CHINA, "%.2f", myCoin)));
        pay -= myCoin;
        mPayMoney.setText(String.format(Locale.CHINA, "￥%.2f", pay));
        couponResp.card.realPay = String.format(Locale.CHINA, "%.2f", pay);
        selectedAmount = String.format(Locale.CHINA, "%.2f", myCoin);
        selectedName = "哇币";
        // Coins and a coupon exclude each other, so choosing coins sends coupon id 0 to PayDialog.
        couponId = 0;
    }

    private void selectCoupon(Coupon coupon) {
        // The report fields are set even while couponResp is null. Prices change only once
        // couponResp exists.
        selectedAmount = coupon.getPriceText() + (coupon.couponType == 2 ? "折" : "元");
        selectedName = coupon.name;
        if (couponResp != null) {
            couponId = coupon.couponId;
            mCouponMoney.setText(String.format(Locale.CHINA, "-￥%.2f", coupon.cutPrice));
            float pay = PriceUtils.parsePrice(couponResp.card.price);
            // cutPrice is the money taken off for every coupon type. A 30.00 card with a cutPrice
            // of 4.5 pays 25.50.
            pay -= coupon.cutPrice;
            mPayMoney.setText(String.format(Locale.CHINA, "￥%.2f", pay));
            couponResp.card.realPay = String.format(Locale.CHINA, "%.2f", pay);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus moves the highlight. The row's rect from the list is offset by
            // the image's right edge before being handed to the focus view.
            Rect rect = mContainerView.getFocusRect(v, 0);
            rect.offset(mImageView.getRight(), 0);
            mFocusView.setFocusRect(rect);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // The delayed refresh that is scheduled when a row is locked.
            case 0x3E9:
                String tag = presenter.requestUseCouponList(cardId);
                requestTags.add(tag);
                break;
        }
    }


    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null) {
            return;
        }
        // Focus moving outside the list, for instance to the pay button, calls initView on the
        // highlight. A null new focus is ignored.
        if (!LayoutUtils.INSTANCE.isChildView(newFocus, mContainerView)) {
            mFocusView.initView();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View proposed, int direction) {
        // Moving up from the pay button lands on the last row, after the list scrolls to its end
        // so that row is visible. Other moves are not intercepted here.
        if (mPayButton.equals(focused) && direction == View.FOCUS_UP) {
            mContainerView.scrollTo(0, mContainerView.getMaxScrollDistance());
            return mContainerView.getChildAt(mContainerView.getChildCount() - 1);
        }
        return null;
    }

    @OnClick(R.id.btn_pay)
    public void onClick() {
        if (couponResp != null) {
            new PayDialog(this, couponResp.card, couponId, videoId, videoName).show();
            DplusReportHelper.reportMemberConfirmPay(videoId, videoName, selectedName, selectedAmount, couponResp.card.name);
        }
    }

    @OnFocusChange(R.id.btn_pay)
    public void onFocusChange(boolean hasFocus, View v) {
        // The focused button text grows from 36 to 40, each size scaled through getRealSize.
        mPayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, hasFocus ? LayoutUtils.INSTANCE.getRealSize(40) : LayoutUtils.INSTANCE.getRealSize(36));
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPayEvent(PayEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onQrScanEvent(QrScanEvent event) {
        // Both requests run again, and their callbacks rebuild the rows and the coin balance.
        if (presenter != null) {
            String tag = presenter.requestUseCouponList(cardId);
            requestTags.add(tag);
            requestVipInfo();
        }
    }
}
