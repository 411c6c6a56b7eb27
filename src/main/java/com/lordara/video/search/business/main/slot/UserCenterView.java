/*
 * Shows a user center slot. The background image comes from the layout data, and the user details
 * come from session info. bind loads the background only when its url changed; recycle shows a
 * placeholder and clears that url. While attached, the view is registered on the default EventBus.
 * On attach and on every LoginEvent, it either shows the name, balance and round avatar, or hides
 * them and shows the account view. A click opens HistoryActivity with position 0.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.LayoutUserInfo;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.CircleTransform;
import com.lordara.video.search.utils.SpanBuilder;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.ThreadMode;

import java.util.Locale;

/**
 * des: 个人中心推荐位
 */
public class UserCenterView extends TvFrameLayout implements SlotView {
    private ImageView backgroundView;
    private ImageView userIconView;
    private TextView nameView;
    private TextView moneyView;
    private TextView accountView;

    /** 对应数据*/
    private LayoutUserInfo data;
    /** 当前背景url，防止重复*/
    private String currentUrl;

    @Override public void bind(String srcDetail, Object data) {
        // Casts without a check, so data that is not a LayoutUserInfo throws ClassCastException.
        bindUserInfo(srcDetail, (LayoutUserInfo) data);
    }

    @Override public void recycle(String srcDetail, Object data) {
        resetUserInfo(srcDetail, (LayoutUserInfo) data);
    }

    public UserCenterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_center, this);
        backgroundView = (ImageView) findViewById(R.id.image);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        nameView = (TextView) findViewById(R.id.user_name);
        moneyView = (TextView) findViewById(R.id.user_money);
        accountView = (TextView) findViewById(R.id.account);
    }

    @Override public boolean onClick() {
        Intent intent = new Intent(getContext(), HistoryActivity.class);
        // Passes position 0 to HistoryActivity.
        intent.putExtra("position", 0);
        getContext().startActivity(intent);
        return true;
    }

    @Override public boolean onFocusChanged(boolean focused) {
        return false;
    }

    public void resetUserInfo(String srcDetail, LayoutUserInfo data) {
        this.data = data;
        // Clearing currentUrl forces the next bind to reload the background even for the same url.
        currentUrl = "";
        backgroundView.setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override public Rect adjustRect(Rect rect) {
        return rect;
    }

    public void bindUserInfo(String srcDetail, LayoutUserInfo data) {
        this.data = data;
        // Example: bind with "a" loads; a second bind with "a" skips; after resetUserInfo, "a"
        // loads again.
        if (TextUtils.isEmpty(currentUrl)
                || !currentUrl.equals(data.url)) {
            currentUrl = data.url;
            GlideUtils.getRequestManager(getContext())
                    .load(data.url)
                    .thumbnail(0.1f)
                    .placeholder(GlideUtils.createPlaceholder())
                    .into(backgroundView);
        }
    }

    @Override public String getSlotType() {
        return "userInfo";
    }

    @Override public String getTitle() {
        return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Reads the current session on every attach so the user details are up to date before any
        // event arrives.
        updateVipInfo(Session.getVipInfo());
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        // Updates from the event's info, where null leads to the logged-out layout.
        updateVipInfo(event.info);
    }

    private void updateVipInfo(VipInfoResp vipInfo) {
        if (DebugLogger.isEnabled()) {
            LogUtils.log("ItemUserCenter", "updateVipInfo: " + vipInfo);
        }
        // Exactly one group is visible at a time: name and money with info, or the account view
        // without it.
        nameView.setVisibility(vipInfo != null ? VISIBLE : GONE);
        moneyView.setVisibility(vipInfo != null ? VISIBLE : GONE);
        accountView.setVisibility(vipInfo == null ? VISIBLE : GONE);
        if (vipInfo == null) {
            clearVipInfo();
        } else {
            showVipInfo(vipInfo);
        }
    }

    private void showVipInfo(VipInfoResp vipInfo) {
        nameView.setText(vipInfo.name);
        moneyView.setText(buildBalanceText(vipInfo));
        userIconView.setVisibility(VISIBLE);
        // The avatar is requested at 130x130 and cropped to a circle by CircleTransform.
        GlideUtils.getRequestManager(getContext())
                .load(vipInfo.getPic())
                .override(130, 130)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransform(getContext(), false)})
                .into(userIconView);
    }

    private void clearVipInfo() {
        // Clears the avatar image and hides it so no earlier user's picture is left behind.
        userIconView.setImageDrawable(null);
        userIconView.setVisibility(GONE);
        moneyView.setText("");
        nameView.setText("");
    }

    private SpanBuilder buildBalanceText(VipInfoResp vipInfo) {
        // Balance is scaled by 100 and rounded to an integer. Example: 1.5 becomes "150".
        String balance = String.format(Locale.CHINA, "%.0f", vipInfo.balance * 100.0f);
        SpanBuilder spanBuilder = new SpanBuilder("我的哇币: " + balance);
        // Highlights the same number twice, once to set the scaled size 32 and once to set the
        // yellow color.
        spanBuilder.highlight(balance).setTextSize(LayoutUtils.INSTANCE.getRealSize(32));
        spanBuilder.highlight(balance).setTextColor(Color.parseColor("#f8e71c"));
        return spanBuilder;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow, so a detached view gets no more
        // events.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
