/*
 * Binds five `ManageFragment` view fields from the inflated layout. It routes clicks and focus
 * changes of the delete and clear buttons to `onManagerClick` and `onFocusChange`. Required
 * lookups fail when an ID is missing, and each quoted string names the field or method in that
 * failure message.
 */
package com.lordara.video.search.business.history;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class ManageFragment$$ViewBinder<T extends ManageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlManager = finder.castView(finder.findRequiredView(source, R.id.rl_managers, "field 'rlManager'"), R.id.rl_managers, "field 'rlManager'");
        target.tvManageTitle = finder.castView(finder.findRequiredView(source, R.id.tv_manage_title, "field 'tvManageTitle'"), R.id.tv_manage_title, "field 'tvManageTitle'");
        target.mDialogBg = finder.castView(finder.findRequiredView(source, R.id.manager_dialog_bg, "field 'mDialogBg'"), R.id.manager_dialog_bg, "field 'mDialogBg'");
        // One lookup serves the field, the click listener and the focus listener of each button.
        View view = finder.findRequiredView(source, R.id.btn_delete, "field 'btDelete', method 'onManagerClick', and method 'onFocusChange'");
        target.btDelete = finder.castView(view, R.id.btn_delete, "field 'btDelete'");
        // The debouncing listener drops rapid repeat clicks, so one press posts a single delete
        // event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManagerClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_clear, "field 'btClear', method 'onManagerClick', and method 'onFocusChange'");
        target.btClear = finder.castView(view, R.id.btn_clear, "field 'btClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManagerClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners stay attached to the views.
        target.rlManager = null;
        target.tvManageTitle = null;
        target.mDialogBg = null;
        target.btDelete = null;
        target.btClear = null;
    }
}
