package com.lordara.video.search.business.home;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.slot.view.SlotView;
import com.lordara.video.search.data.bean.LayoutItem;
import com.lordara.video.search.data.bean.OldSlot;
import com.lordara.video.search.view.focus.FocusStateListener;
import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * One item (row) of a section on the old home screen: its slots placed by their x, y, w and h.
 * focusView is the slot that takes focus when the item is entered from the navigation. OK on a
 * slot runs the slot's action.
 */
public class CardItemView extends TvFrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Name of the section this item belongs to, and whether it is the section's first item.
     */
    public String sectionName;
    public boolean isFirstInSection;
    /**
     * The first slot of the item, or null while it has none.
     */
    public View focusView;

    private OnScreenListener onScreenListener;
    private boolean reportedOnScreen = false;
    private final Rect visibleRect = new Rect();

    private final ViewTreeObserver.OnPreDrawListener screenWatcher = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkOnScreen();
            return true;
        }
    };

    public CardItemView(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void bind(LayoutItem item) {
        removeAllViews();
        focusView = null;
        if (item == null || item.slots == null) return;
        for (OldSlot slot : item.slots) {
            SlotView slotView = new SlotView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.w, slot.h);
            params.leftMargin = slot.x;
            params.topMargin = slot.y;
            addView(slotView, params);
            slotView.bindSlot(slot);
            slotView.setOnClickListener(this);
            slotView.setOnFocusChangeListener(this);
            if (focusView == null) {
                focusView = slotView;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof FocusStateListener) {
            ((FocusStateListener) v).onFocusStateChanged(hasFocus);
        }
        // The focused slot draws over its neighbours.
        if (hasFocus) v.bringToFront();
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof SlotView)) return;
        SlotView slotView = (SlotView) v;
        if (!slotView.isValidSlot()) return;
        OldSlot slot = slotView.getSlot();
        if (slot == null || TextUtils.isEmpty(slot.actionType)) return;
        String src = sectionName + "#" + slot.id;
        switch (slot.actionType) {
            case "detail":
                ActionLauncher.playDetail(1001, sectionName, src, slot.detail);
                break;
            case "subject":
                ActionLauncher.openSubject(getContext(), slot.subject);
                break;
            case "multisrc":
                ActionLauncher.playMultiSrc(getContext(), 1001, src, slot.multisrc);
                break;
            case "cntv":
                ActionLauncher.playCntv(1001, src, slot.cntv);
                break;
            case "news":
                ActionLauncher.playNews(1001, src, slot.news);
                break;
            case "lastplay":
                ActionLauncher.openHistory(getContext());
                break;
            case "common":
                ActionLauncher.launchCommon(getContext(), slot.common, null);
                break;
            default:
                break;
        }
    }

    /**
     * Called once, the first time the item is drawn with a part of it on screen.
     */
    public void setOnScreenListener(OnScreenListener listener) {
        this.onScreenListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(screenWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(screenWatcher);
        super.onDetachedFromWindow();
    }

    private void checkOnScreen() {
        if (reportedOnScreen || onScreenListener == null) return;
        if (getVisibility() == VISIBLE && getGlobalVisibleRect(visibleRect)) {
            reportedOnScreen = true;
            getViewTreeObserver().removeOnPreDrawListener(screenWatcher);
            onScreenListener.onScreen();
        }
    }

    public interface OnScreenListener {
        void onScreen();
    }
}
