/*
 * A scrollable page that places one PureView per slot in two rows of columns, remembers up to four
 * edge slots for focus jumps, and opens a slot's action when it is clicked. bindSlots reuses the
 * existing children, adding or removing views to match the slot count, and stores each slot's data
 * in its view tag. Focus changes scale the slot and report it, and clicks read the tag and launch
 * by action type. notifyScrolled and scrollToEnd jump to the start or end of the page and, through
 * findNeighbor, move focus to the edge slot in the same row.
 */
package com.lordara.video.search.business.star;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lordara.video.search.R;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.main.slot.PureView;
import com.lordara.video.search.data.bean.ChildStarSlot;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.ScrollFrameLayout;

import java.util.Arrays;
import java.util.List;

public class StarSlotLayout extends ScrollFrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Index 0 is the first top slot, 1 the first bottom slot, 2 the last top-row slot and 3 the
     * last child. With an odd count the last child is in the top row, so 2 and 3 hold the same
     * view.
     */
    private PureView[] slotViews = new PureView[4]; // 四个边缘位置的Slot
    public int screenId = 0;
    private String screenName = "";

    public StarSlotLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClipChildren(false);
    }

    public void bindSlots(int screenId, String screenName, List<ChildStarSlot> slots) {
        this.screenId = screenId;
        this.screenName = screenName;
        // For null or empty slots only the id and name change, and the children from any earlier
        // bind stay as they were.
        if (slots == null || slots.isEmpty())
            return;
        // For example, 6 children and 4 slots remove the 2 views from index 4 onward. 3 children
        // and 5 slots add views at indexes 3 and 4.
        if (getChildCount() > 0 && slots.size() < getChildCount()) {
            removeViews(slots.size(), getChildCount() - slots.size());
        } else {
            for (int i = getChildCount(); i < slots.size(); ++i) {
                PureView slotView = new PureView(getContext());
                slotView.setClickable(true);
                slotView.setFocusable(true);
                slotView.setFocusableInTouchMode(true);
                addView(slotView, i);
            }
        }
        // An even count means both rows end in the same column. With 7 slots, the top row holds
        // indexes 0, 2, 4 and 6, and the bottom row holds 1, 3 and 5.
        boolean dualLine = slots.size() % 2 == 0;
        if (getChildCount() <= 2) Arrays.fill(slotViews, null);
        for (int i = 0; i < getChildCount(); ++i) {
            ChildStarSlot slot = slots.get(i);
            PureView slotView = (PureView) getChildAt(i);
            slotView.setOnFocusChangeListener(this);
            slotView.setOnClickListener(this);
            // Even indexes go in the top row (180) and odd ones in the bottom row (575), and the
            // column is i/2. For example, i = 3 sits in column 1, at left 1*(260+35)+140 = 435 and
            // top 575, in design units.
            int top = i % 2 == 0 ? 180 : 575;
            layoutSlot(slotView, 260, 360, (i / 2) * (260 + 35) + 140, top);
            slotView.bind("少儿明星", slot.pure);
            // 保存信息
            slotView.setTag(R.id.star_slot, slot);
            // Edge slots are recorded only when there are more than two children. Otherwise the
            // array is cleared.
            if (getChildCount() > 2) {
                if (i == 0) {
                    slotViews[0] = slotView;
                } else if (i == 1) {
                    slotViews[1] = slotView; // 第一二位
                } else if (i == getChildCount() - 2) {
                    if (dualLine) slotViews[2] = slotView; // 倒数第二位
                } else if (i == getChildCount() - 1) {
                    slotViews[3] = slotView; // 倒数最后位
                    if (!dualLine) slotViews[2] = slotView; // 单行较短时用末尾代替
                }
            }
        }
    }

    private void layoutSlot(PureView slot, int width, int height, int left, int top) {
        // Views added by addView in bindSlots get FrameLayout parameters. If there are none, the
        // slot keeps its current layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slot.getLayoutParams();
        if (params != null) {
            params.width = LayoutUtils.INSTANCE.getRealWidth(width);
            params.height = LayoutUtils.INSTANCE.getRealHeight(height);
            params.leftMargin = LayoutUtils.INSTANCE.getRealWidth(left);
            params.topMargin = LayoutUtils.INSTANCE.getRealHeight(top);
            slot.setLayoutParams(params);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While focused, the slot is scaled up to 1.1 and shows the focus background. Focus is
        // reported only when it is gained.
        AnimationUtils2.animateScaleOvershoot(v, hasFocus, 1.1f);
        v.setBackgroundResource(hasFocus ? R.drawable.bg_star_slot : 0);
        // 获得焦点时上报埋点
        ChildStarSlot slot = (ChildStarSlot) v.getTag(R.id.star_slot);
        if (slot != null && hasFocus) {
            DplusReportHelper.reportAnimStarSlotFocus(slot.getSlotTitle(), screenName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PureView) {
            ChildStarSlot slot = (ChildStarSlot) v.getTag(R.id.star_slot);
            if (slot != null) {
                openSlot(slot);
            }
        }
    }

    private void openSlot(ChildStarSlot slot) {
        DplusReportHelper.reportAnimStarSlotClick(slot.getSlotTitle(), screenName);

        // Any other actionType only sends the click report and opens nothing.
        if ("detail".equals(slot.actionType)) { // 投片
            ActionLauncher.playDetail(1002, slot.getSlotTitle(), screenName, slot.detail);
        } else if ("multisrc".equals(slot.actionType)) { // 合集
            ActionLauncher.playMultiSrc(getContext(), 1002, screenName, slot.multisrc);
        } else if ("subject".equals(slot.actionType)) { // 专题
            ActionLauncher.openSubject(getContext(), slot.subject);
        }
    }

    public void notifyScrolled(boolean focusEdge) {
        // A running scroll animation is stopped first so it cannot carry on past the jump.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        // Focus moves only when a child of this page already has it. Otherwise the call just logs.
        if (focusEdge && getChildCount() > 0) {
            View currentFocus = getFocusedChild();
            if (currentFocus != null) findNeighbor(currentFocus, true).requestFocus();
            else LogUtils.log("StarLayout", "toPagerStart currentFocus empty");
        }
    }

    public void scrollToEnd(boolean focusEdge) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Jumps to the largest scroll offset the ScrollFrameLayout allows, mirroring
        // notifyScrolled.
        scrollTo(getMaxScrollDistance(), 0);
        if (focusEdge && getChildCount() > 0) {
            View currentFocus = getFocusedChild();
            if (currentFocus != null) findNeighbor(currentFocus, false).requestFocus();
            else LogUtils.log("StarLayout", "toPagerEnd currentFocus empty");
        }
    }

    private View findNeighbor(View slot, boolean checkPrev) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slot.getLayoutParams();
        View result = null;
        if (params != null) {
            // The row is judged by the top margin. Top-row slots sit at 180 and bottom-row slots
            // at 575, so the scaled value of 300 separates them.
            if (params.topMargin < LayoutUtils.INSTANCE.getRealHeight(300)) {
                // 顶部项的左右
                if (checkPrev) result = slotViews[0];
                else result = slotViews[2];
            } else {
                // 底部项的左右
                if (checkPrev) result = slotViews[1];
                else result = slotViews[3];
            }
        }
        // When the chosen edge entry is null, as on pages with two or fewer slots, focus stays on
        // the current slot.
        if (result == null) result = slot;
        return result;
    }

    public View getSlotView(int index) {
        // Returns null for an index outside 0 to 3, or for an edge that was never recorded.
        if (index >= 0 && index <= 3) return slotViews[index];
        return null;
    }
}
