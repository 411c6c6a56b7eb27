/*
 * Shows a blurred dialog with a title and an optional detail text given at construction; the texts
 * are kept in fields until onCreate binds the views and fills them, and the centre or enter key
 * closes it.
 */
package com.lordara.video.search.business.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

public class DescDialog extends BlurDialog {

    @Bind(R.id.detail)
    TextView mDetailView;
    @Bind(R.id.tv_desc_title)
    TextView mTitleView;

    private String titleText;
    private String detailText;

    public DescDialog(Context context, String title, String detail) {
        super(context);
        detailText = detail;
        titleText = title;
        setBlurRadius(30);
        setContentView(R.layout.dialog_detail_desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated fields stay null until this bind, so the texts can only be set after it.
        ButterKnife.bind(this);
        mTitleView.setText(titleText);
        // A null or empty detail leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(detailText))
            mDetailView.setText(detailText);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                dismiss();
                break;
        }
        // Every key, including the two that dismiss, is still passed to the base handler.
        return super.onKeyDown(keyCode, event);
    }
}
