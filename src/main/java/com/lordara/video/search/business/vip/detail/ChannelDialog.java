/*
 * A blurred dialog that tells the user which channel an order belongs to. AccountActivity opens it
 * for orders that are not usable.
 */
package com.lordara.video.search.business.vip.detail;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

public class ChannelDialog extends BlurDialog {
    @Bind(R.id.tv_channel_msg)
    TextView tvChannelMsg;
    private String message;

    public ChannelDialog(Context context, String channel) {
        super(context);
        setBlurRadius(16);
        setContentView(R.layout.layout_channel_dialog);
        // The message is formatted in the constructor but set in onCreate, after ButterKnife has
        // bound tvChannelMsg.
        message = String.format(context.getResources().getString(R.string.account_history_channel_msg), channel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        tvChannelMsg.setText(message);
    }
}
