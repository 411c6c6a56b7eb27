/*
 * Wires the two buttons of a LogoutDialog to its handlers: left_btn calls onOkClick and right_btn
 * calls onCancelClick, each through a DebouncingOnClickListener so rapid repeat taps collapse into
 * one call.
 */
package com.lordara.video.search.business.history;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class LogoutDialog$$ViewBinder<T extends LogoutDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        ((View) finder.findRequiredView(source, R.id.left_btn, "method 'onOkClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOkClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.right_btn, "method 'onCancelClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick();
            }
        });
    }

    /**
     * There is nothing to release, since only click listeners are bound and no fields.
     */
    @Override
    public void unbind(T t) {
    }
}
