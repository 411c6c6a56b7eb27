/*
 * Hosts one slot tile: setSlot checks the slot data, picks a child view by slot type and feeds it
 * the matching model. It falls back to an UpdateSlotView when the type is unsupported, a listed
 * app check fails or a self-skipping intent cannot be resolved. The child is held in view and
 * reused when the next slot has the same type; otherwise it is removed and rebuilt. The frame
 * itself takes focus and scales by enlargeScale, which setSlot derives from the slot size.
 * setFocusRect widens a rect by the same scale, and onFinish reports a click to the
 * OnSlotListener.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.video.search.business.slot.SlotHelper;
import com.lordara.video.search.data.bean.LayoutHongbao;
import com.lordara.video.search.data.bean.LayoutPicture;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.data.bean.LayoutSmall;
import com.lordara.video.search.data.bean.LayoutUserInfo;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.bean.OldSlot;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.focus.FocusStateListener;
import com.lordara.video.search.view.focus.FocusTarget;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.videobase.VideoInfo;

import java.util.List;

public class SlotView extends TvFrameLayout implements Slot2.SlotCallback, FocusStateListener, FocusTarget {
    public interface OnSlotListener {
        void onSlotClick(SlotView slotView);
    }

    /**
     * The current child; at most one is attached at a time, since every replacement first removes
     * the previous one.
     */
    public Slot2 view = null;
    private OldSlot slot;
    private OnSlotListener listener;
    /**
     * Only "ENLARGE" is checked here; it turns on both the scale animation and the rect growth.
     */
    private String focusType = "ENLARGE";
    private Rect focusRect = null;
    /**
     * Replaced in setSlot; 1.1 applies only until a slot is set.
     */
    public float enlargeScale = 1.1F;

    public SlotView(Context context) {
        super(context);
        initFocus();
    }

    private void initFocus() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children never take focus, so focus and click handling stay on this frame.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnSlotListener(OnSlotListener listener) {
        this.listener = listener;
    }

    public void bindSlot(OldSlot data) {
        setSlot(data);
    }

    public void setSlot(OldSlot slot) {
        // A null slot is ignored, and the previous slot and child stay in place.
        if (slot == null) {
            return;
        }

        this.slot = slot;

        int slotSize = Math.max(this.slot.h, this.slot.w);
        // Adds 45 to the larger side; a 300 by 200 slot gives 345 / 300 = 1.15.
        enlargeScale = (float) (slotSize + 45) / slotSize;
        LogUtils.log("enlargeSize", "enlargeSize=" + enlargeScale);
        setId(slot.getId());
        refreshView();
    }

    private void refreshView() {
        // Three checks run in order before any typed child is built, and each failure shows the
        // update tile and stops.
        if (!isValidType()) {
            LogUtils.log("SlotView", "setData is not Valid type slotId: " + slot.getId());
            showDefaultView();
            return;
        }

        List<VideoInfo> infoList = SlotHelper.getSlotVideos(slot);
        // An empty video list passes; a non-empty one must be accepted by
        // AppUtils.hasInstalledApp.
        if (!infoList.isEmpty() && !AppUtils.hasInstalledApp(infoList)) {
            LogUtils.log("SlotView", "setData:  Slot: " + slot.getId() + " not valid app");
            showDefaultView();
            return;
        }

        // Only common-action slots whose intent is marked skipSelf are checked, and their launch
        // intent must resolve through the package manager.
        if ("common".equals(slot.actionType)
                && slot.common != null
                && "intent".equals(slot.common.type)
                && slot.common.intent != null && slot.common.intent.skipSelf) {
            Intent intent = IntentUtils.createLaunchIntent(getContext(), slot.common.intent);
            if (!IntentUtils.canResolveIntent(getContext().getPackageManager(), intent)) {
                showDefaultView();
                return;
            }
        }

        String slotType = slot.getSlotType();
        // The child is kept only when its getSlotType equals the new type. UpdateSlotView reports
        // "pure", but it is always replaced here.
        if (view != null && (view instanceof UpdateSlotView || !view.getSlotType().equals(slotType))) {
            // Without this removal, the show methods below would keep a child of another class and
            // hand it a model of the wrong type.
            removeView((View) view);
            view = null;
        }
        switch (slotType) {
            // Unknown types fall back to the update tile, just like the failed checks above.
            default:
                showDefaultView();
                break;
            case "picture":
                showPictureView();
                break;
            case "pure":
                showPureView();
                break;
            case "dynamic":
                showDynamicView();
                break;
            case "small":
                showSmallView();
                break;
            case "userInfo":
                showUserInfoView();
                break;
            case "shongbao":
                showHongbaoView();
                break;
            case "hpicture":
                showHPictureView();
                break;
            case "hpure":
                showHPureView();
                break;
        }
    }

    private void showPictureView() {
        if (view == null) {
            PictureSlotView slotView = new PictureSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        LayoutPicture picture = slot.getPicture();
        // A missing model becomes an empty local one, so the child always receives a non-null
        // object.
        if (picture == null) {
            picture = new LayoutPicture();
        }
        view.setPicUrl(picture);
    }

    private void showPureView() {
        if (view == null) {
            PureSlotView2 slotView = new PureSlotView2(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        LayoutPure model = slot.getPure();
        if (model == null) {
            model = new LayoutPure();
        }
        view.setPicUrl(model);
    }

    private void showDynamicView() {
        if (view == null) {
            MultiSrcSlotView slotView = new MultiSrcSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        // The dynamic child gets this frame as its callback and starts with no model; its real
        // data arrives later through setDynamicData.
        view.setCallback(this);
        view.setPicUrl(null);
    }

    private void showSmallView() {
        if (view == null) {
            SmallSlotView slotView = new SmallSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        // Unlike the picture and pure cases, the empty model is written back into the slot, so
        // later reads of slot.small see it.
        if (slot.small == null) {
            slot.small = new LayoutSmall();
        }

        view.setPicUrl(slot.small);
    }

    private void showUserInfoView() {
        if (view == null) {
            UserInfoSlotView slotView = new UserInfoSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        if (slot.userInfo == null) {
            slot.userInfo = new LayoutUserInfo();
        }

        view.setPicUrl(slot.userInfo);
    }

    private void showHongbaoView() {
        if (view == null) {
            HongbaoSlotView slotView = new HongbaoSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        if (slot.shongbao == null) {
            slot.shongbao = new LayoutHongbao();
        }

        view.setPicUrl(slot.shongbao);
    }

    private void showHPictureView() {
        if (view == null) {
            HPictureSlotView slotView = new HPictureSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        if (slot.hpicture == null) {
            slot.hpicture = new LayoutPicture();
        }

        view.setPicUrl(slot.hpicture);
    }

    private void showHPureView() {
        if (view == null) {
            // The hpure type uses PureSlotView, not PureSlotView2.
            PureSlotView slotView = new PureSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        if (slot.hpure == null) {
            slot.hpure = new LayoutPure();
        }

        view.setPicUrl(slot.hpure);
    }

    private void showDefaultView() {
        // A typed child is removed, but an existing UpdateSlotView is kept and redrawn.
        if (view != null && !(view instanceof UpdateSlotView)) {
            removeView((View) view);
            view = null;
        }
        if (view == null) {
            UpdateSlotView slotView = new UpdateSlotView(getContext());
            addView(slotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = slotView;
        }

        // UpdateSlotView.setPicUrl ignores its argument and just draws the update drawable.
        view.setPicUrl(null);
    }

    public void setDynamicData(MultiSrcVideo model) {
        // Ignored unless the current child reports "dynamic", so data for a slot now shown by
        // another type or by the update tile is dropped.
        if (model != null && view != null && "dynamic".equals(view.getSlotType())) {
            // The model is kept as this view's tag.
            setTag(model);
            boolean isValid = AppUtils.hasInstalledApp(model.getApps());
            view.setValid(isValid);
            view.setPicUrl(model);
        }
    }

    public OldSlot getSlot() {
        return slot;
    }

    public String getSlotType() {
        // Returns an empty string until a slot is set.
        return slot == null ? "" : slot.getSlotType();
    }

    public String getActionType() {
        return slot == null ? "" : slot.getActionType();
    }

    private boolean isValidType() {
        return slot != null
                && SlotHelper.isListSlot(slot.getActionType())
                && SlotHelper.isPictureSlot(slot.getSlotType());
    }

    public boolean isValidSlot() {
        // Once a child exists, its own answer wins, so a slot shown through UpdateSlotView is
        // reported invalid; before any child exists, the type checks decide.
        return view != null ? view.isValid() : isValidType();
    }

    /**
     * Grows the rect by the enlarge scale when the focus type is enlarge, and keeps it.
     */
    public void setFocusRect(Rect rect) {
        // The rect passed in is changed in place and stored by reference; a null rect leaves the
        // stored one unchanged.
        if (rect != null) {
            boolean enlarge = focusType.equals("ENLARGE");

            // Each side moves out by half the growth; with scale 1.15, a 300-wide rect gets x = 22
            // (22.5 truncated) and spans 344 pixels.
            int x = enlarge ? (int) ((rect.right - rect.left) * (enlargeScale - 1) * 0.5) : 0;
            int y = enlarge ? (int) ((rect.bottom - rect.top) * (enlargeScale - 1) * 0.5) : 0;

            rect.left = rect.left - x;
            rect.top = rect.top - y;
            rect.right = rect.right + x;
            rect.bottom = rect.bottom + y;

            focusRect = rect;
        }
    }

    public Rect getRect() {
        // Returns a copy, so callers cannot change the stored rect.
        return focusRect == null ? null : new Rect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
    }

    @Override
    public void onFocusStateChanged(boolean hasFocus) {
        if (view != null) {
            view.setFocusState(hasFocus);
        }
        if (focusType.equals("ENLARGE")) {
            // Scales by the same factor setFocusRect used, so the grown rect matches the enlarged
            // tile.
            AnimationUtils2.animateScaleOvershoot(this, hasFocus, enlargeScale);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            // With no listener set, the finish is dropped.
            listener.onSlotClick(this);
        }
    }
}
