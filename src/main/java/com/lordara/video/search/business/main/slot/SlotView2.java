/*
 * A focusable tile that hosts one child slot view chosen by the bound slot's type, binds that
 * child with the slot's type-specific data, and handles clicks and focus scaling for the whole
 * tile. bind and bindNoExtra store reporting fields, then applySlot records the slot, its focus
 * scale and view id, and setData picks or reuses the child. An existing child of a different type
 * is removed first. A slot that fails validation, or whose launch target cannot be resolved, gets
 * an UnknownView instead. Clicks and focus changes go to the callback, then to the child, and only
 * if the child does not consume them does the tile run its own action or scale animation.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.business.main.ActionUtils;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.bean.LayoutApp;
import com.lordara.video.search.data.bean.LayoutCoverFlow;
import com.lordara.video.search.data.bean.LayoutFore;
import com.lordara.video.search.data.bean.LayoutHongbao;
import com.lordara.video.search.data.bean.LayoutLastPlay;
import com.lordara.video.search.data.bean.LayoutPicture;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.data.bean.LayoutRecord;
import com.lordara.video.search.data.bean.LayoutToggle;
import com.lordara.video.search.data.bean.LayoutUserInfo;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * The single child in slotView is the state every bind, click and focus path shares. It is
 * replaced only when the slot type changes or a fallback is needed.
 */
