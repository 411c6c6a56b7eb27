/*
 * Lays out a horizontal two-level navigator: a parent list, a hint view with an animated arrow,
 * and a child list framed by up and down arrow images. Focus listeners added in setWidths remember
 * the last focused position in each list. focusSearch uses those positions to send focus left from
 * the child list to the remembered parent item, and right from the parent list to the remembered
 * child item. FocusMoveListener hears about each such jump and each change of focused position.
 * Position tracking and the hint animation begin only after setWidths is called.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.LayoutUtils;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.List;

/**
 * 二级展开导航栏
 * <p>
 * 支持父子节点的分类管理和灵活布局
 */
public class SubExpandableNavigation extends TvLinearLayout {
    /**
     * Child position last passed to setChildItems; it becomes lastChildPosition again whenever the
     * parent selection changes.
     */
    private int selectedPosition = 0;
    private TvFrameLayout fatherFrame;
    private TvFrameLayout childFrame;
    private ImageView upArrow;
    private ImageView downArrow;
    /**
     * Last focused positions in each list, which focusSearch uses as focus targets; both start at
     * 0.
     */
    private int lastFatherPosition;
    private int lastChildPosition;
    private FocusMoveListener translationListener;

    public ItemListScrollView fatherNav;
    public ItemListScrollView childNav;
    public int childContainerWidth;
    public View childContainer;

    /**
     * Set to true the first time focus moves left out of the child list; nothing here clears it.
     */
    public boolean childFocused = false;

    public SubExpandableNavigation(Context context) {
        super(context);
        initView();
    }

