/*
 * Shows a user tile: a full-size background image from the model and a 114-pixel avatar near the
 * top, drawn as a circle from the account picture. Attaching registers the view on the default
 * EventBus and renders the current Session info. Login events re-render it on the main thread, and
 * detaching unregisters it. With no info, the avatar is cleared and only the background remains.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.LayoutUserInfo;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.utils.CircleTransform;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.ThreadMode;

public class UserInfoSlotView extends TvFrameLayout implements Slot2<LayoutUserInfo> {
    private ImageView image;
    private ImageView avatar;

    public UserInfoSlotView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, params);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(114, 114);
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Placed 80 pixels from the top and centred horizontally, the same position as the badge
        // in HongbaoSlotView.
        avatarParams.topMargin = 80;
        avatar = new ImageView(getContext());
        addView(avatar, avatarParams);
    }

    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setPicUrl(LayoutUserInfo layoutUserInfo) {
        // Loads only the background; the avatar is driven by session info, not by the model.
        GlideUtils.getRequestManager(getContext())
                .load(layoutUserInfo.url)
                .placeholder(getPlaceDrawable())
                .into(image);
    }

    @Override
    public String getSlotType() {
        return "userInfo";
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
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Registering before reading Session means a login posted after this point still reaches
        // onLoginEvent.
        updateVipInfo(Session.getVipInfo());
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        updateVipInfo(event.info);
    }

    private void updateVipInfo(VipInfoResp info) {
        LogUtils.log("ItemUserCenter", "updateVipInfo: " + info);
        if (info == null) {
            // Clearing the image removes an avatar left from an earlier login, because the child
            // is reused.
            avatar.setImageDrawable(null);
        } else {
            // Decodes the picture as a bitmap at 114 by 114, the avatar's layout size, then crops
            // it to a circle with CircleTransform.
            GlideUtils.getRequestManager(getContext())
                    .load(info.getPic())
                    .asBitmap()
                    .override(114, 114)
                    .transform(new CircleTransform(getContext(), true))
                    .into(avatar);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must pair with the register in onAttachedToWindow; otherwise the bus keeps a reference
        // to a detached view.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }
}
