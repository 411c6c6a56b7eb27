/*
 * A progress bar with a walking figure. It inflates its layout and starts the figure's frame
 * animation at once. setProgress updates the percentage label, stretches the filled bar and slides
 * the figure along by the same share of the background's measured width. Reaching 100 calls the
 * completion callback.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.zalnotix.tvlayout.TvLinearLayout;

public class WarunProgress extends TvLinearLayout {

    private ImageView walkImage;
    private View progressBar;
    private TextView progressText;
    private View progressBg;

    private OnProgressCompleteListener callBack;

    public void setCallBack(OnProgressCompleteListener callBack) {
        this.callBack = callBack;
    }

    public WarunProgress(Context context) {
        this(context, null);
    }

    public WarunProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.desgin_warun_layout, this);
        walkImage = (ImageView) findViewById(R.id.wa);
        progressBar = findViewById(R.id.wa_progress);
        progressText = (TextView) findViewById(R.id.wa_progress_txt);
        progressBg = findViewById(R.id.wa_progress_bg);
        ((AnimationDrawable) walkImage.getDrawable()).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring, the bar is measured again at exactly the width setProgress
        // stored in its layout params. A negative width (MATCH_PARENT or WRAP_CONTENT) falls back
        // to this layout's own width spec.
        int barWidth = progressBar.getLayoutParams().width;
        progressBar.measure(barWidth >= 0
                ? View.MeasureSpec.makeMeasureSpec(barWidth, View.MeasureSpec.EXACTLY)
                : widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int value){
        if(value > 100)
            value = 100;
        if(value <= 100){
            progressText.setText(value + "%");
            // A background measured at 400 px with value 25 gives a target of 100, so the bar
            // becomes 100 wide and the figure shifts 100 px. Before the first measure the width is
            // 0, so nothing moves.
            int target = progressBg.getMeasuredWidth()*value/100;
            walkImage.setTranslationX(target);
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = target;
            progressBar.setLayoutParams(layoutParams);
        }
        // Because larger values are cut to 100, the callback fires on every call with 100 or more,
        // not just the first.
        if(value == 100 && callBack != null)
            callBack.onComplete();
    }

    public interface OnProgressCompleteListener{
        void onComplete();
    }
}
