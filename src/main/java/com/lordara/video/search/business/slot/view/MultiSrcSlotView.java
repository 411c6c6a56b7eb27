/*
 * Rotating "dynamic" slot that shows one multi-source video's cover and name, and tells its owner
 * through SlotCallback when a countdown ends. The countdown counts seconds on a Handler bound to
 * the thread that built the view. startCountdown schedules countdownTask one second ahead, and the
 * task reschedules itself until the countdown reaches zero, then resets it to the configured
 * interval and calls onFinish. Once the timer has started, every setPicUrl call reschedules the
 * next tick. When the slot is marked invalid, it shows the update image instead of the cover and
 * hides the title.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.RoundTransform;
import com.lordara.video.search.view.RoundCornerDrawable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多视频源首页位, 使用自定义的FrameLayout，使用Handler使其能循环轮播
 */
public class MultiSrcSlotView extends FrameLayout implements Slot2<MultiSrcVideo> {

    /**
     * Must be set through setValid before setPicUrl, which reads it. It defaults to true.
     */
    private boolean valid = true; //是否存在图片
    private ImageView picView;
    private TextView titleView;
    private int countdown;
    private int defaultCountdown = 30;

    /**
     * Set by startCountdown and never cleared in this class, so after the first start every later
     * setPicUrl reschedules a tick.
     */
    private AtomicBoolean running = new AtomicBoolean(false); //是否已经开始计时逻辑
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // With an interval of 5, the ticks take the count 5→4→3→2→1→0, so onFinish fires about
            // five seconds after the start. No further tick is posted after that; the cycle
            // continues only if startCountdown or setPicUrl runs again.
            countdown--;
            if (countdown > 0) {
                startCountdown();
            } else {
                countdown = defaultCountdown;
                onCountdownEnd();
            }
        }
    };

    public MultiSrcSlotView(Context context) {
        super(context);
        //设置剧集位轮播图片间隔时
        initViews();
    }

    private void initViews() {
        // The interval is read once, at construction; 30 is only the field's initial value.
        defaultCountdown = AppConfig.getRecommendInterval();
        countdown = defaultCountdown;
        initImage();
        initTitle();
    }

    private void initImage() {
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        picView = new ImageView(getContext());
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picView, LayoutUtils.INSTANCE.getRealParams(params));

    }

    private void initTitle() {
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                110);
        params.gravity = Gravity.BOTTOM;
        titleView = new TextView(getContext());
        titleView.setPadding(LayoutUtils.INSTANCE.getRealWidth(14), 0, LayoutUtils.INSTANCE.getRealWidth(14), 0);
        titleView.setBackgroundResource(R.drawable.bg_home_item_mask_normal);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(40));
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        // A marquee only scrolls while the TextView is selected, which is why setFocusState
        // toggles the selection.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSelected(isFocused());
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, LayoutUtils.INSTANCE.getRealParams(params));

        // Hidden until setPicUrl receives a name.
        titleView.setVisibility(GONE);
    }


    @Override
    public void setValid(boolean isValid) {
        this.valid = isValid;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setPicUrl(MultiSrcVideo video) {
        if (video == null) {
            // Replaces null with an empty video, so the getters below run on an object rather than
            // on null.
            video = new MultiSrcVideo();
        }
        if (TextUtils.isEmpty(video.getName())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(video.getName());
        }
        if (valid) {
            GlideUtils.getRequestManager(getContext())
                    .load(video.getThumb())
                    .placeholder(getPlaceDrawable())
                    .transform(new RoundTransform(getContext(),0))
                    .into(picView);
        } else {
            // An invalid slot hides the title even if a name was just set above.
            titleView.setVisibility(GONE);
            picView.setImageDrawable(getUpdateDrawable());
        }

        //已开始计时则重新开始计时
        if (running.get()) {
            // Replaces the pending tick with a fresh one-second delay but keeps the remaining
            // count, so the rotation deadline does not move back to the full interval.
            startCountdown();
        }
    }

    @Override
    public String getSlotType() {
        return "dynamic";
    }

    @Override
    public void setFocusState(boolean focus) {
        if (titleView != null) {
            titleView.setSelected(focus);
        }
    }

    /**
     * 开始计时
     */
    public boolean startCountdown() {
        running.set(true);
        if (handler != null) {
            // Removing first keeps at most one tick queued, however often this is called.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
        return true;
    }

    /**
     * Stays null until setCallback, in which case the countdown ends without notifying anyone.
     */
    private SlotCallback callback;

    @Override
    public void setCallback(SlotCallback callback) {
        this.callback = callback;
    }

    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }

    public void onCountdownEnd() {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