    public SubExpandableNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Father container initial
        fatherFrame = new TvFrameLayout(getContext());
        fatherNav = new ItemListScrollView(getContext());
        fatherFrame.addView(fatherNav);
        addView(fatherFrame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Hint view between father and child lists
        childContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_sub_nav_show_child, null);
        childContainerWidth = LayoutUtils.INSTANCE.getRealWidth(64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                64,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(childContainer, params);

        // Child container initial
        childFrame = new TvFrameLayout(getContext());
        childNav = new ItemListScrollView(getContext());
        // The up arrow appears once scrolled more than 100 px. The down arrow appears while more
        // than 50 px remain and the list can scroll; a max distance of 400 at scrollY 360 leaves
        // 40, so it hides.
        childNav.setScrollListener(new TVScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                upArrow.setVisibility(scrollY > 100 ? View.VISIBLE : View.GONE);
                int fadingEdge = childNav.getMaxScrollDistance() - scrollY;
                downArrow.setVisibility(fadingEdge > 50 && childNav.isScrollable() ? View.VISIBLE : View.GONE);
            }
        });
        childFrame.addView(childNav);

        // Arrows of child container
        upArrow = new ImageView(getContext());
        upArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        upArrow.setImageResource(R.drawable.ic_arrow_up);
        upArrow.setVisibility(View.GONE);
        // Both arrows are 50 px overlays, one at the frame's top and one at its bottom. The child
        // list's scaled 50 top and bottom margins from setWidths leave room for them.
        childFrame.addView(upArrow, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                50));

        downArrow = new ImageView(getContext());
        downArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        downArrow.setImageResource(R.drawable.ic_arrow_down);
        downArrow.setVisibility(View.GONE);
        FrameLayout.LayoutParams paramsBottom =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        50);
        paramsBottom.gravity = Gravity.BOTTOM;
        childFrame.addView(downArrow, paramsBottom);

        addView(childFrame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Adds caller listeners alongside the position-tracking ones that setWidths registers.
     */
    public void setItemListeners(ItemListScrollView.OnItemFocusChangeListener focusChangeListener, ItemListScrollView.OnItemClickListener clickListener) {
        if (childNav != null) {
            childNav.addOnItemFocusChangeListener(focusChangeListener);
            childNav.addOnItemClickListener(clickListener);
        }
    }

    /**
     * Must run after the lists are attached, since it reads their layout params and casts them.
     * Each call adds another pair of focus listeners and restarts the hint animation.
     */
    public void setWidths(int fatherWidth, int childWidth) {
        MarginLayoutParams lpf = (MarginLayoutParams) fatherNav.getLayoutParams();
        lpf.width = LayoutUtils.INSTANCE.getRealWidth(fatherWidth);
        lpf.height = MarginLayoutParams.MATCH_PARENT;
        fatherNav.setLayoutParams(lpf);
        fatherNav.addOnItemFocusChangeListener(new ItemListScrollView.OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position) {
                // A new parent position notifies the listener first, then resets the remembered
                // child position to selectedPosition, scrolls the child list to the top and hides
                // the up arrow. Because the reset follows the callback, a setChildItems call made
                // inside the callback supplies the new child position.
                if (position != lastFatherPosition) {
                    if (translationListener != null) {
                        translationListener.onItemSelected(true, view, position);
                    }
                    lastChildPosition = selectedPosition;
                    childNav.scrollTo(0, 0);
                    upArrow.setVisibility(View.GONE);
                }
                lastFatherPosition = position;
            }
        });

        MarginLayoutParams lpc = (MarginLayoutParams) childNav.getLayoutParams();
        lpc.width = LayoutUtils.INSTANCE.getRealWidth(childWidth);
        lpc.height = MarginLayoutParams.MATCH_PARENT;
        lpc.topMargin = LayoutUtils.INSTANCE.getRealHeight(50);
        lpc.bottomMargin = LayoutUtils.INSTANCE.getRealHeight(50);
        childNav.setLayoutParams(lpc);
        childNav.addOnItemFocusChangeListener(new ItemListScrollView.OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position) {
                // Only a real change of child position is reported, so focusing the same item
                // again stays silent.
                if (position != lastChildPosition) {
                    if (translationListener != null) {
                        translationListener.onItemSelected(false, view, position);
                    }
                }
                lastChildPosition = position;
            }
        });

        startArrowAnimation();
    }

    public void setFatherViewBg(int resId) {
        fatherFrame.setBackgroundResource(resId);
    }

    public void setChildViewBg(int resId) {
        childFrame.setBackgroundResource(resId);
    }

    public void setFatherItems(List<View> items, int position) {
        if (fatherNav != null) {
            fatherNav.setItems(items, position);
        }
    }

    /**
     * Estimates the list height as the first item's layout height times the count, so items must
     * already carry MarginLayoutParams. For example, 8 items of 80 px give 640, which shows the
     * down arrow in a 500 px list. The scroll listener updates the arrow after that.
     */
    public void setChildItems(List<View> items, int position) {
        selectedPosition = position;
        if (childNav != null) {
            childNav.setItems(items, position);
            if (items != null && items.size() > 0) {
                int itemHeight = ((MarginLayoutParams) items.get(0).getLayoutParams()).height;
                if (downArrow != null) {
                    int itemsHeight = 0 + itemHeight * items.size();
                    downArrow.setVisibility(itemsHeight > childNav.getHeight() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public int getFatherPosition() {
        return fatherNav.getCurrentPosition();
    }

    public int getChildPosition() {
        return childNav.getCurrentPosition();
    }

    public View getItemView(int position, boolean isFather) {
        return isFather ? fatherNav.getItemView(position) : childNav.getItemView(position);
    }

    public void setTranslationChangeListener(FocusMoveListener listener) {
        this.translationListener = listener;
    }

    public void setChildVisibility(int visibility) {
        childContainer.setVisibility(visibility);
    }

    /**
     * Slides the hint image left by its own width over one second. It plays four times in all
     * (three repeats) and then stops.
     */
    private void startArrowAnimation() {
        View arrows = childContainer.findViewById(R.id.image_view);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setRepeatCount(3);
        animation.setDuration(1000);
        arrows.startAnimation(animation);
    }

    /**
     * Left from inside the child list goes to the parent item at lastFatherPosition, and right
     * from the parent list goes to the child item at lastChildPosition. Both jumps call
     * onFocusMoved, with directionRight matching the move. Any other move uses the default search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = null;
        if (focused != null) {
            if (direction == View.FOCUS_LEFT && LayoutUtils.INSTANCE.isChildView(focused, childNav)) {
                next = fatherNav.getItemView(lastFatherPosition);
                if (translationListener != null) {
                    translationListener.onFocusMoved(focused, next, false);
                }
                if (!childFocused) {
                    childFocused = true;
                }
                return next;
            } else if (direction == View.FOCUS_RIGHT) {
                if (LayoutUtils.INSTANCE.isChildView(focused, fatherNav)) {
                    next = childNav.getItemView(lastChildPosition);
                    if (translationListener != null) {
                        translationListener.onFocusMoved(focused, next, true);
                    }
                    return next;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * directionRight is true for a parent-to-child jump; father is true when the parent list's
     * position changed.
     */
    public interface FocusMoveListener {
        void onFocusMoved(View from, View to, boolean directionRight);

        void onItemSelected(boolean father, View view, int position);
    }
}