public class SlotView2 extends TvFrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private Slot slot;
    private boolean isForeground = false;
    private String srcDetail;
    private String sourceId;
    private String referrer;
    private int position;
    private Rect lastRect;

    /**
     * Created lazily by the show methods and kept while later slots have the same type, so those
     * binds can go through the child's recycle path.
     */
    public SlotView slotView = null;

    /**
     * Default until applySlot recomputes it from the slot size.
     */
    public float focusScale = 1.1f;
    /**
     * One shared instance, so removeCallbacks can cancel a reset that is still pending before a
     * new one is posted.
     */
    private ScaleResetTask scaleResetTask = new ScaleResetTask();

    public SlotCallback callback;

    public SlotView2(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Clipping is off so a tile scaled up on focus, and its children, can draw past the tile's
        // bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children never take focus; the tile itself receives focus and clicks and forwards them
        // to the child.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }

    public void setSlotCallback(SlotCallback callback) {
        this.callback = callback;
    }

    /**
     * Full bind that also records referrer and position for click reporting, then binds the child
     * fresh (isReuse false). With a null slot the reporting fields still change, but the displayed
     * child does not.
     */
    public void bind(String sourceId, String moduleName, String referrer, int position, Slot slot) {
        this.sourceId = sourceId;
        // For example, moduleName "home" and sourceId "12" give "home#12".
        this.srcDetail = moduleName + "#" + sourceId;
        this.referrer = referrer;
        this.position = position;
        if (applySlot(slot)) {
            setData(false);
        }
    }

    /**
     * Leaves referrer and position as an earlier bind set them, and asks the child to recycle
     * rather than bind.
     */
    public void bindNoExtra(String sourceId, String moduleName, Slot slot) {
        this.sourceId = sourceId;
        this.srcDetail = moduleName + "#" + sourceId;
        if (applySlot(slot)) {
            setData(true);
        }
    }

    /**
     * Returns false for a null slot so callers skip setData and keep the current child.
     */
    private boolean applySlot(Slot slot) {
        if (slot == null) {
            return false;
        }
        this.slot = slot;
        int maxSize = Math.max(this.slot.h, this.slot.w);
        isForeground = "foreground".equals(this.slot.slotType);
        // Focus scale grows the larger side by a fixed number of pixels
        this.focusScale = (float) ((isForeground ? 40 : 60) + maxSize) / maxSize;
        // The view id follows the slot id.
        setId(slot.id);
        return true;
    }

    /**
     * 设置数据源
     */
    private void setData(boolean isReuse) {
        // Reached only with a non-null slot, since applySlot rejects null, so slot.id is safe to
        // log here.
        if (!isSlotValid()) {
            if (DebugLogger.isDebug()) {
                LogUtils.log("SlotView", "setData is not Valid type slotId: " + slot.id);
            }
            showFallback();
            return;
        }

        // For a common intent action marked skipSelf, the target must resolve through the package
        // manager. Otherwise the tile shows the fallback instead of a tile that could not launch
        // anything.
        if ("common".equals(slot.actionType)
                && slot.common != null
                && "intent".equals(slot.common.type)
                && slot.common.intent != null
                && slot.common.intent.skipSelf) {
            Intent intent = IntentUtils.createLaunchIntent(getContext(), slot.common.intent);
            if (!IntentUtils.canResolveIntent(getContext().getPackageManager(), intent)) {
                showFallback();
                return;
            }
        }

        String slotType = slot.slotType;
        // A type change drops the old child so the matching show method below creates a new one. A
        // child of the same type is kept and reused.
        if (slotView != null && !slotView.getSlotType().equals(slotType)) {
            removeView((View) slotView);
            slotView = null;
        }
        switch (slotType) {
            case "picture":
                showPicture(isReuse);
                break;
            case "pure":
                showPure(isReuse);
                break;
            case "userInfo":
                showUserInfo(isReuse);
                break;
            case "hongbao":
                showHongbao(isReuse);
                break;
            case "lastplay":
                showLastPlay(isReuse);
                break;
            case "app":
                showApp(isReuse);
                break;
            case "coverflow":
                showCoverFlow(isReuse);
                break;
            case "foreground":
                showForeground(isReuse);
                break;
            case "toggle":
                showToggle(isReuse);
                break;
            // These three types share SearchItemSlotView; the type string tells the child which
            // list it shows.
            case "history":
                showSearchList(isReuse, "history");
                break;
            case "favor":
                showSearchList(isReuse, "favor");
                break;
            case "subject":
                showSearchList(isReuse, "subject");
                break;
            case "record":
                showRecord(isReuse);
                break;
            default:
                showFallback();
                break;
        }
    }

    /**
     * Each show method follows this pattern: create a child sized slot.w by slot.h if none exists,
     * substitute an empty data object when the slot has none, then recycle or bind it with
     * srcDetail.
     */
    private void showRecord(boolean isReuse) {
        if (slotView == null) {
            RecordView recordView = new RecordView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(recordView, lp);
            slotView = recordView;
        }
        LayoutRecord slotData = slot.record;
        if (slotData == null) {
            slotData = new LayoutRecord();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showSearchList(boolean isReuse, String type) {
        if (slotView == null) {
            SearchItemSlotView searchItemSlotView = new SearchItemSlotView(getContext());
            // Type and srcDetail are set on the child only when it is created. A reused child
            // already has a matching type, because setData removes children whose type differs.
            searchItemSlotView.setSlotType(type);
            searchItemSlotView.setSrcDetail(srcDetail);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(searchItemSlotView, lp);
            slotView = searchItemSlotView;
        }
        SearchItem slotData = slot.searchItem;
        if (slotData == null) {
            slotData = new SearchItem();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showToggle(boolean isReuse) {
        if (slotView == null) {
            ToggleView toggleView = new ToggleView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(toggleView, lp);
            slotView = toggleView;
        }
        LayoutToggle slotData = slot.toggle;
        if (slotData == null) {
            slotData = new LayoutToggle();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showForeground(boolean isReuse) {
        if (slotView == null) {
            ForegroundSlotView itemForegroundView = new ForegroundSlotView(getContext());
            // setupEnlarge receives slot.foreground as it stands, before the empty-object
            // substitution below, so it can be given null.
            itemForegroundView.setupEnlarge(slot.w, slot.h, slot.foreground);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(itemForegroundView, lp);
            slotView = itemForegroundView;
        }
        LayoutFore slotData = slot.foreground;
        if (slotData == null) {
            slotData = new LayoutFore();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showPicture(boolean isReuse) {
        if (slotView == null) {
            PictureSlotView pictureSlotView = new PictureSlotView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(pictureSlotView, lp);
            slotView = pictureSlotView;
        }
        LayoutPicture slotData = slot.picture;
        if (slotData == null) {
            slotData = new LayoutPicture();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showPure(boolean isReuse) {
        if (slotView == null) {
            PureView pureView = new PureView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(pureView, lp);
            slotView = pureView;
        }
        LayoutPure slotData = slot.pure;
        if (slotData == null) {
            slotData = new LayoutPure();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slotData);
        } else {
            slotView.bind(srcDetail, slotData);
        }
    }

    private void showUserInfo(boolean isReuse) {
        if (slotView == null) {
            UserCenterView userCenterView = new UserCenterView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(userCenterView, lp);
            slotView = userCenterView;
        }
        LayoutUserInfo slotData = slot.userInfo;
        if (slotData == null) {
            // Unlike the picture, pure, toggle, record and search-list paths, the empty object is
            // stored back into the slot. Later reads of slot.userInfo then see it. The hongbao,
            // lastplay, app and coverflow paths do the same.
            slot.userInfo = new LayoutUserInfo();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slot.userInfo);
        } else {
            slotView.bind(srcDetail, slot.userInfo);
        }
    }

    private void showHongbao(boolean isReuse) {
        if (slotView == null) {
            RedEnvelopeView redEnvelopeView = new RedEnvelopeView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(redEnvelopeView, lp);
            slotView = redEnvelopeView;
        }
        LayoutHongbao slotData = slot.hongbao;
        if (slotData == null) {
            slot.hongbao = new LayoutHongbao();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slot.hongbao);
        } else {
            slotView.bind(srcDetail, slot.hongbao);
        }
    }

    private void showLastPlay(boolean isReuse) {
        if (slotView == null) {
            LastPlaySlotView lastPlayView = new LastPlaySlotView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(lastPlayView, lp);
            slotView = lastPlayView;
        }
        LayoutLastPlay slotData = slot.lastplay;
        if (slotData == null) {
            slot.lastplay = new LayoutLastPlay();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slot.lastplay);
        } else {
            slotView.bind(srcDetail, slot.lastplay);
        }
    }

    private void showApp(boolean isReuse) {
        if (slotView == null) {
            ItemAppSlotView itemAppSlotView = new ItemAppSlotView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slot.w, slot.h);
            addView(itemAppSlotView, lp);
            slotView = itemAppSlotView;
        }
        LayoutApp slotData = slot.app;
        if (slotData == null) {
            slot.app = new LayoutApp();
        }
        if (isReuse) {
            // The app child receives the whole slot rather than only slot.app.
            slotView.recycle(srcDetail, slot);
        } else {
            slotView.bind(srcDetail, slot);
        }
    }

    private void showCoverFlow(boolean isReuse) {
        if (slotView == null) {
            CoverFlowSlotView coverFlowSlotView = new CoverFlowSlotView(getContext());
            // Coverflow fills the tile instead of taking the slot's width and height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(coverFlowSlotView, lp);
            slotView = coverFlowSlotView;
        }
        LayoutCoverFlow slotData = slot.coverflow;
        if (slotData == null) {
            slot.coverflow = new LayoutCoverFlow();
        }
        if (isReuse) {
            slotView.recycle(srcDetail, slot.coverflow);
        } else {
            slotView.bind(srcDetail, slot.coverflow);
        }
    }

    /**
     * Replaces any non-fallback child, reuses an existing UnknownView, and binds it with null data
     * and the current srcDetail.
     */
    private void showFallback() {
        if (slotView != null && !(slotView instanceof UnknownView)) {
            removeView((View) slotView);
            slotView = null;
        }
        if (slotView == null) {
            UnknownView unknownView = new UnknownView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(unknownView, lp);
            slotView = unknownView;
        }
        slotView.bind(srcDetail, null);
    }

    public String getSlotType() {
        // An empty string stands for "no slot bound", so string comparisons elsewhere need no null
        // check.
        return slot == null ? "" : slot.slotType;
    }

    /**
     * Both the action type and the slot type must be recognised by ActionUtils; otherwise setData
     * falls back.
     */
    private boolean isSlotValid() {
        return slot != null
                && ActionUtils.isSourceActionType(slot.actionType)
                && ActionUtils.isAppSlotType(slot.slotType);
    }

    private void handleSlotClick(Context context) {
        // A missing or empty action type makes the click do nothing here. Unrecognised action
        // types also fall through the switch without effect.
        if (slot == null || TextUtils.isEmpty(slot.actionType)) {
            return;
        }
        if (DebugLogger.isDebug()) {
            LogUtils.log("onSlotClick",
                    "slotType=" + slot.slotType + ", actionType=" + slot.actionType);
        }
        switch (slot.actionType) {
            case "history":
                ActionLauncher.openHistory(context);
                break;
            case "detail":
                // The 1001 value is passed unchanged to the launcher, as in the multisrc, cntv and
                // news cases.
                ActionLauncher.playDetail(1001, slotView.getTitle(), srcDetail, slot.detail);
                break;
            case "subject":
                ActionLauncher.openSubject(context, slot.subject);
                break;
            case "multisrc":
                ActionLauncher.playMultiSrc(context, 1001, srcDetail, slot.multisrc);
                break;
            case "cntv":
                ActionLauncher.playCntv(1001, srcDetail, slot.cntv);
                break;
            case "news":
                ActionLauncher.playNews(1001, srcDetail, slot.news);
                break;
            case "common":
                // Common actions get a default app derived from slot.appInfo by ActionUtils.
                ActionLauncher.launchCommon(context, slot.common, ActionUtils.getDefaultApp(slot.appInfo));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onItemClick(v);
        }

        if (slotView != null && slot != null) {
            // Reporting needs both a child, for its title, and a slot, so a click on an unbound
            // tile is not reported.
            DplusReportHelper.reportHomeSlotClick(slot.id, slotView.getTitle(), ActionUtils.getActionName(slot), sourceId, srcDetail, referrer, position);
        }
        if (slotView == null || !slotView.onClick()) {
            handleSlotClick(getContext());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.bringToFront();
        }

        if (callback != null) {
            callback.onItemFocusChange(v, hasFocus);
        }

        // A child returning true from onFocusChanged takes over the animation. Otherwise
        // foreground tiles animate from 1 to focusScale over 400 ms with an overshoot tension of
        // 2, and others use the overshoot helper.
        if (slotView == null || !slotView.onFocusChanged(hasFocus)) {
            if (isForeground) {
                AnimationUtils2.animateScaleSelect(this, hasFocus, 1f, focusScale, 400, new OvershootInterpolator(2));
            } else {
                AnimationUtils2.animateScaleOvershoot(this, hasFocus, focusScale);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!"coverflow".equals(getSlotType())) {
            removeCallbacks(scaleResetTask);
            scaleResetTask.setFocused(gainFocus);
            postDelayed(scaleResetTask, 600);
        }
    }

    /**
     * Notified before the tile's own handling, both on clicks and on focus changes.
     */
    public interface SlotCallback {
        void onItemClick(View view);

        void onItemFocusChange(View view, boolean hasFocus);
    }

    // Restores the normal scale when the view is no longer focused
    private class ScaleResetTask implements Runnable {

        boolean focused;

        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        @Override
        public void run() {
            // Only scaleX is checked, and only when the last recorded state is unfocused, so a
            // tile that lost focus does not stay enlarged if its animation left a scale behind.
            if (getScaleX() != 1 && !focused) {
                setScaleX(1.0f);
                setScaleY(1.0f);
            }
        }
    }

    /**
     * Builds the focus frame for the scaled tile. For app and pure tiles, scale is the child's
     * adjusted height divided by the full height, for example 150/200 = 0.75. The enlarged rect's
     * bottom is then cut to top + 0.75 of its enlarged height, so the frame wraps only the
     * adjusted part. Other tiles get the plain enlarged rect.
     */
    public Rect computeFocusRect(Rect rect) {
        if (slotView != null) {
            // slot is non-null whenever slotView is, because a child is only created after
            // applySlot stored a slot.
            switch (slot.slotType) {
                case "app":
                case "pure": {
                    float scale = (float) slotView.adjustRect(rect).height() / rect.height();
                    rect = LayoutUtils.enlargeRect(rect, focusScale - 1.0f);
                    rect.bottom = (int) (rect.top + rect.height() * scale);
                    return rect;
                }
            }
        }

        // Only the general path records the incoming rect; the app and pure path returns before
        // this.
        lastRect = rect;
        return LayoutUtils.enlargeRect(rect, focusScale - 1.0f);
    }

    /**
     * Unlike computeFocusRect, this does not enlarge. It only lets app and pure children shrink
     * the rect to their own content and returns other rects unchanged.
     */
    public Rect adjustFocusRect(Rect rect) {
        if (slotView != null) {
            switch (slot.slotType) {
                case "app":
                case "pure": {
                    rect = slotView.adjustRect(rect);
                }
            }
        }
        return rect;
    }

    public Slot getSlot() {
        return slot;
    }

    public String getFocusType() {
        // Rectangle is the default. Pure and foreground slots with data return their own focusType
        // as is, with no fallback if that value is empty.
        String result = "rectangle";
        if ("pure".equals(getSlotType()) && slot.pure != null) {
            result = slot.pure.focusType;
        } else if ("foreground".equals(getSlotType()) && slot.foreground != null) {
            result = slot.foreground.focusType;
        }
        return result;
    }

    public String getForeBgUrl() {
        // Null when no slot is bound or it has no foreground data, whatever the slot type.
        return slot != null && slot.foreground != null ? slot.foreground.background : null;
    }
}
