/*
 * Shows a sign-in slot whose picture and label depend on the user's sign state. The state is read
 * from Session on bind and on attach, then updated by EventBus events while the view is attached.
 * When there is no info or the user can still sign, it shows data.url and "签到". When the user has
 * signed, it shows data.signUrl and "已签到 +N" with N highlighted. A click opens a LoginDialog.
 */
package com.lordara.video.search.business.main.slot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.main.dialog.LoginDialog;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.LayoutHongbao;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpanBuilder;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.ThreadMode;

import java.util.Locale;

/**
 * des: 签到推荐位
 */
public class RedEnvelopeView extends TvFrameLayout implements SlotView<LayoutHongbao> {
    private ImageView imageView;
    private TextView titleView;

    /** 对应数据*/
    private LayoutHongbao data;

    public RedEnvelopeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_red_envelope, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override public boolean onClick() {
        // Every click opens the dialog and returns true.
        new LoginDialog(getContext(), true).show();
        if (DebugLogger.isEnabled()) {
            LogUtils.log("onSlotClick", "" + data);
        }
        return true;
    }

    @Override public boolean onFocusChanged(boolean focused) {
        return false;
    }

    @Override public void bind(String srcDetail, LayoutHongbao data) {
        this.data = data;
        // Uses the current session info, so a freshly bound slot shows the right state without
        // waiting for an event.
        updateView(Session.getVipInfo());
    }

    @Override public void recycle(String srcDetail, LayoutHongbao data) {
        this.data = data;
        // Only the picture is reset. The label keeps its last text until the next update.
        imageView.setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override public String getSlotType() {
        return "hongbao";
    }

    @Override public String getTitle() {
        return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
    }

    @Override public Rect adjustRect(Rect rect) {
        return rect;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered in onDetachedFromWindow. The refresh right after covers
        // any login changes that happened while the view was detached.
        de.greenrobot.event.EventBus.getDefault().register(this);
        updateView(Session.getVipInfo());
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        // Redraws from the info carried in the event, not from Session.
        updateView(event.info);
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onSignEvent(SignEvent event) {
        // Shows the event's numbers directly, skipping the canSign check.
        showSignResult(event.number, event.total);
    }

    @SuppressLint("DefaultLocale")
    private void updateView(VipInfoResp vipInfo) {
        LogUtils.log("ItemRedEnvelope", "updateView: " + vipInfo);
        // A null info is treated the same as "can still sign", so a logged-out user sees the
        // prompt.
        if (vipInfo == null || vipInfo.canSign()) {
            showSignPrompt();
        } else {
            showSignResult(vipInfo.signMoney, vipInfo.getBalance());
        }
    }

    private void showSignPrompt() {
        // data can still be null if the view is attached before the first bind. In that case the
        // picture load is skipped, but the label is still set.
        if (data != null) {
            GlideUtils.getRequestManager(getContext())
                    .load(data.url)
                    .thumbnail(0.1f)
                    .priority(Priority.HIGH)
                    .placeholder(GlideUtils.createPlaceholder())
                    .into(imageView)
            ;
        }
        titleView.setText("签到");
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void showSignResult(float signMoney, float balance) {
        if (data != null) {
            GlideUtils.getRequestManager(getContext())
                    .load(data.signUrl)
                    .thumbnail(0.1f)
                    .priority(Priority.HIGH)
                    .placeholder(GlideUtils.createPlaceholder())
                    .into(imageView)
            ;
        }
        // Money is scaled by 100 and rounded to an integer. Example: 0.05 becomes "+5".
        String sign = "+" + String.format(Locale.CHINA, "%.0f", signMoney * 100);
        SpanBuilder spanBuilder = new SpanBuilder("已签到 " + sign);
        // Only the "+N" part is enlarged to the scaled size 48 and colored yellow.
        spanBuilder.highlight(sign).setTextSize(LayoutUtils.INSTANCE.getRealSize(48)).setTextColor(Color.parseColor("#f8e71c"));
        titleView.setText(spanBuilder);
    }
}
