/*
 * Builds a T9-style on-screen keyboard for D-pad use, with nine number keys, clear, delete and an
 * expand key, plus a cross-shaped panel of up to five sub-keys. Pressing a number key hides the
 * main keys and fills the panel from that key's labels. Pressing a sub-key appends its label to
 * latterView, closes the panel and returns focus to the number key. latterView shows latterHint
 * while no text is entered, and key edits and setText go through scheduleCallback, which debounces
 * onTextChanged on a Handler. A delayed window capture, scaled and blurred, supplies the panel
 * background that is set on the first number-key click.
 */
package com.lordara.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.ui.R;
import com.lordara.ui.blur.BlurHelper2;

public class T9Keyboard extends TvRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener
{

    private static final String TAG = T9Keyboard.class.getSimpleName();
    private int backgroundColor = 0;
    private int hoverColor = 0;
    private View rootView;
    private TextView latterView;
    private TvRelativeLayout rootLayout;
    /**
     * Each row follows the sub-key order up, left, middle, right, bottom, and an empty string
     * hides that position. Row 1, for key 2, puts 2 up, A left, B middle and C right, and hides
     * the bottom key. Key hv_01 takes its own array in onClick.
     */
    private String[][] keyLabels = {{"0|1", "", "", "", ""}, {"2", "A", "B", "C", ""}, {"3", "D", "E", "F", ""},
            {"4", "G", "H", "I", ""}, {"5", "J", "K", "L", ""}, {"6", "M", "N", "O", ""}, {"7", "P", "Q", "R", "S"},
            {"8", "T", "U", "V", ""}, {"9", "W", "X", "Y", "Z"}};
    private FindFocusLinearLayout mainKeysLayout;
    private LinearLayout subKeyLayout;
    private LinearLayout subKeyContainer;
    /**
     * Parallel to hoverViews[12..16]: index i labels the sub-key at hoverViews[12 + i].
     */
    public TextView[] subKeyTexts = new TextView[5];
    /**
     * Labels of the number key that last opened the panel, in the same order as subKeyTexts.
     */
    public String[] currentLabels = null;
    /**
     * Set to true together with lastFocusedKey, and both are cleared together, so while this is
     * true lastFocusedKey holds the key to refocus.
     */
    public boolean expanded = false;
    /**
     * Cleared by the first number-key click, which is the only time the panel's blurred background
     * is applied.
     */
    private boolean firstClick = true;
    private View lastFocusedKey = null;
    private Bitmap blurredBackground;
    /**
     * The part of blurredBackground behind the sub-key panel, blurred again; it stays null until a
     * capture succeeds.
     */
    private Bitmap blurredClickBackground;
    /**
     * Second capture attempt, posted once when the first capture returns null; setActivity must
     * give it an Activity before it runs.
     */
    private BlurTask blurTask = new BlurTask();
    private class BlurTask implements Runnable
    {

        private Activity activity;

        public void setActivity(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            blurredBackground = captureWindow(activity.getWindow(), 0.3f);
            updateClickBackground(activity);
        }

    }

    /**
     * Reused by each updateClickBackground call to receive the panel's screen position.
     */
    private int[] location = new int[2];
    /**
     * Debounce delay in milliseconds for onTextChanged.
     */
    public long callbackTime = 100;

    // Crops the area behind the sub-key panel out of the captured window and blurs it.
    private void updateClickBackground(Activity activity)
    {
        // Nothing is cropped until a capture exists. The scale converts window pixels to bitmap
        // pixels: with a 0.3 capture and the panel at (100, 50), the crop starts at (36, 45) and
        // is 114 by 180 pixels.
        if(blurredBackground != null) {
            float scale = (float)blurredBackground.getWidth() / (float)activity.getWindow().getDecorView().getWidth();
            subKeyLayout.getLocationOnScreen(location);
            Bitmap cropBitmap = Bitmap.createBitmap(blurredBackground, (int) ((location[0] + 20) * scale),
                    (int) ((location[1] + 100) * scale), (int) (380 * scale), (int) (600 * scale));
            blurredClickBackground = BlurHelper2.blurBitmap(getContext(), cropBitmap, 10, 0, 0);
        }
    }

    /**
     * Indices 0-8 are hv_01..hv_09, 9 clear, 10 delete, 11 expand, and 12-16 the sub-keys up,
     * left, middle, right, bottom. Each instance holds the views of its own keys.
     */
    public HoverView[] hoverViews = new HoverView[17];
    public ImageView expandIcon;
    public TextView expandText;

