/*
 * Lays children out left to right in rows, starting a new row when the next child with its margins
 * would exceed the width inside the padding. Each row is centred horizontally, and each child is
 * centred vertically within its row. onMeasure runs this wrapping to total the row heights and
 * find the widest row. onLayout repeats it to fill rows, rowHeights and rowWidths, then places the
 * children and sets their focus neighbours, with nextFocusDownView linked to the last row.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.tvlayout.LayoutResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动布局
 */

public class FlowLayout extends ViewGroup {
    //高宽记录list
    private List<List<View>> rows = new ArrayList<>();
    /**
     * These lists are parallel, with one entry per row in order, and onLayout rebuilds them at the
     * start of every pass.
     */
    private List<Integer> rowHeights = new ArrayList<>();
    private List<Integer> rowWidths = new ArrayList<>();
    /**
     * Read only in onLayout, so a new view takes effect at the next layout.
     */
    private View nextFocusDownView;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextFocusDown(View view) {
        nextFocusDownView = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int FlowLayout_Width = MeasureSpec.getSize(widthMeasureSpec);
        int FlowLayout_WidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int FlowLayout_Height = MeasureSpec.getSize(heightMeasureSpec);
        int FlowLayout_HeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        int FlowLayout_MeasureWidth = 0;//最终记录的宽
        int FlowLayout_MeasureHeight = 0;

        //循环记录所有子View，给高宽赋值
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // measureChild subtracts this layout's padding but not the child's margins; the
            // margins are added to the child's size just below.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);//使ChildView进行Measure，使getMeasureWidth有值
            // Every child must carry MarginLayoutParams, or this cast fails.
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int childViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;//加上间隙，拿到ChildView的宽高
            int childViewHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // In the wrap case the finished row goes into the totals and this child starts a new
            // row. For example, with an inner width of 300, children of 120, 120 and 100 give rows
            // of 240 and 100, so the measured width is 240.
            if (lineWidth + childViewWidth > FlowLayout_Width - getPaddingLeft() - getPaddingRight()) { //Child超宽
                FlowLayout_MeasureWidth = Math.max(FlowLayout_MeasureWidth, lineWidth);
                FlowLayout_MeasureHeight += lineHeight;
                lineWidth = childViewWidth;
                lineHeight = childViewHeight;
            } else {//不超宽
                lineWidth += childViewWidth;
                lineHeight = Math.max(lineHeight, childViewHeight);
            }

            // The last row never triggers a wrap, so it is added here. With no children the loop
            // does not run and both totals stay 0.
            if (i == childCount - 1) {//最后的ChildView，需要处理下逻辑
                FlowLayout_MeasureWidth = Math.max(lineWidth, FlowLayout_MeasureWidth);
                FlowLayout_MeasureHeight += lineHeight;
            }
        }
        setMeasuredDimension(//如果为EXACTLY，直接取Width/Height，不需要额外记录高宽变量
                (FlowLayout_WidthMode == MeasureSpec.EXACTLY) ? FlowLayout_Width : FlowLayout_MeasureWidth + getPaddingLeft() + getPaddingRight(),
                (FlowLayout_HeightMode == MeasureSpec.EXACTLY) ? FlowLayout_Height : FlowLayout_MeasureHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        int FlowLayout_Width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();//记录当前行的View
        int cCount = getChildCount();

        //遍历所有孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();

            int childViewWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;//加上间隙，拿到ChildView的宽高
            int childViewHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            //如果已经需要换行
            if (childViewWidth + lineWidth > FlowLayout_Width - getPaddingLeft() - getPaddingRight()) {
                //记录这一行所有的View以及最大高度
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                rowWidths.add(lineWidth);
                lineWidth = 0;//重置行宽
                lineHeight = childViewHeight;
                lineViews = new ArrayList<>();
            }
            lineWidth += childViewWidth;
            lineHeight = Math.max(lineHeight, childViewHeight);
            lineViews.add(child);
        }
        //处理最后一行数据（不满一行+换行前一行数据）
        rowHeights.add(lineHeight);
        rows.add(lineViews);
        rowWidths.add(lineWidth);

        int top = getPaddingTop();
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) { //遍历所有的行
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);
            // set gravity
            int currentLeft = getPaddingLeft() + (FlowLayout_Width - lineWidth - getPaddingLeft() - getPaddingRight()) / 2,
                    currentTop = top;
            for (int j = 0; j < lineViews.size(); j++) { //遍历行的每个View，依次布局
                View child = lineViews.get(j);
                int childId = child.getId();
                // Gone children are skipped here but still counted in the row widths and heights
                // from the first pass.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // Pointing the first child's left link and the last child's right link at
                // themselves keeps focus from leaving the row sideways. Because of the else-if, a
                // single child gets only the left link.
                if (j == 0)
                    child.setNextFocusLeftId(childId);
                else if (j == lineViews.size() - 1)
                    child.setNextFocusRightId(childId);

                // Every child in the last row points down at nextFocusDownView, and that view
                // points up at the middle child, index size/2. For example, five children give
                // index 2. If the middle child is gone it is skipped, so this pass sets no up
                // link.
                if (i == lineNum - 1 && nextFocusDownView != null) {
                    child.setNextFocusDownId(nextFocusDownView.getId());
                    if (j == lineViews.size() / 2)
                        nextFocusDownView.setNextFocusUpId(childId);
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                //获取到ChildView的高宽，摆放即可
                int childLeft = currentLeft + lp.leftMargin;
                // For example, a row height of 60 and a child height of 40 give an offset of 10.
                int childTop = currentTop + (lineHeight - child.getMeasuredHeight()) / 2;//设置top参数以使View在行内垂直居中
                int childRight = childLeft + child.getMeasuredWidth();
                int childBottom = childTop + child.getMeasuredHeight();
                child.layout(childLeft, childTop, childRight, childBottom);//摆放一个ChildView
                currentLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;//将marginLeft+右marginRight都算上，避免下一次摆放重叠
            }
            // 统计当前layout的高度
            top += lineHeight;
        }
    }

    @Override
    public void addView(View v, int index, ViewGroup.LayoutParams params) {
        // The addView overloads of ViewGroup route through this method, so children added from XML
        // and from code all pass through LayoutResizer.resize before they are attached.
        LayoutResizer.resize(v,params);
        super.addView(v, index, params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus is passed to the children in the default order.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
