/*
 * Variant of SubjectInfoView with its own placement of the recycler and text views. addRatingRow
 * is rebuilt so the name is a separate TextView above the inflated rating row instead of the
 * layout's own name view. The fields it sets are the ones SubjectInfoView.onItemFocusChange fills
 * when a card gains focus.
 */
package com.lordara.video.search.business.subject.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.LayoutUtils;
import com.zalnotix.tvlayout.TvLinearLayout;

public class SubjectDetailView extends SubjectInfoView {

    public SubjectDetailView(Context context) {
        super(context);
    }

    @Override
    protected void setupList() {
        // Horizontal padding 100, top padding 567, 290x445 cards, no mask.
        initRecyclerView(100, 567, 290, 445, false);
        addTitleView(115, 468);
        addRatingRow(115, 55);
        // Description 726 wide at left 115, top 177, at most six lines.
        addDescriptionView(726, 115, 177, 6);
    }

    @Override
    protected void addRatingRow(int marginLeft, int marginTop) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        // nameView is created here, so the layout's R.id.name view is left as inflated.
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        // 48 raw pixels, unscaled, while gradeView below goes through getRealSize.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f);
        addView(nameView, params);

        TvLinearLayout ratingLayout = (TvLinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_rating_view, this, false);

        ratingBar = (RatingBar) ratingLayout.findViewById(R.id.rating_bar);
        gradeView = (TextView) ratingLayout.findViewById(R.id.grade);
        gradeView.setTextColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        gradeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(36));

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        // The rating row sits 72 below the name, so with marginTop 55 its top margin is 127.
        params.topMargin = marginTop + 72;
        addView(ratingLayout, params);
    }

}