    public T9Keyboard(Context context)
    {
        super(context);
        init();

    }

    public T9Keyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public T9Keyboard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The layout is inflated without a parent and then added, so findViewById on this can
        // reach its views in bindViews; addView must come first.
        rootView = inflate(this.getContext(), R.layout.t9keyboard, null);
        addView(rootView);
        // The hint also marks the empty state that getText, delete, append and the callback
        // compare against.
        latterHint = this.getContext().getResources().getString(R.string.t9_hint);
        hoverColor = Color.parseColor("#31A8E6");
        backgroundColor = Color.parseColor("#31A8E6");
        // Must run before linkFocusIds, which reads the sub-key views that bindViews fills.
        bindViews();
        linkFocusIds();
        rootLayout.setVisibility(VISIBLE);
    }

    private void bindViews()
    {
        rootLayout = (TvRelativeLayout)findViewById(R.id.root);
        latterView = (TextView)rootView.findViewById(R.id.tx_latter);
        mainKeysLayout = (FindFocusLinearLayout)rootView.findViewById(R.id.tll_btnkeys);
        subKeyLayout = (LinearLayout)rootView.findViewById(R.id.tll_click);
        subKeyContainer = (LinearLayout)findViewById(R.id.tll_click_2);
        expandIcon = (ImageView)findViewById(R.id.iv_expand);
        expandText = (TextView)findViewById(R.id.tx_expand);
        hoverViews[0] = (HoverView)findViewById(R.id.hv_01);
        hoverViews[1] = (HoverView)findViewById(R.id.hv_02);
        hoverViews[2] = (HoverView)findViewById(R.id.hv_03);
        hoverViews[3] = (HoverView)findViewById(R.id.hv_04);
        hoverViews[4] = (HoverView)findViewById(R.id.hv_05);
        hoverViews[5] = (HoverView)findViewById(R.id.hv_06);
        hoverViews[6] = (HoverView)findViewById(R.id.hv_07);
        hoverViews[7] = (HoverView)findViewById(R.id.hv_08);
        hoverViews[8] = (HoverView)findViewById(R.id.hv_09);
        hoverViews[9] = (HoverView)findViewById(R.id.hv_clear);
        hoverViews[10] = (HoverView)findViewById(R.id.hv_del);
        hoverViews[11] = (HoverView)findViewById(R.id.hv_expand);
        hoverViews[12] = (HoverView)findViewById(R.id.hv_up);
        hoverViews[13] = (HoverView)findViewById(R.id.hv_left);
        hoverViews[14] = (HoverView)findViewById(R.id.hv_middle);
        hoverViews[15] = (HoverView)findViewById(R.id.hv_right);
        hoverViews[16] = (HoverView)findViewById(R.id.hv_bottom);
        subKeyTexts[0] = (TextView)findViewById(R.id.tx_up);
        subKeyTexts[1] = (TextView)findViewById(R.id.tx_left);
        subKeyTexts[2] = (TextView)findViewById(R.id.tx_middle);
        subKeyTexts[3] = (TextView)findViewById(R.id.tx_right);
        subKeyTexts[4] = (TextView)findViewById(R.id.tx_bottom);
        // Every one of the 17 ids must exist in the layout, because these loops call methods on
        // each entry.
        for(HoverView view : hoverViews)
        {
            view.setOnClickListener(this);
            view.setBorderStroke(1, Color.parseColor("#444d55"));
        }

        for(HoverView view : hoverViews)
            view.setOnFocusChangeListener(this);

        // Only the five sub-keys get the margin change, and only at the heights adjustBottomMargin
        // checks.
        adjustBottomMargin(hoverViews[12]);
        adjustBottomMargin(hoverViews[13]);
        adjustBottomMargin(hoverViews[14]);
        adjustBottomMargin(hoverViews[15]);
        adjustBottomMargin(hoverViews[16]);

        View line = findViewById(R.id.view_line);
        line.setAlpha(.5f);
        line.setBackgroundColor(Color.parseColor("#CCCCCC"));
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.height = 1;
        line.setLayoutParams(params);

        // The capture waits 200 ms after binding. If no drawing cache is produced, blurTask tries
        // once more 200 ms later; updateClickBackground below then does nothing and leaves the
        // crop to blurTask.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Captures only when the context is an Activity; otherwise both bitmaps stay null.
                if(getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    blurredBackground = captureWindow(activity.getWindow(), 0.3f);
                    if(blurredBackground == null)
                    {
                        blurTask.setActivity(activity);
                        postDelayed(blurTask, 200);
                    }
                    updateClickBackground(activity);
                }
            }
        }, 200);
    }

    public void setHoverCornerRadius(int radius)
    {
        for(HoverView hover : hoverViews)
            hover.setCornerRadius(radius);
    }

    public void setHoverIdleColor(int idleColor)
    {
        for(HoverView hover : hoverViews)
            hover.setBackgroundIdleColor(idleColor);
    }

    private void adjustBottomMargin(View view)
    {
        try
        {
            // Applies only for REAL_HEIGHT strictly between 700 and 750. Any exception, such as
            // params that are not MarginLayoutParams, leaves the margin as it was.
            if(LayoutRadio.REAL_HEIGHT > 700 && LayoutRadio.REAL_HEIGHT < 750)
            {
                if(view != null)
                {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                    params.bottomMargin = -18;
                    view.setLayoutParams(params);
                    Log.d("Temp", params.toString());
                }
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Keeps D-pad focus inside the cross-shaped panel. Each outer sub-key points to itself in
     * every direction except the one toward the middle key, and the middle key points to its four
     * neighbours. From the left key, for example, only RIGHT moves focus, and it moves to the
     * middle.
     */
    private void linkFocusIds()
    {
        hoverViews[12].setNextFocusUpId(hoverViews[12].getId());
        hoverViews[12].setNextFocusLeftId(hoverViews[12].getId());
        hoverViews[12].setNextFocusRightId(hoverViews[12].getId());
        hoverViews[12].setNextFocusDownId(hoverViews[14].getId());

        hoverViews[13].setNextFocusDownId(hoverViews[13].getId());
        hoverViews[13].setNextFocusLeftId(hoverViews[13].getId());
        hoverViews[13].setNextFocusRightId(hoverViews[14].getId());
        hoverViews[13].setNextFocusUpId(hoverViews[13].getId());

        hoverViews[15].setNextFocusDownId(hoverViews[15].getId());
        hoverViews[15].setNextFocusLeftId(hoverViews[14].getId());
        hoverViews[15].setNextFocusRightId(hoverViews[15].getId());
        hoverViews[15].setNextFocusUpId(hoverViews[15].getId());

        hoverViews[16].setNextFocusDownId(hoverViews[16].getId());
        hoverViews[16].setNextFocusLeftId(hoverViews[16].getId());
        hoverViews[16].setNextFocusRightId(hoverViews[16].getId());
        hoverViews[16].setNextFocusUpId(hoverViews[14].getId());

        hoverViews[14].setNextFocusRightId(hoverViews[15].getId());
        hoverViews[14].setNextFocusDownId(hoverViews[16].getId());
        hoverViews[14].setNextFocusLeftId(hoverViews[13].getId());
        hoverViews[14].setNextFocusUpId(hoverViews[12].getId());
    }

    @Override
    public void onClick(View view)
    {
        // All key handling, text edits included, runs only when a listener is set; without one a
        // click changes nothing.
        if(listener != null)
        {
            // Every click is reported by view id before the key's own handling.
            listener.onKeyClick(view.getId());
            // The expand key only notifies the listener; it changes no text and schedules no
            // callback.
            if(view == hoverViews[11])
                listener.onExpandClick();
            else if(view == hoverViews[10])
            {
                String text = latterView.getText().toString();
                // With the hint showing, nothing is deleted. Otherwise the last character goes, so
                // AB becomes A and a single A falls back to the hint.
                if(text != null && text.length() > 0 && !text.equals(latterHint))
                {
                    if(1 == text.length())
                        latterView.setText(latterHint);
                    else
                        latterView.setText(text.substring(0, text.length() - 1));
                }
                scheduleCallback();
            }
            else if(view == hoverViews[9])
            {
                // Clear always restores the hint, which the callback then reports as an empty
                // string.
                latterView.setText(latterHint);
                scheduleCallback();
            }
            else if(!(view == hoverViews[12] || view == hoverViews[13] || view == hoverViews[14]
                    || view == hoverViews[15] || view == hoverViews[16]))
            {
                // This runs once, so the panel background is whatever blurredClickBackground holds
                // at the first number-key click.
                if(firstClick)
                {
                    firstClick = false;
                    for(HoverView hover : hoverViews)
                        hover.setBackgroundHoverColor(this.backgroundColor);
                    subKeyLayout.setBackgroundDrawable(new BitmapDrawable(blurredClickBackground));
                    for(HoverView hover : hoverViews)
                        hover.setBackgroundHoverColor(this.hoverColor);
                }

                // Picks the label row by view id, and hv_01 offers 0 on the left and 1 in the
                // middle. An id not listed here keeps the previous currentLabels.
                int id = view.getId();
                if(id == R.id.hv_01)
                    currentLabels = new String[]{"", "0", "1", "", ""};
                else if(id == R.id.hv_02)
                    currentLabels = keyLabels[1];
                else if(id == R.id.hv_03)
                    currentLabels = keyLabels[2];
                else if(id == R.id.hv_04)
                    currentLabels = keyLabels[3];
                else if(id == R.id.hv_05)
                    currentLabels = keyLabels[4];
                else if(id == R.id.hv_06)
                    currentLabels = keyLabels[5];
                else if(id == R.id.hv_07)
                    currentLabels = keyLabels[6];
                else if(id == R.id.hv_08)
                    currentLabels = keyLabels[7];
                else if(id == R.id.hv_09)
                    currentLabels = keyLabels[8];
                subKeyLayout.setVisibility(VISIBLE);
                mainKeysLayout.setVisibility(GONE);
                expanded = true;
                mainKeysLayout.setView(view);
                // Remembered so that a sub-key click or BACK can return focus to this key.
                lastFocusedKey = view;
                // Key hv_01 gets a container 360 units wide, scaled by RADIO_WIDTH; the other keys
                // fill the parent width.
                if(id == R.id.hv_01)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(360 * LayoutRadio.RADIO_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
                    subKeyContainer.setLayoutParams(params);
                }
                else
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    subKeyContainer.setLayoutParams(params);
                }
                {
                    // Hides each sub-key whose label is empty and labels the rest; for key 7 all
                    // five show, with S at the bottom.
                    for(int i = 0; i < subKeyTexts.length; i++)
                    {
                        if("".equals(currentLabels[i]))
                            hoverViews[12 + i].setVisibility(GONE);
                        else
                        {
                            hoverViews[12 + i].setVisibility(VISIBLE);
                            subKeyTexts[i].setText(currentLabels[i]);
                        }
                    }
                }

                // Every label row has a middle entry, so this key is visible here, and it is the
                // hub of the links set in linkFocusIds.
                hoverViews[14].requestFocus();
            }
            else
            {
                // A sub-key was clicked: the panel closes and focus returns to the opening key
                // before the label is read.
                subKeyLayout.setVisibility(GONE);
                mainKeysLayout.setVisibility(VISIBLE);
                expanded = false;
                if(lastFocusedKey != null)
                {
                    lastFocusedKey.requestFocus();
                    lastFocusedKey = null;
                }
                String click = "";
                if(view == hoverViews[12])
                    click = subKeyTexts[0].getText().toString();
                else if(view == hoverViews[13])
                    click = subKeyTexts[1].getText().toString();
                else if(view == hoverViews[14])
                    click = subKeyTexts[2].getText().toString();
                else if(view == hoverViews[15])
                    click = subKeyTexts[3].getText().toString();
                else if(view == hoverViews[16])
                    click = subKeyTexts[4].getText().toString();
                String text = latterView.getText().toString();
                // Appends to entered text but replaces the hint: AB plus C gives ABC, while the
                // hint plus C gives C.
                if(text != null && text.length() != 0 && !text.equals(latterHint))
                    latterView.setText(text + click);
                else
                    latterView.setText(click);
                scheduleCallback();
            }
        }
    }

    /**
     * Forces a fresh drawing cache of the decor view, copies it at the given scale and recycles
     * the cache; returns null when no cache is produced.
     */
    public static Bitmap captureWindow(Window window, float scale)
    {
        Bitmap result = null;
        View view = window.getDecorView();
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();

        if(cache != null)
        {
            result = scaleBitmap(cache, scale);
            cache.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap src, float scale)
    {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // A filtered copy scaled by the matrix, so a 1920 by 1080 source at 0.3 gives 576 by 324.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * The label recolored by the most recent focus gain; a focus loss resets this one.
     */
    private TextView focusedLabel;

    @Override
    public void onFocusChange(final View view, boolean isFocused)
    {
        if(isFocused)
        {
            // Gaining focus grows the key to 108 % over 100 ms, and losing it shrinks the key
            // back.
            ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.08f).setDuration(100).start();
            ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.08f).setDuration(100).start();
            try
            {
                // Expects each key to hold a ViewGroup whose first child is the label. On the
                // expand key the first child is the icon, so the label sits at index 1. Any
                // failure here leaves the colors unchanged.
                ViewGroup parent = (ViewGroup)((ViewGroup)view).getChildAt(0);
                View firstChild = parent.getChildAt(0);
                if(firstChild instanceof TextView)
                    focusedLabel = (TextView)firstChild;
                else
                {
                    expandIcon.setImageResource(R.drawable.icon_expand_w);
                    focusedLabel = (TextView)parent.getChildAt(1);
                }
                focusedLabel.setTextColor(Color.parseColor("#F1F1F1"));
            }
            catch(Exception e)
            {
            }
        }
        else
        {
            ObjectAnimator.ofFloat(view, "scaleX", 1.08f, 1.0f).setDuration(100).start();
            ObjectAnimator.ofFloat(view, "scaleY", 1.08f, 1.0f).setDuration(100).start();
            if(focusedLabel != null)
                focusedLabel.setTextColor(Color.parseColor("#8d8a8a"));
            // The expand icon is reset on every focus loss, whichever key lost focus.
            expandIcon.setImageResource(R.drawable.icon_expand);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = false;
        // The check ignores the event action. The BACK key-down closes the panel and is consumed,
        // and the matching key-up, with expanded now false, goes to super.
        if(expanded && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            subKeyLayout.setVisibility(View.GONE);
            mainKeysLayout.setVisibility(View.VISIBLE);
            lastFocusedKey.requestFocus();
            lastFocusedKey = null;
            expanded = false;
            result = true;
        }
        else
            result = super.dispatchKeyEvent(event);
        return result;
    }

    public void setLatterHint(String latterHint)
    {
        if(latterHint != null)
        {
            // Replaces both the stored hint and the text on screen, without scheduling a callback.
            this.latterHint = latterHint;
            latterView.setText(latterHint);
        }
    }

    public TextView getLatterView()
    {
        return latterView;
    }

    public String getLatterHint()
    {
        // Returns the text view's current content, which matches the hint only while nothing is
        // entered.
        return latterView.getText().toString();
    }

    public void setText(String text)
    {
        if(text != null)
        {
            // Shows the text as given, even when it equals the hint, then schedules the callback.
            latterView.setText(text);
            scheduleCallback();
        }
    }

    public String getText()
    {
        String text = latterView.getText().toString();
        // The hint and an empty view both read as an empty string.
        return text == null || text.length() == 0 || text.equals(latterHint) ? "" : text;
    }

    public void setExpandText(String text)
    {
        expandText.setText(text);
    }

    public String getExpandText()
    {
        return expandText.getText().toString();
    }

    public void setExpandIcon(Drawable drawable)
    {
        expandIcon.setImageDrawable(drawable);
    }

    private KeyboardListener listener;
    String latterHint;

    public void setOnKeyboardClickListener(KeyboardListener listener)
    {
        this.listener = listener;
    }

    public void setBackgroundHoverColor(int color)
    {
        this.hoverColor = color;
        for(HoverView hover : hoverViews)
            hover.setBackgroundHoverColor(this.hoverColor);
    }

    public interface KeyboardListener
    {

        public void onTextChanged(String text);

        public void onKeyClick(int keyId);

        public void onExpandClick();
    }

    public void setCallbackTime(long delay)
    {
        this.callbackTime = delay;
    }

    public long getCallbackTime()
    {
        return callbackTime;
    }

    @Override
    public void setBackgroundColor(int color)
    {
        super.setBackgroundColor(color);
        // Kept for the first number-key click, which briefly sets it as every key's hover color.
        this.backgroundColor = color;
    }

    protected void scheduleCallback()
    {
        // Removing the pending run before reposting means a burst of edits within callbackTime
        // yields one onTextChanged with the final text. For example, three presses 50 ms apart
        // with the default 100 ms notify once, 100 ms after the last press.
        handler.removeCallbacks(notifyRunnable);
        handler.postDelayed(notifyRunnable, callbackTime);
    }

    /**
     * Bound to the Looper of the thread that constructs the keyboard; notifyRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable notifyRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The text is read when the runnable runs, so it reflects the last edit, and the hint
            // is mapped to an empty string.
            if(listener == null)
                return;
            String text = latterView.getText().toString();
            if(text == null || text.length() == 0 || text.equals(latterHint))
                listener.onTextChanged("");
            else
                listener.onTextChanged(latterView.getText().toString());
        }
    };
}
