/*
 * Shows a dialog for one history item that either deletes that item or clears the whole list. It
 * does this by posting a `DeleteEvent` on EventBus and then dismissing itself. Arguments arrive
 * through `newInstance` and are read in `onCreate` before `onCreateDialog` binds the views. Child
 * history gets its own background and button style, and the back key slides the panel down.
 */
package com.lordara.video.search.business.history;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lordara.tvlayout.LayoutRadio;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.DeleteEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvRelativeLayout;

import de.greenrobot.event.EventBus;

public class ManageFragment extends DialogFragment {

    private SearchItem searchItem;
    /**
     * Stays -1 only until `onCreate` reads the arguments.
     */
    private int position = -1;
    private boolean isChildHistory = false;

    @Bind(R.id.rl_managers)
    TvRelativeLayout rlManager;

    @Bind(R.id.btn_delete)
    Button btDelete;

    @Bind(R.id.btn_clear)
    Button btClear;

    @Bind(R.id.tv_manage_title)
    TextView tvManageTitle;

    @Bind(R.id.manager_dialog_bg)
    TvFrameLayout mDialogBg;

    /**
     * 使用此工厂方法生成该类实例，不要直接使用构造函数
     */
    public static ManageFragment newInstance(SearchItem searchItem, int position, boolean isChildHistory) {
        // Values travel in the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SearchItem", searchItem);
        bundle.putInt("position", position);
        bundle.putBoolean("IsChildHistory", isChildHistory);
        ManageFragment fragment = new ManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through `newInstance`; without arguments the bundle here is null.
        searchItem = bundle.getParcelable("SearchItem");
        // `getInt` returns 0 if the key is absent.
        position = bundle.getInt("position");
        isChildHistory = bundle.getBoolean("IsChildHistory",false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.manageStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_manage_history, null);
        // Must run before the styling below, because the bound fields are null until then.
        ButterKnife.bind(this, layout);
        // The child style also forces white, shadowed, fake-bold button text; the default style
        // keeps the layout's text look.
        if (isChildHistory) {
            mDialogBg.setBackgroundResource(R.drawable.bg_sub_child_filter);
            btDelete.setBackgroundResource(R.drawable.bg_history_child_manager_btn_selector);
            btClear.setBackgroundResource(R.drawable.bg_history_child_manager_btn_selector);
            btDelete.setTextColor(Color.WHITE);
            btClear.setTextColor(Color.WHITE);
            btDelete.setShadowLayer(1,2,2, Color.BLACK);
            btClear.setShadowLayer(1,2,2,Color.BLACK);
            btDelete.getPaint().setFakeBoldText(true);
            btClear.getPaint().setFakeBoldText(true);
        } else {
            mDialogBg.setBackgroundResource(R.color.default_dialog_color);
            btDelete.setBackgroundResource(R.drawable.bg_history_manager_btn_selector);
            btClear.setBackgroundResource(R.drawable.bg_history_manager_btn_selector);
        }
        dialog.setContentView(layout);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // On back, the panel slides down by 1080 scaled pixels over 500 ms and stays
                // there. The listener returns false so the dialog still handles back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                            0, 1080 * LayoutRadio.RADIO_HEIGHT);
                    translateAnimation.setDuration(500);
                    translateAnimation.setFillAfter(true);
                    rlManager.startAnimation(translateAnimation);
                    rlManager.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                return false;
            }
        });
        tvManageTitle.setText(searchItem.name);
        return dialog;
    }

    @OnClick({R.id.btn_delete, R.id.btn_clear})
    public void onManagerClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                Log.i("ManageFragment", "删除一个");
                // Delete passes 1 and clear passes -1 as the first argument; either way the dialog
                // closes right after posting.
                EventBus.getDefault().post(new DeleteEvent(1, searchItem, position, isChildHistory));
                dismiss();
                break;
            case R.id.btn_clear:
                EventBus.getDefault().post(new DeleteEvent(-1, searchItem, position, isChildHistory));
                dismiss();
                break;
        }

    }

    @OnFocusChange({R.id.btn_clear, R.id.btn_delete})
    public void onFocusChange(View view, boolean hasFocus) {
        // Focused buttons, and all buttons in child mode, get white text; others get white at
        // alpha 0x80, about half opacity.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor((hasFocus || isChildHistory) ? Color.WHITE : Color.argb(0x80, 255, 255, 255));
        }
        // Focused buttons scale up to 1.1 and lose that scale when focus leaves.
        AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.1f);
    }
}
