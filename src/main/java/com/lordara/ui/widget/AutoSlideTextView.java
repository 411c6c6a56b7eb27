/*
 * Shows one string at a time from a list in a child TextView and cycles through the list with
 * translate animations: each text slides in, holds for a computed time, then slides out before the
 * next one is set. Control runs in a loop: onDraw starts the slide-in when pendingSlideIn is set,
 * the animation listener's end callback schedules a Timer for the hold, the timer posts the
 * slide-out to the main thread, and the slide-out's end advances the index and requests a new
 * pass. startSlide only has an effect once addTextList or replaceTextList has supplied a non-empty
 * list. The stopped flag gates the hold timer, the posted slide-out and the step after a
 * slide-out.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.lordara.ui.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AutoSlideTextView extends TvLinearLayout {

    /**
     * 当前是什么 动画  HORIZONTAL 水平 ， VERTICAL 垂直
     */
    public enum Mode {VERTICAL, HORIZONTAL}

    /**
     * 当前的 滑动的 状态：IN = 进入View内，OUT = 滑出View外
     */
    public enum SlideState {IN, OUT}

    private String logTag = AutoSlideTextView.class.getSimpleName();

    /**
     * 动画是否正在执行中
     */
    private boolean animationRunning;

    /**
     * 重新换数据源 欲延迟执行
     */
    private boolean delayReplaceList;

    /**
     * 这个是展示的textView ,是自动滑动的组件
     */
    private TextView textView;

    /**
     * 动画中文字要显示的数据
     */
    private Vector<String> textList;

    /**
     * 该控件是否在repeat 重复显示 Vector文字列表
     */
    private boolean repeat;

    /**
     * 是否已经 停止了文字的循环动画
     */
    private boolean stopped;

    /**
     * textView 的宽度，在绘制时获取
     */
    private int viewWidth;

    /**
     * textView 的高度，在绘制时获取
     */
    private int viewHeight;

    /**
     * 当前是 水平滑动状态 ，还是垂直滑动状态
     */
    private Mode mode;

    /**
     * 动画加速插值器的倍数
     */
    private int interpolatorFactor;

    /**
     * 动画执行的时间，这里固定为1000, 也就是1秒,对所有的动画都有效，包含滑入和滑出：
     */
    private int animationDuration;

    /**
     * 每条文字在中央停留的时间 ，单位毫秒
     */
    private int displayDuration;

    /**
     * 当前文字列表 要显示 第几条数据的索引 . -1说明 当前 还未开始 .
     */
    private int currentIndex;

    /**
     * 下一次绘制时 是否要开始 文本滑入的动画效果
     */
    private boolean pendingSlideIn;

    /**
     * 这个当前滚动动画的状态，SlideState.IN正在进入TextView的播放过程中，SlideState.OUT离开的过程中
     */
    private SlideState slideState;

    /**
     * 文字进入后，在中央停留一段时长 ，之后再滑出的计时器
     */
    private Timer slideTimer;

    /**
     * 离开窗口时是否正在循环，重新附加到窗口时据此恢复
     */
    private boolean resumeOnAttach;

    /**
     * 该控件滚动文字 ，各种变化情况下的 监听器
     */
    private SlideTextListener listener;


    /**
     * 返回展示文字的 TextView
     */
    public TextView getAutoSlideTextVeiw() {
        return textView;
    }


    /**
     * 滚动式滚动文字，文字列表滑动过的监听器
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        //动画开始执行时 被调用 .
        @Override
        public void onAnimationStart(Animation animation) {
            // Set here and cleared in onAnimationEnd; replaceTextList and startSlide read this
            // flag so that they do not interrupt an animation in flight.
            animationRunning = true;
            Log.d(logTag, "onAnimationStart");
            if (listener != null) listener.onSlideStart(slideState, currentIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.d(logTag, "onAnimationRepeat");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationRunning = false;
            Log.d(logTag, "onAnimationEnd");
            Log.d(logTag, "--------->>>>>>>>  isDelayReplaceList = " + delayReplaceList);
            // A replaceTextList call made mid-animation is applied here. The finished animation's
            // usual follow-up (hold timer or next text) is skipped, the timer is cancelled, and
            // the new list's first entry is shown without animation, because replaceTextList
            // already reset currentIndex to -1.
            if (delayReplaceList) {
                delayReplaceList = false;
                stopSlide();
                showNextText();
            } else {
                if (listener != null) listener.onSlideEnd(slideState, currentIndex);
                // slideState tells which animation just ended: after a slide-in the text holds
                // before sliding out, and after a slide-out the next text is prepared.
                if (slideState == SlideState.IN) {
                    scheduleSlideOut();
                } else if (slideState == SlideState.OUT) {
                    onSlideOutEnd();
                }
            }
        }
    };

    /**
     * 带默认样式参数的构造方法
     */
    public AutoSlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * 从布局文件创建时使用的构造方法
     */
    public AutoSlideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 在代码中直接创建时使用的构造方法
     */
    public AutoSlideTextView(Context context) {
        this(context, null);
    }

    /**
     * 初始化默认值 , 子 TextView , 以及滑动的 方向,停留时间,动画重复的 情况 ！
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        //默认不执行动画
        stopped = true;
        animationDuration = 1000;
        //还未显示任何一条文字
        currentIndex = -1;
        // Overwritten right after by setDuration from the asDuration attribute, whose default of 2
        // seconds gives the same 2000 ms.
        displayDuration = 2000;
        // Default factor for PowerInterpolator; 2 raises the input to the 4th power.
        interpolatorFactor = 2;
        // Together with slideState OUT, this makes the first onDraw start a slide-in.
        pendingSlideIn = true;
        //这个当前滚动动画的状态，SlideState.IN正在进入TextView的播放过程中，SlideState.OUT离开的过程中
        slideState = SlideState.OUT;

        //同时创建滑动要动画的 textView, 并add 到 PARENT
        initTextView();
        //读取自定义属性
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.AutoSlideTextView, defStyle, 0);
        //设置文字停留时间，单位秒
        setDuration(typedArray.getInteger(R.styleable.AutoSlideTextView_asDuration, 2));
        //设置是否循环，默认循环
        setRepeat(typedArray.getBoolean(R.styleable.AutoSlideTextView_asRepeat, true));
        //初始化滑动动画的情况 ，垂直滑动，还是水平滑动
        if (typedArray.getInteger(R.styleable.AutoSlideTextView_asMode, 0) == 0)
            setMode(Mode.VERTICAL);
        else
            setMode(Mode.HORIZONTAL);
        //拿完已经用完了，也就没有用处了，要回收了.
        typedArray.recycle();
        //ViewGroup 默认不执行 onDraw 方法，要手动开启!
        setWillNotDraw(false);
    }


    /**
     * 设置 TextView 滚动 之后 ，在中央停滞的 时长
     *
     * @param seconds 文字滚动在中央停留时间 ，单位秒
     */
    public void setDuration(int seconds) {
        // Whole seconds only; for example, 3 becomes 3000 ms. scheduleSlideOut divides it back to
        // seconds for its line-count formula.
        this.displayDuration = seconds * 1000;
    }

    /**
     * 设置 这个滚动文字TextView 是重复显示走马灯 ，还是只跑一遍就 停止
     *
     * @param repeat 是不是要继续跑马灯 ！还是停止 .
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * 如果是垂直向上滑动....,否则就是水平从左往右滑动 .
     *
     * @param mode 滚动动画效果
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * 设置滚动文字各种变化情况下的监听器
     *
     * @param listener 监听器
     */
    public void setAutoSlideTextViewListener(SlideTextListener listener) {
        this.listener = listener;
    }

    /**
     * 用户 可能 手动 停止动画 ，针对 用户操作进入需要停止的布局 ，同时便于监听动画结束事件 ，做相关操作
     * 彻底的停止 这个 循环动画 .很好的监听 动画结束后 做不同的事  .
     */
    public void stopSlide() {
        // With stopped set, scheduleSlideOut, the posted slide-out runnable and onSlideOutEnd all
        // do nothing, but an animation that is already running still finishes.
        stopped = true;
        if (slideTimer != null) {
            // A cancelled java.util.Timer cannot schedule further tasks, so the reference is
            // dropped and scheduleSlideOut creates a new one.
            slideTimer.cancel();
            //停止后就销毁了
            slideTimer = null;
        }
        Log.d(logTag, "stopSlide and timer.cancel()!");
    }

    /**
     * 只是针对 停止了循环的 滚动效果 ，
     * 没有数据要显示时，startSilde是无效的
     */
    public void startSlide() {
        //重新启用播放动画
        if (stopped) {
            // An absent or empty list leaves the view stopped, so a later call can still start it.
            if (textList != null && !textList.isEmpty()) {
                stopped = false;
                //延迟一帧后再开始自动滚动的 动画
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "startSlide");
                        // Starts with the hold phase: the current text is taken as already on
                        // screen. A running or pending animation schedules its own next step.
                        if (!animationRunning && !pendingSlideIn) {
                            scheduleSlideOut();
                        }
                    }
                }, 16);
            }
        }
    }


    /***
     * 在自动滚动TextView中添加列表 ，多次调用 ，文字列表是继续累积
     * @param textList 添加显示文字列表
     */
    public void addTextList(Vector<String> textList) {
        // A null argument is ignored. The first non-null list is kept by reference and later lists
        // are appended to that same Vector. The log shows the size of the argument, not the total.
        if (textList != null) {
            if (this.textList == null) {
                this.textList = textList;
            } else {
                this.textList.addAll(textList);
            }
            Log.d(logTag, "addSlideTextList.size() = " + textList.size());
        }
    }


    /**
     * 启用新的文本顺序列表，从第一条开始重新播放 .
     *
     * @param textList 新的文本列表
     */
    public void replaceTextList(Vector<String> textList) {
        // Unlike addTextList, this method rejects null with an exception.
        if (textList == null) {
            throw new RuntimeException("Not Data.List ! Should replaceSlideTextList !");
        }
        this.textList = textList;
        //重新播放新数据集
        currentIndex = -1;
        Log.d(logTag, "--------->>>>>>>>  isAnimationRuning = " + animationRunning);
        // An animation in flight is left to finish, and onAnimationEnd then applies the new list.
        // Otherwise the cycle is stopped and restarted at once from index 0.
        if (animationRunning) {
            delayReplaceList = true;
        } else {
            delayReplaceList = false;
            stopSlide();
            showNextText();
        }
    }

    /**
     * 这个自动滚动的 文字从列表中显示下一条内容
     */
    private void showNextText() {
        // Callers reach this method only after a non-null list was set. An empty list blanks the
        // text and leaves the view stopped, because startSlide is not called.
        if (textList.isEmpty()) {
            textView.setText("");
        } else {
            //不是要动画，直接设置来一条新文字数据 ,注意 获取 数据列表 的游标
            pendingSlideIn = false;
            // When currentIndex is -1 this yields 0, the list's first entry.
            int dataIndex = getNextDataIndex();
            String text = textList.get(dataIndex);
            if (listener != null) listener.onTextShow(textView, dataIndex);
            textView.setText(Html.fromHtml(text));
            // Restarts the loop in the hold phase, so this text stays for the hold time and then
            // slides out.
            startSlide();
        }
    }

    /**
     * 滑出显示区后 的方法，设置下一条文字 ，或者在不循环时结束本轮 ！
     */
    private void onSlideOutEnd() {
        //先要判断，用户是否已停止动画
        if (!stopped) {
            // Only a non-repeating view ends after its last entry. For example, with 3 texts it
            // stops once index 2 has slid out, and index 0 is shown again without animation. A
            // repeating view wraps around through getNextDataIndex instead.
            if (!repeat && currentIndex == textList.size() - 1) {
                //如果当前显示的是最后一条 ...
                currentIndex = -1;
                // Resetting to -1 makes getNextDataIndex return 0, so the view rests on the first
                // text with currentIndex at 0.
                textView.setText(Html.fromHtml(textList.get(getNextDataIndex())));
                if (listener != null) listener.onRoundEnd();
                stopSlide();
                Log.d(logTag, "轮训结束!");
            } else {
                //进入状态
                pendingSlideIn = true;
                //设置下一条文字数据 !
                int dataIndex = getNextDataIndex();
                String text = textList.get(dataIndex);
                if (listener != null) listener.onTextShow(textView, dataIndex);
                textView.setText(Html.fromHtml(text));
                //重新布局 ，在 onDraw 中开始滑入动画
                requestLayout();
            }
        }
    }


    /**
     * 计算好时间，创建一个TimerTask 进行滑出视图的动画，在滑入动画执行后，显示一段时间之后执行
     */
    private void scheduleSlideOut() {
        //这里使用Timer做定时调用 startAnimation
        if (!stopped) {
            //计算时间 ，默认间隔显示时间是2秒 ，可能在创建AutoSilde使用setDuration 重置过
            int time = -1;
            // This is integer division; since displayDuration is whole seconds times 1000, dur is
            // exactly the number of seconds.
            double dur = displayDuration / 1000;
            int lines = textView.getLineCount();
            if (listener != null) {
                // A listener result of at least 1000 ms is used as it is. Anything less, including
                // the -1 left when no listener is set, falls back to the line-count formula.
                time = listener.computeSlideDelay((int) dur, lines, textView);
            }
            if (time < 1000) {
                // The hold grows by a factor of 1.5 per extra line and is rounded to whole seconds
                // before the multiplication by 1000. For example, dur 2 with 3 lines gives 2*1.5^2
                // = 4.5, rint gives 4 (ties go to even), so 4000 ms; a single line keeps 2000 ms.
                time = (int) Math.rint(lines > 1 ? dur * Math.pow(1.5, lines - 1) : dur) * 1000;
            }
            if (slideTimer == null) {
                slideTimer = new Timer();
            }
            // java.util.Timer runs the task on its own thread, so getTimerTask posts the UI work
            // back to the view.
            slideTimer.schedule(getTimerTask(), time);
            Log.d(logTag, time / 1000 + "s 后退出!");
        }
    }

    /**
     * 创建执行滑出动画的 TimerTask
     *
     * @return 一个TimerTask ，通过 post 在主线程执行滑出动画 ！
     */
    private TimerTask getTimerTask() {
        //通过 post 回到主线程更新UI .
        return new TimerTask() {
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks stopped again on the main thread, since stopSlide may run after
                        // the timer fired but before this runnable is handled.
                        if (!stopped) {
                            slideState = SlideState.OUT;
                            textView.startAnimation(createSlideAnimation(mode, textView, slideState));
                        }
                    }
                });
            }
        };
    }

    /**
     * 根据滑动方向和状态 ，创建滑入或滑出的位移动画
     *
     * @return 位移动画
     */
    private TranslateAnimation createSlideAnimation(Mode slideMode, View view, SlideState state) {

        // A new interpolator is built for each animation, so a setAccelerateInterpolator change
        // takes effect from the next slide.
        PowerInterpolator powerInterpolator = new PowerInterpolator(interpolatorFactor);
        TranslateAnimation translateAnimation;

        // Distances come from viewWidth and viewHeight captured in onDraw; before the first draw
        // they are 0 and the animation moves nothing. Horizontal text enters from the left and
        // leaves to the right; vertical text enters from below and leaves upward.
        if (Mode.HORIZONTAL == slideMode) {
            if (SlideState.IN == state) {
                //滚动是水平方向滚动 ！textView从左往右显示
                translateAnimation = new TranslateAnimation(-viewWidth, 0, 0, 0);
            } else {
                //滚动是水平方向滚动 ！textView从左往右显示
                translateAnimation = new TranslateAnimation(0, viewWidth, 0, 0);
            }
        } else {
            if (SlideState.IN == state) {
                //滚动是垂直方向滚动 ！从下往上进入的
                translateAnimation = new TranslateAnimation(0, 0, viewHeight, 0);
            } else {
                //滚动是垂直方向滚动 ！向上退出的
                translateAnimation = new TranslateAnimation(0, 0, 0, -viewHeight);
            }
        }
        //设置增速插值器
        translateAnimation.setInterpolator(powerInterpolator);
        //设置动画执行时间
        translateAnimation.setDuration(animationDuration);
        //监听动画的开始和结束
        translateAnimation.setAnimationListener(animationListener);
        return translateAnimation;
    }


    /**
     * 设置加速插值器的倍数
     */
    public void setAccelerateInterpolator(int interpolatorFactor) {
        this.interpolatorFactor = interpolatorFactor;
    }


    /**
     * 初始化TextView，add to Parent , 准备展示的动画效果
     */
    private void initTextView() {
        // The TextView is the only child this class adds and the target of every animation; it
        // fills the container and centres its text.
        textView = new TextView(getContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setText("");
        textView.setLayoutParams(layoutParams);
        this.addView(textView);
    }

    /**
     * 绘制时，不断判断 数据 ，是否要展示文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //这个就要实时的获取 ，textView的高度和 width !
        viewWidth = textView.getWidth();
        viewHeight = textView.getHeight();
        // Starts the slide-in only after a slide-out (or the initial OUT state) and only once per
        // request, because clearing pendingSlideIn keeps later draws from restarting it.
        if (pendingSlideIn && slideState == SlideState.OUT) {
            slideState = SlideState.IN;
            pendingSlideIn = false;
            textView.startAnimation(createSlideAnimation(mode, textView, slideState));
            Log.d(logTag, "AutoSilde.onDraw.doIng()");
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether the loop was running so onAttachedToWindow can restart it; stopSlide
        // cancels the timer so no task fires while the view is detached.
        resumeOnAttach = !stopped;
        stopSlide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // Resumes in the hold phase with whatever text is currently shown.
            startSlide();
        }
    }

    /**
     * 加速插值器 ，factor 为1时按平方加速 ，否则按 2*factor 次方加速
     */
    public class PowerInterpolator implements Interpolator {

        private final float factor;
        private final double exponent;

        public PowerInterpolator(float factor) {
            this.factor = factor;
            exponent = 2 * factor;
        }

        @Override
        public float getInterpolation(float input) {
            // Factor 1 squares the input and any other factor raises it to 2*factor. For example,
            // factor 2 maps 0.5 to 0.5^4 = 0.0625, so motion starts slowly and ends fast.
            return factor == 1.0f ? input * input : (float) Math.pow(input, exponent);
        }
    }

    /**
     * 滚动文字动画的 监听器 .
     */
    public interface SlideTextListener {
        /**
         * @param state 跑马灯slide的是动画状态
         */
        void onSlideStart(SlideState state, int currentIndex);

        /**
         * @param state 文字 动画是在内部动画效果的状态
         */
        void onSlideEnd(SlideState state, int currentIndex);

        /**
         * 文字在中央停留的时长 ，单位毫秒 ，小于1000时按行数自动计算
         */
        int computeSlideDelay(int repeatTime, int lineCount, TextView textView);

        /**
         * 本次循环 结束，重头开始
         */
        void onRoundEnd();

        /**
         * 显示文字列表 中 index 的文字 ！
         */
        void onTextShow(TextView textView, int dataIndex);
    }

    /**
     * 获取滚动，文字展示列表的 下一个 的文字索引！
     * 最后一个 就来到了第一个 ！
     */
    private int getNextDataIndex() {
        //已经结束的最后一个是 textList.size -1 ，我重新 来一次循环
        if (currentIndex == textList.size() - 1) {
            // Wraps from the last index back to -1 so the increment gives 0; with 3 entries the
            // sequence is 0, 1, 2, 0. Callers must rule out an empty list first, because this
            // still returns 0 then.
            currentIndex = -1;
        }
        return ++currentIndex;
    }
}
