/*
 * Builds a horizontal, vertically centred row of text labels for search keywords. addTags puts a
 * title label first and then one white, padded chip for each non-empty keyword. addTag appends one
 * label in the title style. Views are only ever appended and never cleared, so repeated calls add
 * to the same row.
 */
package com.lordara.video.search.business.quick.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.zalnotix.tvlayout.TvLinearLayout;

/**
 * 下沉搜索关键词布局
 */

public class TagLayout extends TvLinearLayout {

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The label uses the title style, not the chip style.
     */
    public void addTag(String tagName) {
        this.addView(createTitleView(tagName));
    }

    /**
     * Null or empty keywords are skipped, but the title is still added when every keyword is empty
     * or none are passed.
     */
    public void addTags(String... tags) {
        addView(createTitleView("搜索关键词:"));
        for (String tag : tags)
            if (!TextUtils.isEmpty(tag))
                addView(createTagView(tag));
    }

    private TextView createTitleView(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setTextColor(getResources().getColor(R.color.default_title_color));
        // Text size, padding and margins here and in createTagView are raw pixels and are not
        // scaled by screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
        titleView.setText(title);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(35);
        titleView.setLayoutParams(lp);
        return titleView;
    }

    private TextView createTagView(String tag) {
        TextView tagView = new TextView(getContext());
        tagView.setBackgroundResource(R.drawable.bg_quick_tag);
        tagView.setPadding(40, 12, 40, 12);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        tagView.setText(tag);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(20);
        tagView.setLayoutParams(lp);

        return tagView;
    }
}
