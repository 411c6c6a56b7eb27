/*
 * Shows a row of VIP cards and a row of coupons for one card type, and handles coupon claims,
 * login and opening the coupon-use screen for a chosen card. initData reads the card type and
 * video extras, starts BuyPresenter and registers for EventBus. The BuyContractView callbacks
 * showSalesInfo and showCouponResult build and update the coupon row, while onUpdateVipCardEvent
 * builds or rebinds the card row from Session. A click made while logged out is kept in
 * clickedCard or clickedCouponView, and onLoginEvent replays it once login info arrives. The
 * loading overlay stays up until both rows are built, and dispatchKeyEvent with onFocusChange
 * moves D-pad focus between the rows and places the shared focus frame.
 */
package com.lordara.video.search.business.vip.buy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.coupon.UseCouponActivity;
import com.lordara.video.search.data.GetCouponResp;
import com.lordara.video.search.data.SalesInfoResp;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.data.bean.CouponItem;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.PayEvent;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.data.event.UpdateVipCardEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PriceUtils;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.SignRequester;
import com.lordara.video.search.utils.request.VipCardsRequester;
import com.lordara.video.search.view.HScrollLinearLayout;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.lordara.video.search.view.focus.DrawableFocusView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.Locale;

/**
 * 购买会员页面
 */
public class PayActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, BuyContract.BuyContractView {

    private static final String TAG = "WaPayActivity";
    @Bind(R.id.pay_coupon_container)
    HScrollLinearLayout couponContainerView;
    @Bind(R.id.card_container_view)
    LinearLayout cardContainerView;
    private BuyContract.BuyContractPresenter presenter;
    @Bind(R.id.iv_pay_bg)
    ImageView ivPayBg;
    private int videoId;
    private String videoName;
    @Bind(R.id.pay_focus_view)
    DrawableFocusView payFocusView;
    @Bind(R.id.ll_pay_loading)
    LinearLayout llPayLoading;
    /**
     * Reused on each focus change; it holds the focused view's on-screen bounds, which
     * updateFocusRect widens before handing them to payFocusView.
     */
    private Rect focusRect = new Rect();
    private View focusedView;
    private Typeface priceTypeface;
    private LayoutInflater inflater;
    private ImageView walletStatusView;
    private View walletCouponView;
    /**
     * The last focused card and coupon views, kept so that D-pad up and down in dispatchKeyEvent
     * return to the last position in the other row.
     */
    private View focusedCardView;
    private View focusedCouponView;
    /**
     * The coupon view whose click is pending; showCouponResult checks responses against its tag,
     * and onLoginEvent replays the claim after login. Every click clears it first.
     */
    private View clickedCouponView;
    private LoginDialog loginDialog;
    /**
     * Null until the first showSalesInfo call, which uses this to tell the first load from a
     * reload.
     */
    private SalesInfoResp salesInfo;
    private int vipCardType;
    /**
     * Clicks are handled, and the loading overlay hides, only once both flags are true.
     */
    private boolean cardsLoaded = false;
    private boolean couponsLoaded = false;
    /**
     * A card clicked while logged out; onLoginEvent reopens it through onCardClick once login
     * succeeds.
     */
    private VipCard clickedCard;
    private boolean loggedIn = false;
    /**
     * Ids of the last clicked card or coupon, where 0 means none. When a row is built, the child
     * whose id matches requests focus. Each click sets one of these ids and zeroes the other.
     */
    private int focusedCardId = 0;
    private int focusedCouponId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stays visible until updateLoadingState sees that both the card row and the coupon row
        // are built.
        llPayLoading.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // Missing extras default to card type 0 and video id -1.
        vipCardType = intent.getIntExtra("VipCardType", 0);
        videoId = intent.getIntExtra("videoId", -1);
        videoName = intent.getStringExtra("videoName");
        inflater = LayoutInflater.from(this);
        priceTypeface = Typeface.createFromAsset(getAssets(), "fonts/Aurora Bold Condensed BT.ttf");

        // The local instance is not stored; the presenter field is assigned only in setPresenter,
        // and onLoginEvent and onDestroy use that field.
        BuyPresenter buyPresenter = new BuyPresenter(this, vipCardType);
        buyPresenter.onStart();

