/*
 * Lists the user's coupons grouped by VIP type in an absolutely positioned, scrollable frame: each
 * resume shows the loading view and asks the presenter for coupons, and the reply becomes either
 * an empty notice or rebuilt sections, each a title row over a three-column grid of cards. Focus
 * scales the card and moves a highlight frame. Clicking an unused coupon opens PayActivity when
 * its cardId is 0, otherwise UseCouponActivity, and the clicked coupon number is remembered so the
 * rebuild on return scrolls to and refocuses that card.
 */
package com.lordara.video.search.business.vip.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.coupon.UseCouponActivity;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.data.CouponListResp;
import com.lordara.video.search.data.bean.Coupon;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ResourceUtil;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.VideoSourceUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.VScrollFrameLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CouponContract.CouponContractView {

    @Bind(R.id.coupon_container)
    VScrollFrameLayout mContainerView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty_title)
    TextView mEmptyTitle;

    private LayoutInflater inflater;
    private Typeface typeface;
    private View lastItem = null;
    /**
     * couponNum of the last coupon clicked, or -1 before any click; used to restore focus after
     * returning.
     */
    private int selectedCouponNum = -1;
    /**
     * Set when the rebuilt grid contains the remembered coupon, so the default first-card focus is
     * skipped.
     */
    private boolean focusRestored = false;
    /**
     * Coupons per VIP type, rebuilt from each response.
     */
    private SparseArray<List<Coupon>> couponsByType = new SparseArray<>();
    /**
     * Running top position, in layout units, for the next section while sections are added.
     */
    private int yOffset = 0;
    private CouponContract.CouponContractPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onResult receives the presenter; onResume relies on it being set by then.
        new CouponPresenter(this);

        inflater = LayoutInflater.from(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Aurora Bold Condensed BT.ttf");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, so returning from a payment screen shows a freshly loaded list.
        resetViews();
        presenter.loadCoupons();
    }

    private void resetViews(){
        mLoadingView.setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.GONE);
        mFocusView.initView();
    }

    @Override
    public void showCoupons(CouponListResp resp) {
        LogUtils.log(pageName, "updateView:" + resp);
        // A null response, a null list or an empty list all show the empty notice.
        if (resp == null || resp.list == null || resp.list.isEmpty()) {
            showEmpty();
        } else {
            renderCoupons(resp);
        }
    }

    private void showEmpty(){
        lastItem = null;
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText("暂无优惠券信息");
    }

    private void renderCoupons(CouponListResp resp){
        // Everything is rebuilt from scratch: old views, scroll position, section offset and
        // grouping are reset first.
        mContainerView.removeAllViews();
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
        focusRestored = false;
        mContainerView.scrollTo(0, 0);
        yOffset = 0;
        couponsByType.clear();
        // Records each VIP type in order of first appearance, so sections follow the server order;
        // types 3, 1, 3 give sections 3 then 1, with two coupons under 3.
        List<Integer> vipTypeList = new ArrayList<>();
        for (Coupon coupon : resp.list) {
            List<Coupon> typeCoupons = couponsByType.get(coupon.vipType);
            if(typeCoupons == null){
                vipTypeList.add(coupon.vipType);
                typeCoupons = new ArrayList<>();
            }
            typeCoupons.add(coupon);
            couponsByType.put(coupon.vipType, typeCoupons);
        }

        for(int vipType: vipTypeList){
            LogUtils.log("MyCouponActivity", "type="+vipType);
            addTypeSection(vipType);
        }

        // Extra bottom margin on the last card of the last section leaves room to scroll it fully
        // into view.
        if(lastItem!=null){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)lastItem.getLayoutParams();
            lp.bottomMargin = LayoutUtils.INSTANCE.getRealHeight(120);
            lastItem.setLayoutParams(lp);
        }

        // Child 0 is the first section title, so child 1 is the first coupon card.
        View firstCoupon = mContainerView.getChildAt(1);
        // Without a remembered coupon found in this list, focus falls back to the first card.
        if (selectedCouponNum == -1 || !focusRestored) {
            if (firstCoupon != null) firstCoupon.requestFocus();
        }
    }

    private void addTypeSection(int vipType){
        List<Coupon> list = couponsByType.get(vipType);
        if(list!=null && !list.isEmpty()) {
            // Ceiling division into rows of three: 1 to 3 coupons give 1 row, 4 give 2.
            int lines = (list.size()-1)/3+1;
            // The section icon resource is looked up by a name built from the VIP type.
            addSectionTitle(ResourceUtil.getDrawableId("ic_coupon_list_"+vipType), typeTitle(vipType), yOffset);
            // 72 is the title height; each row then takes a 210 card plus a 50 gap and 30 more
            // separate sections, so 4 coupons advance yOffset by 72 + 2*260 + 30 = 622.
            yOffset += 72;
            addCouponRows(list, yOffset);
            yOffset += (lines)*(210+50)+30;
        }
    }

    private String typeTitle(int vipType){
        return VideoSourceUtils.getPlatformName(vipType)+"优惠券";
    }

    private void addSectionTitle(int iconId, String title, int yOffset){
        TextView view = new TextView(this);

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        view.setTextColor(Color.parseColor("#80ffffff"));
        view.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                72);
        lp.leftMargin = 120;
        lp.topMargin = yOffset;
        view.setLayoutParams(lp);

        Drawable iconDrawable = this.getResources().getDrawable(iconId);
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        view.setCompoundDrawablePadding(10);
        view.setCompoundDrawables(iconDrawable, null, null, null);
        view.setText(title);
        mContainerView.addView(view);
    }

    private void addCouponRows(List<Coupon> list, final int yOffset){
        for (int i = 0; i < list.size(); i++) {
            Coupon coupon = list.get(i);
            // Columns sit 570 apart from x = 120, leaving a 50 gap between 520-wide cards; the
            // fifth coupon (i = 4) lands in column 1 of row 1.
            int x = i % 3;
            int y = i / 3;
            int topMargin = yOffset+y * (210+50);
            final View item = createCouponView(coupon, 120 + x * 570, topMargin);
            if (item != null) {
                item.setId(i);
                mContainerView.addView(item);
                if (coupon.couponNum == selectedCouponNum) {
                    focusRestored = true;
                    // A restored card below 700 scrolls the container by the excess, so topMargin
                    // 882 scrolls by the real height of 182.
                    if(topMargin>700){
                        mContainerView.scrollBy(0, LayoutUtils.INSTANCE.getRealHeight(topMargin-700));
                    }
                    // Focus is requested via post, after the just-added view has been laid out.
                    mContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            item.requestFocus();
                        }
                    });
                }
                // The last card in the section becomes lastItem and its right focus target is set
                // to id i.
                if (i>=list.size()-1) {
                    lastItem = item;
                    item.setNextFocusRightId(i);
                }
            }
        }
    }

    private View createCouponView(Coupon coupon, int leftMargin, int topMargin) {
        // Cards are fixed at 520 by 210 and placed only by their margins inside the frame.
        final View item = inflater.inflate(R.layout.item_coupon_layout, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(520, 210);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        item.setLayoutParams(lp);

        // The coupon picture loads asynchronously and becomes the card background when ready.
        GlideUtils.getRequestManager(this).load(coupon.pic).into(new SimpleTarget<GlideDrawable>(){

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                item.setBackground(resource);
            }
        });

        TextView title = (TextView) item.findViewById(R.id.tv_coupon_price);
        TextView unit = (TextView) item.findViewById(R.id.tv_coupon_unit);
        TextView price = (TextView) item.findViewById(R.id.tv_coupon_name);
        TextView weight = (TextView) item.findViewById(R.id.tv_coupon_desc);
        TextView desc = (TextView) item.findViewById(R.id.tv_coupon_expires);
        TextView status = (TextView) item.findViewById(R.id.tv_coupon_status);
        ImageView statusBg = (ImageView) item.findViewById(R.id.iv_coupon_status);

        title.setText(buildPriceSpan(coupon));
        title.setTypeface(typeface);
        // couponType 2 is shown with the 折 unit, every other type with 元.
        unit.setText(coupon.couponType==2?"折":"元");
        price.setText(coupon.name);
        weight.setText(coupon.desc);
        desc.setText("有效期至：" + coupon.getExpiresDate());
        status.setText(coupon.getStatusText());
        // Status 1 and 2 show an overlay image; any other status hides it.
        if (coupon.status == 1) {
            statusBg.setVisibility(View.VISIBLE);
            statusBg.setImageResource(R.drawable.ic_coupon_using);
        } else if (coupon.status == 2) {
            statusBg.setVisibility(View.VISIBLE);
            statusBg.setImageResource(R.drawable.ic_coupon_used);
        } else {
            statusBg.setVisibility(View.GONE);
        }
        // The coupon is stored as the tag so onClick can recover it.
        item.setTag(coupon);
        item.setOnClickListener(this);
        item.setOnFocusChangeListener(this);
        return item;
    }

    private SpannableString buildPriceSpan(Coupon coupon){
        String priceText = coupon.getPriceText();
        SpannableString spannableString = new SpannableString(priceText);
        int size = 100;
        // Shorter prices get larger text: one character uses 140, two use 127, longer ones 100.
        if(spannableString.length()==1){
            size = 140;
        }else if(spannableString.length()==2){
            size = 127;
        }
        SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(size), 0, priceText.length());
        // Everything from the decimal point on is 15 smaller, so "7.5" shows "7" at 100 and ".5"
        // at 85.
        int dotIndex = priceText.indexOf(".");
        if(dotIndex>=0){
            SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(size-15), dotIndex, priceText.length());
        }
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a reload is in progress.
        if (mLoadingView.getVisibility() == View.VISIBLE) return;
        Object tag = v.getTag();
        if (!(tag instanceof Coupon)) return;
        Coupon coupon = (Coupon) tag;
        LogUtils.log(pageName, coupon.toString());

        // Only status 0 coupons respond to clicks.
        if (coupon.status == 0) {
            // Concatenation uses the span's plain text, giving for example "7.5折" for the report.
            String price = buildPriceSpan(coupon)  + (coupon.couponType==2?"折":"元");
            Intent intent;
            if(coupon.cardId == 0){
                intent = new Intent(this, PayActivity.class);
                intent.putExtra("VipCardType", coupon.vipType);
                DplusReportHelper.reportMyCouponClick("通用券", price);
            } else {
                intent = new Intent(this, UseCouponActivity.class);
                intent.putExtra("CardId", coupon.cardId);
                intent.putExtra("CouponId", coupon.couponId);
                DplusReportHelper.reportMyCouponClick("专用券", price);
            }
            // Remembered so the rebuild on the next resume scrolls to and focuses this card.
            selectedCouponNum = coupon.couponNum;
            intent.putExtra("videoId", -1);
            intent.putExtra("videoName", "");
            startActivity(intent);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScaleOvershoot(v, hasFocus, 1.1f);
        // Gaining and losing focus both animate the card's scale; only gaining focus moves the
        // highlight frame.
        if (hasFocus) mFocusView.setFocusRect(mContainerView.getFocusRect(v, 0.1f));
    }

    @Override
    public void onResult(CouponContract.CouponContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the presenter here ties its requests to the activity's lifetime rather than to
        // each pause.
        if(presenter!=null){
            presenter.onStop();
        }
    }
}
