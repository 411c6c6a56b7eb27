package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Item spacing of the personal-centre and ranking grids: insets each item by the horizontal and
 * vertical margin on both sides, as FocusRecyclerView's margin decoration does.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginX;
    private final int marginY;

    public MarginItemDecoration(int marginX, int marginY) {
        this.marginX = marginX;
        this.marginY = marginY;
    }

    public MarginItemDecoration(int margin) {
        this(margin, margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(marginX, marginY, marginX, marginY);
    }
}
