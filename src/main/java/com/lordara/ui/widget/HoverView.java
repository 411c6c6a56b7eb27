/*
 * A frame layout that paints a rounded background behind its children and switches colour, shadow
 * and borders on focus changes and confirm-key presses. It reserves a strip of shadowRadius pixels
 * at the bottom through extra bottom padding and, for exact measure specs, extra height. onDraw
 * paints the shadow painter while focused and then the background above that strip. dispatchDraw
 * draws the children into a separate layer and erases their corner areas to follow the radius, and
 * draw adds a foreground tint on top. focusState, showBorder and isHoverState are shared by the
 * focus and key handlers and read on each draw.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.lordara.ui.R;

/**
 * 带焦点背景、阴影和圆角的容器，可以承载任意 view 作为 item
 */
public class HoverView extends TvFrameLayout {
    private static final int DEFAULT_HOVER_BACKGROUND_COLOR = Color.parseColor("#F1F1F1");
    private static final int DEFAULT_IDLE_BACKGROUND_COLOR = Color.parseColor("#5F1B1F2B");
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#5FF1F1F1");
    private int cornerRadius = 0;
    private int hoverBackgroundColor = DEFAULT_HOVER_BACKGROUND_COLOR;
    private int idleBackgroundColor = DEFAULT_IDLE_BACKGROUND_COLOR;
    /**
     * 1 while focused and 0 otherwise; setPressedState and setReleasedState also force it.
     */
    private int focusState = 0;
    private int foregroundColor;
    private Paint bgPaint;
    private Paint cornerPaint;
    private Paint foregroundPaint;
    /**
     * Height in pixels of the bottom strip kept for the shadow; onMeasure, the padding and every
     * rounded-rect bound subtract or add it.
     */
    private int shadowRadius = 23;
    private RectF rect;
    private Rect bounds;
    ShadowPainter hoverDrawer;
    private Xfermode clearXfermode;
    private Path borderPath;
    private GradientDrawable borderDrawable = new GradientDrawable();
    private GradientDrawable editBorderDrawable;
    private boolean showBorder;
    private boolean borderEditEnabled = false;
    private int borderWidth = 1;
    private int borderColor = DEFAULT_BORDER_COLOR;
    /**
     * Holds the original idle colour while setPressedState has replaced it with the hover colour.
     */
    private int savedIdleColor = DEFAULT_IDLE_BACKGROUND_COLOR;
    /**
     * False between a confirm-key press and its release.
     */
    private boolean isHoverState = true;
    private boolean pressEffectEnabled = true;

    public HoverView(Context context) {
        this(context, null);
    }

    public HoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoverView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw unless this flag is cleared, and the background is painted
        // there.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        bounds = new Rect();
        // The same bounds Rect is handed to the shadow painter here and later reset in place by
        // onLayout.
        hoverDrawer = new ShadowPainter(bounds);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


        borderPath = new Path();
        rect = new RectF();

        bgPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HoverView,
                defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // Only attributes present in the set are visited, so any missing attribute keeps its
            // field initialiser.
            if (attr == R.styleable.HoverView_hvHoverBackgroundColor) {
                hoverBackgroundColor = typedArray.getColor(attr, DEFAULT_HOVER_BACKGROUND_COLOR);
            } else if (attr == R.styleable.HoverView_hvIdleBackgroundColor) {
                idleBackgroundColor = typedArray.getColor(attr, DEFAULT_IDLE_BACKGROUND_COLOR);
            } else if (attr == R.styleable.HoverView_hvCornerRadius) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.HoverView_hvForegroundColor) {
                foregroundColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.HoverView_hvBorderEditEnable) {
                borderEditEnabled = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.HoverView_hvBorderWidth) {
                borderWidth = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.HoverView_hvBorderColor) {
                borderColor = typedArray.getColor(attr, DEFAULT_BORDER_COLOR);
            }
        }
        typedArray.recycle();
        editBorderDrawable = new GradientDrawable();
        editBorderDrawable.setStroke(borderWidth, borderColor);
        // The showBorder drawable has a fixed 1 px stroke; only the edit border takes the width
        // and colour from the attributes.
        borderDrawable.setStroke(1, Color.parseColor("#CA000000"));

        // 添加padding ，给底部阴影留出空间
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + getShadowRadius());
    }

    public void setBorderEditEnable(boolean enable) {
        borderEditEnabled = enable;
        invalidate();
    }

    public void setBorderStroke(int width, int color) {
        editBorderDrawable.setStroke(width, color);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // bounds is inset by 1.5% of the width on each side. For example, width 200 gives 3 px, so
        // bounds spans 3 to 197 over the full height.
        int padding = (int) (getWidth() * (1 - 0.97f) / 2);
        bounds.set(padding, 0, getWidth() - padding, getHeight());
        // Replaces any view background with transparent on every layout, so only the shapes
        // painted in onDraw show.
        setBackgroundColor(0);
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only when both sizes are exact is the height grown by the shadow strip, for example from
        // 100 px to 123 px; in the other cases the padding added in the constructor makes the
        // room.
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) +
                    getShadowRadius(), MeasureSpec.EXACTLY);
            super.onMeasure(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusState == 1) {
            hoverDrawer.draw(canvas);
        }
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        if (focusState == 1) {
            // The focused colour is forced opaque, while the idle colour keeps its alpha.
            bgPaint.setColor(removeAlpha(hoverBackgroundColor));
        } else {
            bgPaint.setColor(idleBackgroundColor);
        }

        // draw reuses rect for the foreground, so the foreground also covers only the area above
        // the shadow strip.
        rect.set(0, 0, getWidth(), getHeight() - getShadowRadius());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);

        // The edit border shows only while unfocused, and the pressed state counts as unfocused
        // because setPressedState sets focusState to 0.
        if (focusState == 0 && borderEditEnabled) {
            editBorderDrawable.setCornerRadius(cornerRadius);
            editBorderDrawable.setBounds(0, 0, getWidth(), getHeight() - getShadowRadius());
            editBorderDrawable.draw(canvas);
        }
        if (showBorder) {
            borderDrawable.setBounds(0, 0, getWidth(), getHeight() - getShadowRadius());
            borderDrawable.setCornerRadius(cornerRadius);
            borderDrawable.draw(canvas);
        }
    }

    private int removeAlpha(int color) {
        // OR-ing with 0xFF000000 sets the alpha byte, so toHexString gives 8 digits such as
        // ff1a2b3c. Dropping the first two leaves #1a2b3c, which parseColor reads as opaque.
        String hex = Integer.toHexString(color | 0xFF000000);
        int length = hex.length();
        if (length == 8) {
            hex = "#" + hex.substring(2);
        }
        return Color.parseColor(hex);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBackgroundHoverColor(int backgroundHoverColor) {
        this.hoverBackgroundColor = backgroundHoverColor;
        invalidate();
    }

    public void setBackgroundIdleColor(int backgroundOutColor) {
        this.idleBackgroundColor = backgroundOutColor;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            focusState = 1;
        } else {
            focusState = 0;
        }
        invalidate();
        setChildrenSelected(gainFocus);
    }

    private void setChildrenSelected(boolean gainFocus) {
        if (getChildCount() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            // Mirrors this container's focus onto every child as the selected state, and
            // refreshing the drawable state lets each child's selector redraw.
            View child = getChildAt(i);
            if (gainFocus) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
            child.refreshDrawableState();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int flags = Canvas.ALL_SAVE_FLAG;
        // Children are drawn into an offscreen layer so the CLEAR-mode corner paths erase only the
        // children's pixels and not what onDraw painted. restoreToCount then composites the layer.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flags);
        super.dispatchDraw(canvas);
        cornerPaint.setXfermode(clearXfermode);
        drawCornerMasks(canvas);
        cornerPaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        foregroundPaint.setColor(foregroundColor);
        // Uses rect as last set by drawBackground; the default foregroundColor of 0 is fully
        // transparent.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, foregroundPaint);
    }

    private int getShadowRadius() {
        return shadowRadius;
    }


    private void drawCornerMasks(Canvas canvas) {

        // Each path covers the region between a corner point and the quadratic curve beside it,
        // which is the part outside the rounded corner. The bottom two sit at the top of the
        // shadow strip, not at the view's bottom edge.
        borderPath.reset();
        borderPath.moveTo(0, 0);
        borderPath.lineTo(0, cornerRadius);
        borderPath.quadTo(0, 0, cornerRadius, 0);
        borderPath.close();
        canvas.drawPath(borderPath, cornerPaint);

        borderPath.reset();
        borderPath.moveTo(getWidth(), 0);
        borderPath.lineTo(getWidth(), cornerRadius);
        borderPath.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        borderPath.close();
        canvas.drawPath(borderPath, cornerPaint);

        borderPath.reset();
        borderPath.moveTo(0, getHeight() - getShadowRadius());
        borderPath.lineTo(0, getHeight() - getShadowRadius() - cornerRadius);
        borderPath.quadTo(0, getHeight() - getShadowRadius(), cornerRadius,
                getHeight() - getShadowRadius());
        borderPath.close();
        canvas.drawPath(borderPath, cornerPaint);

        borderPath.reset();
        borderPath.moveTo(getWidth(), getHeight() - getShadowRadius());
        borderPath.lineTo(getWidth() - cornerRadius, getHeight() - getShadowRadius());
        borderPath.quadTo(getWidth(), getHeight() - getShadowRadius(), getWidth(),
                getHeight() - getShadowRadius() - cornerRadius);
        borderPath.close();
        canvas.drawPath(borderPath, cornerPaint);

    }

    private boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The release look is restored only when no child holds focus; the children are marked
        // selected again either way.
        if (isConfirmKey(keyCode) && getFocusedChild() == null&&pressEffectEnabled) {
            if (getFocusedChild() == null) {
                setReleasedState();
            }
            setChildrenSelected(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A confirm key switches to the pressed look only from the hover state, so key repeats
        // while the key is held do not overwrite savedIdleColor with the hover colour.
        if (isConfirmKey(keyCode) && pressEffectEnabled) {
            if (isHoverState) {
                setPressedState();
            }
            setChildrenSelected(true);
        }
        return super.onKeyDown(keyCode, event);
    }


    public void setPressEffect(boolean enable) {
        pressEffectEnabled = enable;
    }

    /**
     * 确认键按下时的状态：使用悬停背景色作为背景，并显示边框
     */
    public void setPressedState() {
        isHoverState = false;
        if (focusState != 0) {
            focusState = 0;
            invalidate();
        }
        // Swapping idleBackgroundColor makes drawBackground paint the hover colour, with its alpha
        // kept, because focusState is now 0 and that branch uses the idle colour.
        savedIdleColor = idleBackgroundColor;
        setBackgroundIdleColor(hoverBackgroundColor);
        showBorder = true;
    }

    /**
     * 确认键释放时的状态：恢复悬停状态和原来的背景色，隐藏边框
     */
    public void setReleasedState() {
        // Restores the colour saved by setPressedState, only when a press came first.
        if (!isHoverState) {
            idleBackgroundColor = savedIdleColor;
        }
        isHoverState = true;
        if (focusState != 1) {
            focusState = 1;
            invalidate();
        }
        showBorder = false;
    }
}
