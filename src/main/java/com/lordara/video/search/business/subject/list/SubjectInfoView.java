/*
 * Extends the horizontal subject list with a title, a rating row and a description that show
 * details of whichever card has focus. setupList, run from the SubjectListView constructor, builds
 * the recycler and then the three text areas; subclasses override setupList and addRatingRow to
 * move or rebuild them. onItemFocusChange keeps the parent's scaling and focus callback, then
 * fills name, star rating, grade text and description from the focused item. setTitle and focus
 * handling need the views that setupList creates.
 */
package com.lordara.video.search.business.subject.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.PriceUtils;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.Locale;

public class SubjectInfoView extends SubjectListView {
    /**
     * Used as the recycler's horizontal padding in setupList; CARD_SPACING adds 15 so the text
     * views start 15 px right of that padding.
     */
    private final static int CARD_WIDTH = LayoutUtils.INSTANCE.getRealWidth(150);
    private final static int CARD_SPACING = CARD_WIDTH + 15;

    /**
     * These fields have no initializers, so the values setupList assigns during the superclass
     * constructor are not reset afterwards.
     */
    protected TextView titleView;
    protected TextView nameView;
    protected RatingBar ratingBar;
    protected TextView gradeView;
    protected TextView descView;

    public SubjectInfoView(Context context) {
        super(context);
    }

    @Override
    protected void setupList() {
        // Horizontal padding CARD_WIDTH, top padding 200, 290x445 cards, no mask.
        initRecyclerView(CARD_WIDTH, 200, 290, 445, false);
        addTitleView(CARD_SPACING, 96);
        addRatingRow(CARD_SPACING, 720);
        // Description 1595 wide, at most five lines.
        addDescriptionView(1595, CARD_SPACING, 795, 5);
    }

    protected void addTitleView(int marginLeft, int marginTop) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f);
        addView(titleView, params);
    }

    protected void addRatingRow(int marginLeft, int marginTop) {
        TvLinearLayout ratingLayout = (TvLinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_rating_view, this, false);
        nameView = (TextView) ratingLayout.findViewById(R.id.name);
        ratingBar = (RatingBar) ratingLayout.findViewById(R.id.rating_bar);
        gradeView = (TextView) ratingLayout.findViewById(R.id.grade);
        nameView.setTextColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(48));
        nameView.setPadding(0, 0, LayoutUtils.INSTANCE.getRealWidth(40), 0);
        gradeView.setTextColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        gradeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(33));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        addView(ratingLayout, params);
    }

    protected void addDescriptionView(int width, int marginLeft, int marginTop, int maxLines) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        descView = new TextView(getContext());
        descView.setTextColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        descView.setMaxLines(maxLines);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps the current extra spacing and sets the multiplier to 1.2.
        descView.setLineSpacing(descView.getLineSpacingExtra(), 1.2f);
        addView(descView, params);
    }

    @Override
    protected void setTitle(String title) {
        // An empty or null title keeps the text already shown.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        super.onItemFocusChange(itemView, position, hasFocus);
        // Negative positions are ignored, so items.get is only called with a position of 0 or
        // more.
        if (hasFocus && position >= 0) {
            SubjectItem item = items.get(position);
            String title = item.title;
            String nameValue = TextUtils.isEmpty(item.title) ? item.videoname : title;
            nameView.setText(nameValue);

            float score = PriceUtils.toFloat(item.score);
            // Maps the parsed score to half-star steps: 4.9 gives 2.5, 6.5 gives 3.5, and anything
            // above 8.1 gives 4.5.
            if (score < 5) {
                ratingBar.setRating(2.5f);
            } else if (score <= 6.1) {
                ratingBar.setRating(3f);
            } else if (score <= 7.1) {
                ratingBar.setRating(3.5f);
            } else if (score <= 8.1) {
                ratingBar.setRating(4f);
            } else {
                ratingBar.setRating(4.5f);
            }
            // Shows the raw score string, not the parsed float; a null score prints as "null".
            gradeView.setText(String.format(Locale.CHINA, "%s", item.score));

            // The empty string is written back into the item, so the change stays in the list.
            if (item.desc == null) {
                item.desc = "";
            }
            descView.setText(item.desc);
        }
    }
}
