/*
 * Draws a full-size tile image with a 114-pixel amount badge and a bottom balance line, and
 * switches between three states using the session's VIP info. With no info it shows the default
 * badge; with a signable account it shows the sign badge; otherwise it prints the sign reward and
 * balance over the signUrl image. Attaching registers the view on the default EventBus, renders
 * the current Session info and starts the badge rotation 500 ms later. Login and sign events then
 * re-render it on the main thread until detaching unregisters it. setPicUrl stores the model that
 * every state renderer reloads its image from.
 */
package com.lordara.video.search.business.slot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.LayoutHongbao;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.RotateAnimation2;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.ThreadMode;

import java.util.Locale;

public class HongbaoSlotView extends TvFrameLayout implements Slot2<LayoutHongbao> {
    private ImageView image;
    private TextView amountText;
    private TextView balanceText;
    /**
     * Created lazily by playAnimation and reused on every later attach.
     */
    private RotateAnimation2 rotateAnimation;
    /**
     * Last model passed to setPicUrl; it stays null until then, so each renderer checks it before
     * loading an image.
     */
    private LayoutHongbao hongbao;

    public HongbaoSlotView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        initImage();
        initAmountText();
        initBalanceText();
    }

    private void initImage() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, params);
    }

    private void initAmountText() {
        // A fixed 114 by 114 pixel square, 80 pixels below the top and centred horizontally;
        // playAnimation derives its rotation pivot from this size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(114, 114);
        params.setMargins(0, 80, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        amountText = new TextView(getContext());
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        amountText.setTextColor(Color.rgb(203, 115, 2));
        amountText.setGravity(Gravity.CENTER);
        addView(amountText, params);
    }

    private void initBalanceText() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 90);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        balanceText = new TextView(getContext());
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        balanceText.setTextColor(Color.rgb(225, 223, 78));
        addView(balanceText, params);
        // Hidden until updateReward shows it; showDefault and showSign hide it again.
        balanceText.setVisibility(View.GONE);
    }

    @Override
    public void setValid(boolean valid) {
    }

    @Override
    public boolean isValid() {
        // Always valid, so SlotView.isValidSlot reports true while this child is shown.
        return true;
    }

    @Override
    public void setPicUrl(LayoutHongbao layoutHongbao) {
        // Kept so the state renderers can later reload either url or signUrl.
        this.hongbao = layoutHongbao;
        GlideUtils.getRequestManager(getContext())
                .load(layoutHongbao.url)
                .priority(Priority.HIGH)
                .placeholder(getPlaceDrawable())
                .into(image);
    }

    @Override
    public String getSlotType() {
        // Must equal the slot type SlotView switches on, or SlotView replaces this child on every
        // refresh.
        return "shongbao";
    }

    @Override
    public void setFocusState(boolean hasFocus) {
    }

    @Override
    public void setCallback(SlotCallback callback) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before reading Session means a login posted after this point still reaches
        // onLoginEvent.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // When SlotView adds this child to a parent that is already attached, this runs before
        // setPicUrl, so hongbao can still be null here and only the texts change.
        updateInfo(Session.getVipInfo());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playAnimation();
            }
        }, 500L);
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        // Re-renders from the info carried by the event; null info falls back to the default
        // state.
        updateInfo(event.info);
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onSignEvent(SignEvent event) {
        // A sign event skips the state check and goes straight to the reward display, using the
        // event's number and total.
        updateReward(event.number, event.total);
    }

    @SuppressLint("DefaultLocale")
    private void updateInfo(VipInfoResp info) {
        LogUtils.log("ItemRedEnvelope", "updateView: " + info);
        //not logged in
        if (info == null) {
            showDefault();
        }
        //need sign
        else if (info.canSign()) {
            showSign();
        } else {//signed
            // A signed account shows signMoney as the reward and getBalance as the running total.
            updateReward(info.signMoney, info.getBalance());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void showDefault() {
        if (hongbao != null) {
            GlideUtils.getRequestManager(getContext())
                    .load(hongbao.url)
                    .priority(Priority.HIGH)
                    .placeholder(getPlaceDrawable())
                    .into(image);
        }
        // Clearing both texts and hiding the balance undoes an earlier updateReward, because
        // SlotView reuses the same child across refreshes.
        amountText.setText("");
        amountText.setBackgroundResource(R.drawable.ic_envelope_circle);
        balanceText.setText("");
        balanceText.setVisibility(View.GONE);
    }

    public void showSign() {
        if (hongbao != null) {
            GlideUtils.getRequestManager(getContext())
                    .load(hongbao.url)
                    .priority(Priority.HIGH)
                    .placeholder(getPlaceDrawable())
                    .into(image);
        }
        amountText.setText("");
        amountText.setBackgroundResource(R.drawable.ic_sign_circle);
        balanceText.setText("");
        balanceText.setVisibility(View.GONE);
    }

    public void updateReward(float amount, float balance) {
        // Both values are multiplied by 100 and rounded to whole numbers. For example, amount 0.5
        // and balance 12.34 give "+50" and a balance line ending in "1234".
        String amountString = "+" + String.format(Locale.CHINA, "%.0f", amount * 100);
        String balanceString = "哇币: " + String.format(Locale.CHINA, "%.0f", balance * 100);
        // The signed state loads signUrl instead of url for the tile image.
        if (hongbao != null) {
            GlideUtils.getRequestManager(getContext())
                    .load(hongbao.signUrl)
                    .priority(Priority.HIGH)
                    .placeholder(getPlaceDrawable())
                    .into(image);
        }
        // The badge keeps whatever background showDefault or showSign last set; only its text
        // changes here.
        amountText.setText(amountString);
        balanceText.setText(balanceString);
        balanceText.setVisibility(VISIBLE);
    }

    public void playAnimation() {
        // The animation is built once, so each attach restarts the same object.
        if (rotateAnimation == null) {
            // Rotates a full turn around a pivot derived from 57, half of the 114-pixel badge
            // side, passed through LayoutUtils.
            rotateAnimation = new RotateAnimation2(
                    0f, 360f,
                    LayoutUtils.INSTANCE.getRealWidth(57),
                    LayoutUtils.INSTANCE.getRealHeight(57), 0.0f, false);
            rotateAnimation.setDuration(1000L);
            // A repeat count of 2 plays the one-second turn three times, about three seconds in
            // all.
            rotateAnimation.setRepeatCount(2);
        }
        amountText.startAnimation(rotateAnimation);
    }

    public Drawable getPlaceDrawable() {
        // Builds a new placeholder on each call from a translucent white colour and the shared
        // place bitmap.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }
}
