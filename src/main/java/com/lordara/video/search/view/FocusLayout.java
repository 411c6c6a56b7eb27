/*
 * A focus frame layout for slot views that picks a focus-highlight drawable for each focused view,
 * works out and enlarges the highlight bounds, and screens D-pad key presses so that focus cannot
 * leave it sideways. onChildFocused records the newly focused child and the other view passed with
 * it. The two decorator-bound callbacks later read those fields: the child decorator follows the
 * focused child, and the extra decorator follows the other view. When a key would take focus past
 * an edge, notifyShake tells the ShakeListener, at most once per shake-animation duration.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.R;
import com.lordara.video.search.business.main.MainAdapter2;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.ui.tv.graphics.NinePatchDrawableDecorator;
import com.zalnotix.ui.tv.util.ViewHelper;
import com.zalnotix.ui.tv.widget.layout.FocusFrameLayout;

public class FocusLayout extends FocusFrameLayout {
    private static final String TAG = FocusLayout.class.getSimpleName();

    private MainAdapter2 adapter;
    /**
     * Written together with previousChild in onChildFocused. The bound callbacks read both fields,
     * so they reflect the most recent focus change.
     */
    private View focusedChild = null;
    private View previousChild = null;
    public ShakeListener shakeListener;
    /**
     * Wall-clock time of the last shake that got through notifyShake's throttle.
     */
    private long lastShakeTime;

    protected FocusLayout(Context context) {
        super(context);
    }

    public void setShakeListener(ShakeListener listener) {
        this.shakeListener = listener;
    }

    public void setAdapter(MainAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildFocused(View child, View focused) {
        focusedChild = child;
        this.previousChild = focused;
        // Each decorator gets its own nine-patch, so the child and the extra view can show
        // different shapes.
        setChildFocusDecorator(new NinePatchDrawableDecorator(resolveFocusDrawable(child)));
        setExtraDecorator(new NinePatchDrawableDecorator(resolveFocusDrawable(focused)));
        super.onChildFocused(child, focused);
    }

    /**
     * Returns the rectangular drawable for null views and for views that are not SlotView2. For a
     * SlotView2, slot type "app" is checked first, so an app slot gets the round drawable even
     * when its focus type is "oval".
     */
    private Drawable resolveFocusDrawable(View view) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_default_rect_focus);
        if (view != null && view instanceof SlotView2) {
            SlotView2 slotView2 = (SlotView2) view;
            if ("app".equals(slotView2.getSlotType())) {
                drawable = getContext().getResources().getDrawable(R.drawable.ic_default_round_app);
            } else if ("oval".equals(slotView2.getFocusType())) {
                drawable = getContext().getResources().getDrawable(R.drawable.ic_default_oval_focus);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.ic_default_rect_focus);
            }
        }
        return drawable;
    }

    @Override
    public void onPreGetFocusDecoratorBounds(boolean isChildDecorator, Rect rect) {
        // The superclass may already fill rect. The slot-based fallback runs only when rect is
        // still empty.
        super.onPreGetFocusDecoratorBounds(isChildDecorator, rect);

        // No bounds yet: derive them from the slot's layout data
        if (rect.isEmpty() && focusedChild != null && focusedChild instanceof SlotView2) {
            int position = (int) focusedChild.getTag(R.id.slot_position);
            int count = getChildCount();
            if (getChildAt(position + 1) == null) {
                position = count - 2;
            }
            LogUtils.log(TAG, "index = " + position);
            Slot slot = ((SlotView2) focusedChild).getSlot();
            Rect slotRect = new Rect();
            // Width and height come from slot.w and slot.h, and the offset from slot.x + 125 and
            // slot.y, each passed through LayoutUtils' real-size conversion.
            slotRect.set(0, 0, LayoutUtils.INSTANCE.getRealWidth(slot.w), LayoutUtils.INSTANCE.getRealHeight(slot.h));
            slotRect.offset(LayoutUtils.INSTANCE.getRealWidth(slot.x + 125), LayoutUtils.INSTANCE.getRealHeight(slot.y));
            rect.set(slotRect);
        }

        LogUtils.log(TAG, "onPreGetFocus: " + rect);

        // The rect is then handed to the view that owns the decorator, and its adjustFocusRect
        // gives the final bounds.
        if (isChildDecorator) {
            if (focusedChild != null && focusedChild instanceof SlotView2) {
                rect.set(((SlotView2) focusedChild).adjustFocusRect(rect));
            }
        } else {
            if (previousChild != null && previousChild instanceof SlotView2) {
                rect.set(((SlotView2) previousChild).adjustFocusRect(rect));
            }
        }
    }

    @Override
    public void onGetFocusDecoratorBounds(boolean isChildDecorator, Rect rect) {
        if (isChildDecorator) {
            if (focusedChild != null && focusedChild instanceof SlotView2) {
                rect.set(LayoutUtils.enlargeRect(rect, ((SlotView2) focusedChild).focusScale - 1f));
            }
        } else {
            if (previousChild != null && previousChild instanceof SlotView2) {
                rect.set(LayoutUtils.enlargeRect(rect, ((SlotView2) previousChild).focusScale - 1f));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Keys other than the four D-pad directions keep FOCUS_UP, so, like up, they skip both
            // checks below and go straight to super.
            int direction = FOCUS_UP;
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = FOCUS_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = FOCUS_RIGHT;
                    break;
                default:
                    break;
            }
            // The search origin is set to null when this layout itself holds focus or when the
            // focused view lies outside it.
            View focusView = findFocus();
            if (focusView == this) {
                focusView = null;
            } else if (focusView != null && !ViewHelper.isDescendant(focusView, this)) {
                focusView = null;
            }
            // A downward move that finds no target in the parent shakes only when the focused item
            // is the adapter's last one. The key is still passed on to super.
            if (direction == FOCUS_DOWN) {
                if (getParent() != null && FocusFinder.getInstance().findNextFocus((ViewGroup) getParent(), focusView, direction) == null) {
                    if (isLastItemFocused(focusView)) {
                        notifyShake(focusView, false);
                    }
                }
            }

            // Horizontal moves are searched in the parent so that targets outside this layout are
            // also found. The shake is sent with true on these paths and with false on the
            // downward path.
            if (direction != FOCUS_UP && direction != FOCUS_DOWN && getParent() != null) {
                View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) getParent(), focusView, direction);
                if (direction == FOCUS_RIGHT && nextFocus == null || direction == FOCUS_LEFT && nextFocus == null) {
                    notifyShake(focusView, true);
                }
                // Consuming the key keeps focus where it is when nothing lies in that direction.
                if (nextFocus == null) {
                    return true;
                }
                // A target outside this layout is refused as well, so horizontal focus never
                // leaves it.
                if (!ViewHelper.isDescendant(nextFocus, this)) {
                    notifyShake(focusView, true);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calls that fall within the drawer's shake animation duration of the last delivered shake are
     * dropped. lastShakeTime advances even when no listener is set.
     */
    private void notifyShake(View view, boolean isLeft) {
        long now = System.currentTimeMillis();
        if (now - lastShakeTime > drawer.getShakeAnimDuration()) {
            if (shakeListener != null) {
                shakeListener.onShake(view, isLeft);
            }
            lastShakeTime = now;
        }
    }

    /**
     * Compares the RecyclerView child that ViewHelper returns for v with the view laid out at the
     * adapter's last position. Returns false when no adapter has been set.
     */
    private boolean isLastItemFocused(View v) {
        if (adapter != null) {
            RecyclerView recyclerView = adapter.getRecyclerView();
            View child = ViewHelper.getChild(recyclerView, v);
            View lastItem = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (child == lastItem) {
                return true;
            }
        }
        return false;
    }

    public interface ShakeListener {
        void onShake(View focusedView, boolean isLeft);
    }
}
