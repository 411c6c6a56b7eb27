/*
 * Builds a paged episode picker for a TV remote: one row of ten episode buttons above a row of
 * five range tabs, each tab covering ten episodes. Left and right arrows and a bubble hint over
 * the focused episode complete the picker. setEpiInfoList creates the children with fixed margins,
 * and pageItems and pageGroups then relabel those same views instead of recreating them.
 * dispatchKeyEvent catches left and right presses at page edges and switches pages before the
 * framework moves focus. It leaves pageItemType or pageGroupType set so that onLayout can move
 * focus to the first or last slot. focusSearch and requestChildFocus reset tab styles when focus
 * leaves or re-enters, reload items when a tab gains focus, and place the hint for each focused
 * episode, using the direction stored in KeyDownDirection.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.zalnotix.tvlayout.TvScaledFrameLayout.FrameMarginParams;
import com.zalnotix.ui.common.R;

import java.util.ArrayList;
import java.util.List;

public class EpiLayout extends TvFrameLayoutCompat {

    //左右两个箭头的尺寸与间距
    private static final int arrowViewW = 32;
    private static final int arrowViewH = 32;
    /**
     * Every row starts at leftMargin + arrowViewW + arrowGapMargin, which is 0 + 32 + 15 = 47.
     */
    private static final int arrowGapMargin = 15;
    //标题的top值
    private static final int titleTopMargin = 54;
    //item view的top值
    private static final int topMargin = 120;
    /**
     * Gap between neighbours in both rows and between the two rows, so the tab row sits at y 120 +
     * 100 + 10 = 230.
     */
    private static final int itemGapMargin = 10;
    //每页多少item
    private static final int itemCountInPage = 10;
    //每页多少group
    private static final int groupCountInPage = 5;
    //标题
    private static final String title = "剧集列表";
    //左边距（绝对坐标）
    private static final int leftMargin = 0;
    private static final boolean DEBUG = false;
    /**
     * Values for pageItemType and pageGroupType: no page turn pending, or a page was just entered
     * moving left or right.
     */
    private static final int pageNull = -1;
    private static final int pageLeft = 0;
    private static final int pageRight = 1;
    private static final String TAG = EpiLayout.class.getSimpleName();
    //group翻页方向
    private int pageGroupType = pageNull;
    //item翻页方向
    private int pageItemType = pageNull;
    private ImageView leftView;
    private ImageView rightView;
    private EpiHintView hintView;
    /**
     * Counts for the whole list, not for the visible page. All paging checks compare against
     * these.
     */
    private int totalItemCount;
    private int totalGroupCount;
    /**
     * Fixed pools of item views and tab views, filled once and relabelled for each page. List
     * order matches slot order.
     */
    private List<EpiItemView> mItemViews;
    private List<EpiGroupView> mGroupViews;
    private List<EpiItemInfo> infoList;
    /**
     * Last D-pad direction pressed. requestChildFocus uses it to decide what to update for the
     * newly focused child.
     */
    private int KeyDownDirection;
    private boolean isFirstLayout = true;
    /**
     * Set when focus is about to leave the episode views, and cleared by the first child focus
     * request that follows.
     */
    private boolean firstRequestChildFocus;//是否第一次重定向焦点

    public EpiLayout(Context context) {
        super(context);
        init();
    }

    public EpiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mItemViews = new ArrayList<>();
        mGroupViews = new ArrayList<>();
    }

    public void setEpiInfoList(List<EpiItemInfo> infoList) {

        // A null or empty list is ignored, and no children are added.
        if (infoList != null && infoList.size() > 0) {
            this.infoList = infoList;

            totalItemCount = infoList.size();
            // Rounds up. For 23 episodes, 23 / 10 = 2, and the remainder of 3 adds a third group.
            totalGroupCount = totalItemCount / itemCountInPage;
            if (totalItemCount % itemCountInPage != 0) {
                totalGroupCount++;
            }

            // The arrows must exist before pageItems, which toggles them. The item and tab pools
            // must exist before pageItems and pageGroups fill them.
            addArrowView();
            addItemView(itemCountInPage, leftMargin + arrowViewW + arrowGapMargin, topMargin);
            addGroupView(groupCountInPage, leftMargin + arrowViewW + arrowGapMargin, topMargin + EpiGroupView.ItemH + itemGapMargin);
            pageItems(0);
            pageGroups(0);
            addTitleView();
            // Added last, so the hint is drawn over the episode row.
            addHintView();
        }

    }


    //增加标题
    private void addTitleView() {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_04));
        titleView.setTextColor(getResources().getColor(R.color.c_t01));
        FrameMarginParams titleParams = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, leftMargin + arrowViewW + arrowGapMargin, titleTopMargin);
        addView(titleView, titleParams);
    }

    //增加左右两个按钮
    private void addArrowView() {
        leftView = new ImageView(getContext());
        leftView.setImageResource(R.drawable.arrow_left);
        // Both arrows share the same top margin, one at the left edge and one far to the right.
        FrameMarginParams leftTearParams = new FrameMarginParams(arrowViewW, arrowViewH, 0, 209);
        addView(leftView, leftTearParams);

        rightView = new ImageView(getContext());
        rightView.setImageResource(R.drawable.arrow_right);
        FrameMarginParams rightTearParams = new FrameMarginParams(arrowViewW, arrowViewH, 1792, 209);
        addView(rightView, rightTearParams);
    }

    private void addHintView() {
        hintView = new EpiHintView(getContext());
        // A new view's getX and getY are 0, so the hint starts at the origin. requestChildFocus
        // later moves it with setX.
        FrameMarginParams hintViewParams = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (int) hintView.getX(), (int) hintView.getY());
        addView(hintView, hintViewParams);
        // Hidden until an episode gains focus.
        hintView.setVisibility(View.INVISIBLE);
    }

    private void addItemView(int count, int topX, int topY) {
        for (int i = 0; i < count; i++) {
            EpiItemView itemView = new EpiItemView(getContext());
            FrameMarginParams params = null;
            // Both branches work out to topX + (ItemW + gap) * i. The fourth view (i = 3) lands at
            // 47 + 174 * 3 = 569.
            if (i == 0)
                params = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, topX, topY);
            else
                params = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, EpiItemView.ItemW + itemGapMargin + topX + (EpiItemView.ItemW + itemGapMargin) * (i - 1), topY);

            // Badges start from the first ten entries; paging sets them again for its episodes.
            if (i < infoList.size() && infoList.get(i).isVip()) {
                itemView.setOptionInfo("VIP");
            }

            addView(itemView, params);
            mItemViews.add(itemView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the framework lays out the children, a pending page turn moves focus: a page
        // entered leftward focuses its last slot, and one entered rightward focuses its first. The
        // types stay set until a later key resets them, so later layouts repeat the request.
        super.onLayout(changed, left, top, right, bottom);

        //重新指定焦点
        if (pageItemType == pageLeft)
            mItemViews.get(itemCountInPage - 1).requestFocus();
        else if (pageItemType == pageRight)
            mItemViews.get(0).requestFocus();

        if (pageGroupType == pageLeft)
            mGroupViews.get(groupCountInPage - 1).requestFocus();
        else if (pageGroupType == pageRight)
            mGroupViews.get(0).requestFocus();

        //首次加载焦点在第一个group
        if (isFirstLayout && !mGroupViews.isEmpty()) {
            // Cleared before requesting focus, so only the first layout that finds tabs sends
            // focus to the first tab.
            isFirstLayout = false;
            mGroupViews.get(0).requestFocus();
        }
    }

    private void addGroupView(int count, int topX, int topY) {
        for (int i = 0; i < count; i++) {
            EpiGroupView groupView = new EpiGroupView(getContext());
            FrameMarginParams params = null;
            if (i == 0) {
                params = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, topX, topY);
            } else {
                // Same spacing rule as the items. Slot i sits at topX + (338 + 10) * i, so slot 2
                // is at 47 + 696 = 743.
                params = new FrameMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, EpiGroupView.ItemW + itemGapMargin + topX + (EpiGroupView.ItemW + itemGapMargin) * (i - 1), topY);
            }

            // The initial positions and labels cover ranges 0 to 4. The pageGroups(0) call that
            // follows rewrites both to match the real count.
            groupView.setPosition(i);

            // Only the last of the five tabs ends at totalItemCount. The others end at (i + 1) *
            // 10, for example 第11-20集 for i = 1.
            if (i == count - 1)
                groupView.setText("第" + (i * itemCountInPage + 1) + "-" + totalItemCount + "集");
            else
                groupView.setText("第" + (i * itemCountInPage + 1) + "-" + (i + 1) * itemCountInPage + "集");
            addView(groupView, params);
            mGroupViews.add(groupView);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events drive paging. Apart from the two consumed cases below, every event
        // still reaches super, which moves the focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // All items and tabs are direct children, so this is the focused item or tab itself.
            View focusedView = getFocusedChild();
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                KeyDownDirection = KeyEvent.KEYCODE_DPAD_RIGHT;
                if (focusedView instanceof EpiItemView) {
                    hintView.setVisibility(View.VISIBLE);
                    // Holds the index of the episode to the right, despite the name.
                    int nextItemRow = (((EpiItemView) focusedView).getPosition() + 1);
                    //column
                    int nextItemColumn = (((EpiItemView) focusedView).getPosition() + 1) % itemCountInPage;

                    // A column of 0 means the next episode is on the following page. From position
                    // 9, the next index is 10 and the page index is 9 / 10 = 0, so page 1 loads if
                    // a second group exists.
                    if (nextItemColumn == 0) {
                        int nextItemIndex = (nextItemRow - 1) / itemCountInPage;//页数
                        if (nextItemIndex + 1 <= totalGroupCount - 1) {
                            pageItems(nextItemIndex + 1);
                            // Tells onLayout to focus slot 0 once the relabelled page has been
                            // laid out.
                            pageItemType = pageRight;
                        } else {//下一页没有
                            pageItemType = pageNull;
                        }

                    } else {//该页能找到
                        pageItemType = pageNull;
                    }

                    //该item是最后一个则不能继续往右
                    if (((EpiItemView) focusedView).getPosition() == totalItemCount - 1) {
                        // Consumed so focus stays on the last episode. No page turn can have
                        // happened above, because (total - 1) / 10 + 1 equals totalGroupCount,
                        // which fails the check.
                        return true;
                    }

                    // Keeps the tab row on the block of 50 episodes that holds the next one. For
                    // example, episode index 50 shows tab page 1.
                    pageGroups(nextItemRow / (itemCountInPage * groupCountInPage));

                    int nextGroupRow = nextItemRow / itemCountInPage;

                    // Outlines the tab for the next episode's range and resets the one before it.
                    // At episode index 10, this selects slot 1 and resets slot 0.
                    mGroupViews.get(nextGroupRow % groupCountInPage).setSelected();
                    if (nextGroupRow - 1 >= 0) {
                        mGroupViews.get((nextGroupRow - 1) % groupCountInPage).setNormal();
                    }


                } else if (focusedView instanceof EpiGroupView) {
                    int nextItemRow = (((EpiGroupView) focusedView).getPosition() + 1);
                    //column
                    int nextItemColumn = (((EpiGroupView) focusedView).getPosition() + 1) % groupCountInPage;

                    if (nextItemColumn == 0) {
                        int nextItemIndex = (nextItemRow - 1) / groupCountInPage;//页数
                        // A tab page turn needs groups beyond this page. With 7 groups, leaving
                        // slot 4 of page 0 checks 5 < 7, so tabs 5 and 6 load.
                        if ((nextItemIndex + 1) * groupCountInPage < totalGroupCount) {
                            pageGroups(nextItemIndex + 1);
                            pageGroupType = pageRight;
                        } else {//下一页没有
                            pageGroupType = pageNull;
                        }

                    } else {//该页能找到
                        pageGroupType = pageNull;
                    }

                    //该group是最后一个则不能继续往右移动
                    if (((EpiGroupView) focusedView).getPosition() == totalGroupCount - 1) {
                        // Consumed so focus stays on the last range tab.
                        return true;
                    }

                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                KeyDownDirection = KeyEvent.KEYCODE_DPAD_LEFT;
                if (focusedView instanceof EpiItemView) {
                    hintView.setVisibility(View.VISIBLE);
                    int nextItemRow = (((EpiItemView) focusedView).getPosition() - 1);
                    //column
                    int nextItemColumn = (((EpiItemView) focusedView).getPosition() - 1) % itemCountInPage;

                    if (nextItemColumn == itemCountInPage - 1) {
                        int nextItemIndex = (nextItemRow + 1) / itemCountInPage;//页数
                        if (nextItemIndex - 1 >= 0) {
                            pageItems(nextItemIndex - 1);
                            pageItemType = pageLeft;
                        } else {//上一页没有
                            pageItemType = pageNull;
                        }

                    } else {//该页能找到
                        pageItemType = pageNull;
                    }

                    // Integer division truncates toward zero, so from position 0 this is -1 / 50 =
                    // 0 and tab page 0 stays.
                    pageGroups(nextItemRow / (itemCountInPage * groupCountInPage));

                    int nextGroupRow = nextItemRow / itemCountInPage;

                    mGroupViews.get(nextGroupRow % groupCountInPage).setSelected();
                    // Resets the slot one to the right, wrapping with % 5 so the index stays
                    // within the five tabs.
                    mGroupViews.get((nextGroupRow + 1) % groupCountInPage).setNormal();


                } else if (focusedView instanceof EpiGroupView) {
                    int nextItemRow = (((EpiGroupView) focusedView).getPosition() - 1);
                    //column
                    int nextItemColumn = (((EpiGroupView) focusedView).getPosition() - 1) % groupCountInPage;

                    if (nextItemColumn == groupCountInPage - 1) {
                        int nextItemIndex = (nextItemRow + 1) / groupCountInPage;//页数
                        if (nextItemIndex - 1 >= 0) {
                            pageGroups(nextItemIndex - 1);
                            pageGroupType = pageLeft;
                        } else {//不存在
                            pageGroupType = pageNull;
                        }

                    } else {//该页能找到
                        pageGroupType = pageNull;
                    }

                }

            } else {
                // Any other key cancels a pending page-turn focus request.
                pageGroupType = pageNull;
                pageItemType = pageNull;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    KeyDownDirection = KeyEvent.KEYCODE_DPAD_DOWN;
                    if (focusedView instanceof EpiItemView) {
                        // Down from an episode focuses the tab slot for its range. For example,
                        // position 23 gives 23 / 10 % 5 = slot 2.
                        mGroupViews.get(((EpiItemView) focusedView).getPosition() / itemCountInPage % groupCountInPage).requestFocus();
                        hintView.setVisibility(View.INVISIBLE);
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    KeyDownDirection = KeyEvent.KEYCODE_DPAD_UP;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Only the framework's choice is inspected. A target outside the item and tab views means
        // focus is leaving the picker, so the tab marks and the hint are cleared and the next
        // child focus counts as a re-entry.
        View v = super.focusSearch(focused, direction);
        //焦点将移出剧集区域时，重置group并隐藏提示
        if (v != null && !(v instanceof EpiItemView) && !(v instanceof EpiGroupView)) {
            firstRequestChildFocus = true;
            for (EpiGroupView view : mGroupViews) {//group 置为normal
                view.setNormal();
            }
            hintView.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        //焦点从外部重新进入时，重置group边框
        if (firstRequestChildFocus) {
            // Re-entry onto a tab reloads that range's item page. Re-entry onto an episode shows
            // the hint and outlines the episode's tab.
            if (focused instanceof EpiGroupView) {

                for (EpiGroupView view : mGroupViews) {//group 置为normal
                    view.setNormal();
                }
                // A tab's position is a range index, which is also the item page number.
                pageItems(((EpiGroupView) focused).getPosition());
            } else if (focused instanceof EpiItemView) {
                hintView.setVisibility(View.VISIBLE);
                mGroupViews.get((((EpiItemView) focused).getPosition() / itemCountInPage) % groupCountInPage).setSelected();
            }
            firstRequestChildFocus = false;
        }


        // On horizontal moves, a newly focused tab loads its ten episodes, and a newly focused
        // episode gets the hint placed over it.
        if (KeyDownDirection == KeyEvent.KEYCODE_DPAD_LEFT || KeyDownDirection == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (focused instanceof EpiGroupView) {
                for (EpiGroupView view : mGroupViews) {//group 置为normal
                    view.setNormal();
                }
                pageItems(((EpiGroupView) focused).getPosition());
            }

            if (focused instanceof EpiItemView) {
                if (((EpiItemView) focused).getPosition() % itemCountInPage == 0) {
                    // First column: the hint's left edge lines up with the episode, and the
                    // triangle points at the episode's middle.
                    hintView.setCenterX(focused.getWidth() / 2);
                    hintView.setX(focused.getX());
                    // The text comes from the list entry at this episode's absolute position.
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                } else if (((((EpiItemView) focused).getPosition() + 1) % itemCountInPage) == 0) {
                    // Last column: right edges line up. With widths of 320 and 164, the hint sits
                    // 156 to the left and the tip is at 320 - 82 = 238.
                    hintView.setCenterX(hintView.getWidth() - focused.getWidth() / 2);
                    hintView.setX(focused.getX() - (hintView.getWidth() - focused.getWidth()));
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                } else {
                    // Middle columns centre the hint over the episode. Its x is the episode x + 82
                    // - 160, and the tip is at 160.
                    hintView.setCenterX(hintView.getWidth() / 2);
                    hintView.setX(focused.getX() + (focused.getWidth() / 2) - (hintView.getWidth() / 2));
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                }
            }
        }

        //按上键从group进入item时，选中对应group并显示提示
        if (KeyDownDirection == KeyEvent.KEYCODE_DPAD_UP) {
            // Up from a tab lands on an episode, so its range's tab is outlined and the hint is
            // placed by the same column rules as above.
            if (focused instanceof EpiItemView) {
                mGroupViews.get((((EpiItemView) focused).getPosition() / itemCountInPage) % groupCountInPage).setSelected();
                hintView.setVisibility(View.VISIBLE);
                if (((EpiItemView) focused).getPosition() % itemCountInPage == 0) {
                    hintView.setCenterX(focused.getWidth() / 2);
                    hintView.setX(focused.getX());
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                } else if (((((EpiItemView) focused).getPosition() + 1) % itemCountInPage) == 0) {
                    hintView.setCenterX(hintView.getWidth() - focused.getWidth() / 2);
                    hintView.setX(focused.getX() - (hintView.getWidth() - focused.getWidth()));
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                } else {
                    hintView.setCenterX(hintView.getWidth() / 2);
                    hintView.setX(focused.getX() + (focused.getWidth() / 2) - (hintView.getWidth() / 2));
                    hintView.setText(infoList.get(((EpiItemView) focused).getPosition()).getDescription());
                }
            }
        }

    }

    /**
     * 显示指定页的item
     */
    private void pageItems(int startPage) {
        // The left arrow hides on the first page, and the right arrow on the last.
        if (startPage == 0) {
            leftView.setVisibility(View.INVISIBLE);
        } else {
            leftView.setVisibility(View.VISIBLE);
        }

        if (startPage == totalGroupCount - 1) {
            rightView.setVisibility(View.INVISIBLE);
        } else {
            rightView.setVisibility(View.VISIBLE);
        }

        //指定页面有item
        if (totalItemCount >= (startPage + 1) * itemCountInPage) {
            for (int i = 0; i < itemCountInPage; i++) {
                EpiItemView itemView = mItemViews.get(i);
                itemView.setVisibility(View.VISIBLE);
                itemView.setPosition(startPage * itemCountInPage + i);
                setBadge(itemView, startPage * itemCountInPage + i);
            }
        } else if (totalItemCount > startPage * itemCountInPage && totalItemCount < (startPage + 1) * itemCountInPage) {
            //指定页面部分item
            int partPage = totalItemCount % itemCountInPage;
            // Only the last page can be partial. For 23 episodes, page 2 fills slots 0 to 2 with
            // 20 to 22 and hides slots 3 to 9. Slots below the remainder are never hidden, so they
            // need no setVisibility call here. A page past the end matches neither branch and
            // changes nothing.
            for (int i = 0; i < partPage; i++) {
                mItemViews.get(i).setPosition(startPage * itemCountInPage + i);
                setBadge(mItemViews.get(i), startPage * itemCountInPage + i);
            }
            for (int i = 0; i < itemCountInPage; i++) {
                if (i >= partPage)
                    mItemViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setBadge(EpiItemView itemView, int position) {
        // An empty string clears any badge left from the episode this slot showed before.
        itemView.setOptionInfo(position < infoList.size() && infoList.get(position).isVip() ? "VIP" : "");
    }

    private void pageGroups(int startPage) {

        // Full tab page: all five slots are visible, and a slot ends its label at totalItemCount
        // when it holds the last range.
        if (totalGroupCount >= (startPage + 1) * groupCountInPage) {
            for (int i = 0; i < groupCountInPage; i++) {
                EpiGroupView groupView = mGroupViews.get(i);
                groupView.setVisibility(View.VISIBLE);
                groupView.setPosition(startPage * groupCountInPage + i);
                if ((totalItemCount < itemCountInPage * groupCountInPage && i == groupCountInPage - 1)
                        || groupView.getPosition() == totalGroupCount - 1) {
                    groupView.setText("第" + (groupView.getPosition() * itemCountInPage + 1) + "-" + totalItemCount + "集");
                } else {
                    groupView.setText("第" + (groupView.getPosition() * itemCountInPage + 1) + "-" + (groupView.getPosition() + 1) * itemCountInPage + "集");
                }
            }
            //此时不允许存在不可见的group
        } else if (totalGroupCount < (startPage + 1) * groupCountInPage && totalGroupCount > startPage * groupCountInPage) {
            // The groups left on the last tab page. For 23 episodes there are 3 groups, so on page
            // 0 slots 0 to 2 read 第1-10集, 第11-20集 and 第21-23集, and slots 3 and 4 are hidden.
            int partPage = totalGroupCount % groupCountInPage;
            //设置部分可见的Group
            for (int i = 0; i < partPage; i++) {
                EpiGroupView groupView = mGroupViews.get(i);
                groupView.setPosition(startPage * groupCountInPage + i);
                if (i == partPage - 1) {
                    groupView.setText("第" + (groupView.getPosition() * itemCountInPage + 1) + "-" + totalItemCount + "集");
                } else {
                    groupView.setText("第" + (groupView.getPosition() * itemCountInPage + 1) + "-" + (groupView.getPosition() + 1) * itemCountInPage + "集");
                }
            }
            //剩余部分不可见
            for (int i = 0; i < groupCountInPage; i++) {

                if (i >= partPage) {
                    mGroupViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

        }
    }

}