        payFocusView.setDrawable(R.drawable.ic_default_round_focus);
        couponContainerView.setGravity(Gravity.CENTER_HORIZONTAL);
        // onDestroy undoes this registration; the @Subscribe methods below run only while it is in
        // place.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so a login or logout made on another screen is seen before
        // the next click.
        loggedIn = Session.getVipInfo() != null;

        final VipCardsRequester vipCardRequester = new VipCardsRequester();
        vipCardRequester.requestVipCards(vipCardType);
    }

    @Override
    public void showSalesInfo(SalesInfoResp salesInfoResp) {
        // salesInfo is null only before the first response. A non-null value therefore means the
        // coupon row already exists, and only statuses are updated; the background image and
        // coupon views are built once.
        boolean isReloadData = salesInfo != null;
        this.salesInfo = salesInfoResp;
        LogUtils.log(TAG, "updateView:" + salesInfoResp);
        if (isReloadData) {
            refreshCouponStatus(salesInfoResp.list);
        }else {
            GlideUtils.getRequestManager(this)
                    .load(salesInfoResp.cardPic)
                    .into(ivPayBg);
            addCoupons(salesInfoResp.list);
        }
    }

    /** 更新因登陆后的优惠券状态 */
    private void refreshCouponStatus(List<CouponItem> newCouponItems) {
        // Matches each existing view to the new list by couponId and rebinds only views whose
        // status changed. No views are added or removed here. The wallet view has no tag and is
        // skipped.
        for (int i = 0; i < couponContainerView.getContainerChildCount(); i++) {
            View couponContainer = couponContainerView.getItemAt(i);
            if (couponContainer.getTag() == null || !(couponContainer.getTag() instanceof CouponItem)) continue;
            CouponItem oldItem = (CouponItem) couponContainer.getTag();
            for (CouponItem newItem : newCouponItems) {
                if (newItem.couponId == oldItem.couponId  && newItem.status != oldItem.status) {
                    updateCouponStatus(couponContainer, newItem);
                    // Replacing the tag lets later comparisons and clicks see the new status.
                    couponContainer.setTag(newItem);
                    break;
                }
            }
        }
    }

    private void updateCouponStatus(View view, CouponItem item) {
        TextView couponStatus = (TextView) view.findViewById(R.id.tv_coupon_status);
        ImageView couponStatusIcon = (ImageView) view.findViewById(R.id.iv_coupon_status);
        couponStatus.setText(item.getStatusText());
        // Status 2 shows the ic_coupon_get icon; any other status hides the icon.
        if (item.status == 2) {
            couponStatusIcon.setVisibility(View.VISIBLE);
            couponStatusIcon.setImageResource(R.drawable.ic_coupon_get);
        } else {
            couponStatusIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCouponResult(GetCouponResp result) {
        // A null or failed response only shows a toast, and no pending state is cleared.
        if (result == null || result.isFailure()) {
            ToastUtils.showShort("领取失败");
            return;
        }
        LogUtils.log(TAG, "GetCouponResp=" + result + ",clickCouponView=" + clickedCouponView);
        if (clickedCouponView == null) return;
        CouponItem curCouponItem = (CouponItem) clickedCouponView.getTag();
        LogUtils.log(TAG, "curId=" + curCouponItem.couponId + ",respId=" + result.couponId);
        // Drops a response for a coupon other than the one on the last clicked view, for example
        // when another coupon was clicked in the meantime.
        if (curCouponItem.couponId != result.couponId) return;
        // Codes 0 and 6005 show the existing icon, set status 2 and request the card list again.
        // Codes 6003 and 6004 switch the icon to ic_coupon_none and also set status 2. Other codes
        // change nothing. Once status is 2, onCouponClick no longer claims this coupon.
        if ((result.code == 0 || result.code == 6005)) {
            clickedCouponView.findViewById(R.id.iv_coupon_status).setVisibility(View.VISIBLE);
            curCouponItem.status = 2;
            clickedCouponView.setTag(curCouponItem);
            VipCardsRequester vipCardRequester = new VipCardsRequester();
            vipCardRequester.requestVipCards(vipCardType);
        } else if (result.code == 6003 || result.code == 6004) {
            ImageView couponStatus = (ImageView) clickedCouponView.findViewById(R.id.iv_coupon_status);
            couponStatus.setVisibility(View.VISIBLE);
            couponStatus.setImageResource(R.drawable.ic_coupon_none);
            curCouponItem.status = 2;
            clickedCouponView.setTag(curCouponItem);
        }
    }

    private void addCoupons(List<CouponItem> items) {
        // The wallet view is added first, so it sits at the left end of the row. It is added only
        // while logged out and when salesInfo.signPic is non-empty.
        if (!loggedIn && !TextUtils.isEmpty(salesInfo.signPic)) {
            walletCouponView = createWalletCouponView();
            walletCouponView.setId(R.id.coupon_wa);
            // Pointing next-focus at itself stops D-pad left from leaving the row. It does the
            // same for D-pad right when no coupons follow.
            walletCouponView.setNextFocusLeftId(walletCouponView.getId());
            if (items.isEmpty()) {
                walletCouponView.setNextFocusRightId(walletCouponView.getId());
            }
            couponContainerView.addItem(walletCouponView);
        }
        for (int i = 0; i < items.size(); i++) {
            CouponItem item = items.get(i);
            View child = createCouponView(item, i);
            // Coupon views take their list index as their id, so the self-pointing next-focus ids
            // refer to these positions.
            child.setId(i);
            // The first coupon blocks D-pad left only when no wallet view precedes it; otherwise
            // left moves onto the wallet view.
            if (i == 0 && walletCouponView == null) {
                child.setNextFocusLeftId(child.getId());
            }
            if (i == items.size() - 1) {
                child.setNextFocusRightId(child.getId());
            }
            // Gives focus to the coupon whose couponId equals focusedCouponId. Because 0 means
            // none, only a coupon whose id is 0 matches the default.
            if(focusedCouponId == item.couponId) {
                child.requestFocus();
            }
            couponContainerView.addItem(child);
        }
        // The row is marked done even when items is empty.
        couponsLoaded = true;
        updateLoadingState();
    }

    private View createWalletCouponView() {
        View view = inflater.inflate(R.layout.item_get_wa_money_layout, null);
        ImageView waImageView = (ImageView) view.findViewById(R.id.iv_wa_img);
        walletStatusView = (ImageView) view.findViewById(R.id.iv_wa_status);
        // The view gets a fixed 334 by 135 pixel size, the same as coupon views, without
        // LayoutUtils scaling.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(334, 135);
        view.setLayoutParams(layoutParams);
        GlideUtils.getRequestManager(this)
                .load(salesInfo.signPic)
                .placeholder(R.drawable.bg_default_coupon_item)
                .error(R.drawable.bg_default_coupon_item)
                .into(waImageView);
        // The view gets no tag; onFocusChange and dispatchKeyEvent use the null tag to treat it as
        // part of the coupon row.
        view.setOnFocusChangeListener(this);
        // Clearing focusedCardId and the pending card and coupon stops onLoginEvent from replaying
        // an older click. While logged out, this opens the login dialog with the coupon flag set
        // to true. A logged-in user marked isNew requests signing; any other logged-in user only
        // sees the status icon.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedCardId = 0;
                clickedCouponView = null;
                clickedCard = null;
                if (!loggedIn) {
                    showLoginDialog("微信扫码，立即领取优惠券", true);
                    DplusReportHelper.reportCouponClaim("哇币", "", videoId, videoName);
                } else {
                    if (Session.getVipInfo().isNew) {
                        requestSign();
                    } else {
                        walletStatusView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return view;
    }

    private void requestSign() {
        final SignRequester signRequester = new SignRequester();
        // Only a successful response posts a SignEvent, which onSignEvent handles; an unsuccessful
        // one does nothing.
        signRequester.requestSign(new SignRequester.SignListener() {
            @Override
            public void onSignResult(SignResp resp) {
                if (resp.isStatus()) {
                    EventBus.getDefault().post(new SignEvent(resp.getNumber(), resp.getVipInfo()));
                }
            }
        });
    }

    private View createCouponView(CouponItem item, int position) {
        final View view = inflater.inflate(R.layout.item_get_coupon_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(334, 135);
        // Only the coupon at position 0 while logged in is left without the 30 pixel start margin.
        if (!loggedIn || position != 0) {
            layoutParams.setMarginStart(30);
        }
        view.setLayoutParams(layoutParams);
        // The coupon picture is set as the view's background asynchronously, once Glide delivers
        // it.
        GlideUtils.getRequestManager(this)
                .load(item.couponPic)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(resource);
                    }

                });
        TextView priceLabelView = (TextView) view.findViewById(R.id.tv_coupon_price_label);
        TextView priceView = (TextView) view.findViewById(R.id.tv_coupon_price);
        TextView priceUnitView = (TextView) view.findViewById(R.id.tv_coupon_unit);
        TextView nameView = (TextView) view.findViewById(R.id.tv_coupon_name);
        TextView expiresView = (TextView) view.findViewById(R.id.tv_coupon_expires);
        TextView couponStatus = (TextView) view.findViewById(R.id.tv_coupon_status);
        ImageView couponStatusIcon = (ImageView) view.findViewById(R.id.iv_coupon_status);

        // couponType 2 hides the price label and shows the unit view; all other types do the
        // reverse.
        priceLabelView.setVisibility(item.couponType == 2 ? View.GONE : View.VISIBLE);
        priceUnitView.setVisibility(item.couponType == 2 ? View.VISIBLE : View.GONE);
        priceView.setText(buildPriceSpan(item));
        priceView.setTypeface(priceTypeface);
        nameView.setText(buildTitleSpan(item.name));
        expiresView.setText("有效期至：" + item.getExpiresDate());
        couponStatus.setText(item.getStatusText());
        if (item.status == 2) {
            couponStatusIcon.setVisibility(View.VISIBLE);
            couponStatusIcon.setImageResource(R.drawable.ic_coupon_get);
        } else {
            couponStatusIcon.setVisibility(View.GONE);
        }
        // onClick, refreshCouponStatus and showCouponResult identify the coupon by this CouponItem
        // tag.
        view.setTag(item);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        return view;
    }

    private SpannableString buildTitleSpan(String name) {
        SpannableString spannableString = new SpannableString(name);
        int size;
        // Names of 6, 7 or 8 characters get sizes 20, 18 or 16, scaled through getRealSize, so
        // longer names shrink. Names of any other length keep the view's text size.
        if (name.length() == 6) {
            size = 20;
        } else if (name.length() == 7) {
            size = 18;
        } else if (name.length() == 8) {
            size = 16;
        } else {
            size = 0;
        }
        if (size > 0) {
            SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(size), 0, name.length());
        }
        return spannableString;
    }

    private SpannableString buildPriceSpan(CouponItem item) {
        // For couponType 2 the stored price is divided by 10 before display, so 85 becomes 8.5.
        // Whole values drop the decimal part, so 90 becomes "9".
        float priceF = item.couponType == 2 ? item.price / 10.0F : item.price;
        String priceStr;
        if (priceF == (int) priceF) {
            priceStr = (int) priceF + "";
        } else {
            priceStr = priceF + "";
        }
        SpannableString spannableString = new SpannableString(priceStr);

        // A string of 1 character gets size 85, and a string of 2 or 3 characters gets 65; 4 or
        // more keep the view's size. The part from the dot onward is then resized: 50 when the
        // string is shorter than 4 characters, 40 otherwise. For example, "8.5" is 3 long, so the
        // whole string is set to 65 and then ".5" to 50.
        if (spannableString.length() < 4) {
            int size;
            if (spannableString.length() == 1) {
                size = 85;
            } else {
                size = 65;
            }
            SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(size), 0, priceStr.length());
        }
        int dotPosition = priceStr.indexOf(".");
        if (dotPosition >= 0) {
            int size;
            if (spannableString.length() < 4) {
                size = 50;
            } else {
                size = 40;
            }
            SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(size), dotPosition, priceStr.length());
        }
        return spannableString;
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        // loggedIn is refreshed even when event.info is null; only a non-null info starts the
        // reload and the replay.
        loggedIn = Session.getVipInfo() != null;
        if (event.info != null) {
            DplusReportHelper.reportMemberPurchaseScanLogin(vipCardType, videoId, videoName);
            // Sales info and cards are requested again. Then a pending coupon with status 1 is
            // claimed, and a pending card is reopened through onCardClick.
            this.presenter.loadSalesInfo();
            final VipCardsRequester vipCardRequester = new VipCardsRequester();
            vipCardRequester.requestVipCards(vipCardType);
            if (clickedCouponView != null) {
                CouponItem couponItem = (CouponItem) clickedCouponView.getTag();
                if (couponItem.status == 1) {
                    presenter.selectCoupon(couponItem);
                }
            }
            if (clickedCard != null) {
                onCardClick(clickedCard);
            }
            // A logged-in user who is not marked isNew gets the wallet status icon straight away.
            if (walletCouponView != null && !event.info.isNew) {
                walletStatusView.setVisibility(View.VISIBLE);
            }
        }
        // If the dialog is still showing, it is closed after 500 ms, whether or not login info
        // arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSignEvent(SignEvent event) {
        LogUtils.log(TAG, "onSignEvent:" + Session.getVipInfo());
        // Both branches show the wallet status icon; nothing happens when there is no vip info or
        // no wallet view.
        if (Session.getVipInfo() != null) {
            if (Session.getVipInfo().isNew && walletCouponView != null) {
                walletStatusView.setVisibility(View.VISIBLE);
                LogUtils.log(TAG, "哇币已领取");
            } else if (walletCouponView != null) {
                walletStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPayEvent(PayEvent event) {
        LogUtils.log("PayActivity", "onPayEvent finish self");
        // Any PayEvent closes this screen; the isDestroyed check skips finish on an activity that
        // is already destroyed.
        if (!isDestroyed()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onUpdateVipCardEvent(UpdateVipCardEvent event) {
        LogUtils.log(TAG, "onUpdateVipCardEvent");
        // When there are no card views yet, the list is built and the container gets focus.
        // Afterwards, existing views are rebound by card id, and cards that were added to or
        // removed from the new list do not change the row.
        List<VipCard> newCards = Session.getVipCards(vipCardType);
        int count = cardContainerView.getChildCount();
        if (count <= 0) {
            addCards(newCards);
            cardContainerView.requestFocus();
        } else {
            for (int i = 0; i < count; i++) {
                View view = cardContainerView.getChildAt(i);
                Object object = view.getTag();
                if (object != null && object instanceof VipCard) {
                    VipCard oldVipCard = (VipCard) object;
                    for (VipCard cardInfo : newCards) {
                        if (cardInfo.id == oldVipCard.id) {
                            bindCardView(view, cardInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void addCards(List<VipCard> vipCardList) {
        boolean hasCoupon = false;
        for (int i = 0; i < vipCardList.size(); i++) {
            View view = inflater.inflate(R.layout.layout_pay_card_item, null);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            // Card views use their index as their id, so the self-pointing next-focus ids block
            // D-pad left on the first card and D-pad right on the last.
            view.setId(i);
            if (i == 0) {
                view.setNextFocusLeftId(view.getId());
            }
            if (i == vipCardList.size() - 1) {
                view.setNextFocusRightId(view.getId());
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(320, 290);
            // Each card is 320 by 290, with 60 between cards and 25 above and below, converted by
            // getRealParams before it is added.
            layoutParams.setMargins(i == 0 ? 0 : 60, 25, 0, 25);
            cardContainerView.addView(view, i, LayoutUtils.INSTANCE.getRealParams(layoutParams));
            VipCard priceInfo = vipCardList.get(i);
            // Gives focus to the card whose id equals focusedCardId, the card last clicked.
            if (focusedCardId == priceInfo.id) {
                view.requestFocus();
            }
            hasCoupon = hasCoupon || priceInfo.amount > 0;
            bindCardView(view, priceInfo);
        }
        // When no card has a positive amount, no card is focusable, and payFocusView.initView is
        // called instead.
        if (!hasCoupon) {
            payFocusView.initView();
        }
        cardsLoaded = true;
        updateLoadingState();
    }

    private void updateLoadingState() {
        if (cardsLoaded && couponsLoaded) {
            llPayLoading.setVisibility(View.GONE);
        }
    }

    private void bindCardView(View view, VipCard item) {
        ImageView cardIcon = (ImageView) view.findViewById(R.id.card_icon);
        ImageView soldOutType = (ImageView) view.findViewById(R.id.card_sell_out);

        TextView cardPrice = (TextView) view.findViewById(R.id.card_price);
        TextView cardOldPrice = (TextView) view.findViewById(R.id.card_msg);
        int color;
        // The price colour depends on vipCardType: types 2 and 1 each pick their own colour, and
        // any other type uses white.
        if (vipCardType == 2) {
            color = R.color.qiyi_col;
        } else if (vipCardType == 1) {
            color = R.color.tx_col;
        } else {
            color = R.color.white;
        }
        cardPrice.setTextColor(getResources().getColor(color));
        String optimalPrice = item.optimalPrice;
        // The unformatted optimalPrice is stored as the real payment, before the display rounding
        // below.
        item.setRealPay(optimalPrice);

        view.setTag(item);
        float price = PriceUtils.parsePrice(optimalPrice);
        // Prices of 10 or more are shown with one decimal. When the string contains a dot and
        // doesn't end in "0", 0.1 is added first. For example, if parsePrice gives 12.34, it
        // becomes 12.44 and is shown as "12.4", while "15" is shown as "15.0". Prices below 10 are
        // shown as given. Locale.CHINA keeps the dot as the decimal separator.
        if (price >= 10 ){
            if (!optimalPrice.endsWith("0") && optimalPrice.contains(".")) {
                price += 0.1;
            }
            optimalPrice = String.format(Locale.CHINA, "%.1f", price);
        }
        String priceStr =  "￥" + optimalPrice;
        SpannableString spannableString = new SpannableString(priceStr);
        // Only the currency sign, the first character, is set to size 34.
        SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(34),0,1);
        cardPrice.setText(spannableString);
        String oldPriceStr = "原价：" + item.marketPrice + "元";
        SpannableString oldPriceSpan = new SpannableString(oldPriceStr);
        SpanUtil.strikethrough(oldPriceSpan,0,oldPriceStr.length());
        cardOldPrice.setText(oldPriceSpan);
        GlideUtils.getRequestManager(this)
                .load(item.url)
                .placeholder(createPlaceholderDrawable())
                .dontAnimate()
                .into(cardIcon);
        // Cards with an amount of 0 or less can't be clicked or focused and show the sold-out
        // image.
        boolean enable = item.amount > 0;
        view.setClickable(enable);
        view.setFocusable(enable);
        view.setFocusableInTouchMode(enable);
        soldOutType.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private Drawable createPlaceholderDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until both rows are built. Clearing the pending state means only this
        // click can be replayed after login. An untagged view, such as the wallet view with its
        // own listener, falls through here.
        if (!cardsLoaded || !couponsLoaded) return;
        clickedCouponView = null;
        clickedCard = null;
        Object object = v.getTag();
        LogUtils.log(TAG, "onClick object = " + object);
        if (object == null) return;
        if (object instanceof VipCard) {
            VipCard vipCard = (VipCard) object;
            onCardClick(vipCard);
        } else if (object instanceof CouponItem) {
            CouponItem item = (CouponItem) object;
            onCouponClick(v, item);
        }
    }

    private void onCouponClick(View v, CouponItem item) {
        focusedCardId = 0;
        focusedCouponId = item.couponId;
        clickedCouponView = v;
        // Only status 1 coupons are claimed; for any other status, only the view and the ids are
        // remembered.
        if (item.status == 1) {
            // Concatenating the span gives its plain text plus a unit suffix chosen by couponType;
            // the result is used only for the report.
            String price = buildPriceSpan(item) + (item.couponType == 2 ? "折" : "元");
            DplusReportHelper.reportCouponClaim(item.name, price, videoId, videoName);
            if (loggedIn) {
                presenter.selectCoupon(item);
            } else {
                showLoginDialog("微信扫码，立即领取优惠券", false);
            }
        }
    }

    private void showLoginDialog(String message, boolean isForGetCoupon) {
        // salesInfo must already be loaded, because the QR data and interval come from it.
        loginDialog = new LoginDialog(this, salesInfo.qr, salesInfo.interval, message, isForGetCoupon);
        loginDialog.show();
    }

    private void onCardClick(VipCard item) {
        DplusReportHelper.reportMemberCardClick(item.name, videoId, videoName, salesInfo.cardPic);
        focusedCardId = item.id;
        focusedCouponId = 0;
        clickedCard = item;
        // When logged in, the card id and video extras go to UseCouponActivity, and the pending
        // card is cleared. When logged out, the card stays pending for onLoginEvent.
        if (loggedIn) {
            Intent intent = new Intent(this, UseCouponActivity.class);
            intent.putExtra("CardId", item.id);
            intent.putExtra("videoId", videoId);
            intent.putExtra("videoName", videoName);
            startActivity(intent);
            clickedCard = null;
        } else {
            item.setRealPay(String.valueOf(item.optimalPrice));
            showLoginDialog("微信扫码，登录即可购买" ,false);
        }
    }

    @Override
    public void setPresenter(BuyContract.BuyContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering stops events from reaching this activity after destruction;
        // presenter.onStop relies on setPresenter having run.
        presenter.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until a view has gained focus, keys get default handling.
        if (focusedView == null) {
            return super.dispatchKeyEvent(event);
        }
        // D-pad down from a card moves to the last focused coupon, or to the first item of the
        // coupon row when none was focused. The event is consumed even when the coupon row is
        // empty.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            Object object = focusedView.getTag();
            if (object != null && object instanceof VipCard) {
                if (focusedCouponView != null) {
                    focusedCouponView.requestFocus();
                } else {
                    if (couponContainerView.getContainerChildCount() > 0) {
                        couponContainerView.getItemAt(0).requestFocus();
                    }
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // D-pad up from a coupon or the untagged wallet view returns to the last focused card,
            // if there is one; otherwise default handling moves focus.
            Object object = focusedView.getTag();
            if ((object == null || object instanceof CouponItem) && focusedCardView != null) {
                focusedCardView.requestFocus();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {

        // A focused view scales up to 1.15 over 50 ms and scales back when it loses focus.
        AnimationUtils2.animateScaleDefault(view, hasFocus, 1.0f, 1.15f,50);
        if (hasFocus) {
            focusedView = view;
            Object object = view.getTag();
            // A null tag means the wallet view, which belongs to the coupon row.
            if (object == null) {
                focusedCouponView = view;
            } else if (object instanceof VipCard) {
                focusedCardView = view;
            } else if (object instanceof CouponItem) {
                focusedCouponView = view;
            }

            view.getGlobalVisibleRect(focusRect);
            // An empty rect means the view is not laid out yet, so the measurement is retried in a
            // posted runnable. If the scale animation has already enlarged the view by then, the
            // measured rect covers the enlarged size and is not expanded again.
            if (focusRect.isEmpty()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.getGlobalVisibleRect(focusRect);
                        LogUtils.log("WaPayActivity", "viewX= " + view.getScaleX());
                        boolean expend = view.getScaleX() <= 1;
                        updateFocusRect(expend);
                    }
                });
            } else {
                updateFocusRect(true);
            }

        }

    }

    private void updateFocusRect(boolean expend) {
        if (expend) {
            // Each side grows by about 7.5% of the size, so the rect matches the 1.15 scale. For
            // example, a width of 320 gives an inset of 23, because 320 × 0.15 × 0.5 comes out
            // just under 24.
            int xInset = (int) (focusRect.width()*0.1499999999999999*0.5);
            int yInset = (int) (focusRect.height()*0.1499999999999999*0.5);
            focusRect.inset(-xInset, -yInset) ;
        }
        payFocusView.setFocusRect(focusRect);
    }
}
